/*
 * Shows three study quiz dialogs over the launched app's activity and checks how each one reacts
 * to its button. A single list records which listeners fired, so the last assertion checks their
 * order and also that the finish dialog added nothing.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.app.Activity;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class StudyQuizDialogsTest {
    /** The three dialogs nothing in the app shows: each shows over the app and its buttons answer. */
    @Test
    public void theUnusedStudyDialogsShowAndAnswerTheirButtons() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.pump(1000);
        Activity host = app.activity();
        List<String> heard = new ArrayList<>();

        StudyQuizWordReplayDialog replay = new StudyQuizWordReplayDialog(host, "KC");
        replay.setOnYesClickListener((d, w) -> heard.add("yes"));
        replay.show();
        // Yes runs the listener and closes the dialog.
        replay.findViewById(R.id.btnYes).performClick();
        assertFalse(replay.isShowing());

        StudyQuizSoundDialog sound = new StudyQuizSoundDialog(host, "Listen", "The hen found a seed.", "Close");
        sound.setOnCloseClickListener((d, w) -> heard.add("close"));
        sound.show();
        assertTrue(app.screen(), app.screen().contains("\"Listen\" \"The hen found a seed.\""));
        // Close runs its listener but leaves the sound dialog showing, so it is dismissed by hand.
        assertTrue(app.click("Close"));
        assertTrue(sound.isShowing());
        sound.dismiss();

        StudyQuizFinishDialog finish = new StudyQuizFinishDialog(host, StudyQuizFinishDialog.TYPE_GOOD_JOB, "KC");
        finish.show();
        // The good-job type shows its message and button text from the app's string resources, and
        // that button closes the dialog.
        assertTrue(app.screen(), app.screen().contains(host.getString(R.string.study_finish_popup_message_goodjob)));
        assertTrue(app.click(host.getString(R.string.study_finish_popup_btn_goodjob)));
        assertFalse(finish.isShowing());
        // Only these two entries appear, because the finish dialog has no listener set.
        assertEquals(List.of("yes", "close"), heard);
        app.stop();
    }
}
