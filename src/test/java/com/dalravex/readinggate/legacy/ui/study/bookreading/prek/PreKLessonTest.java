package com.dalravex.readinggate.legacy.ui.study.bookreading.prek;

import android.media.MediaPlayer;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webapp.WebAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RecordingWebView.class, AppDriver.AppStorageManager.class})
public class PreKLessonTest {

    /**
     * START_STUDY with a PreK lesson opens its unpacked intro.html with the server's params; the page's
     * commands play and stop its sound, show the trial notice, fetch its files and reopen it, and finish back to
     * the page with FINISH_STUDY.
     */
    @Test
    public void lessonOpensObeysItsPageAndFinishesBackToThePage() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.pump(1000);
        // Only the first line that contains "LOGIN" is sent, and findFirst().get() throws if the
        // file has no such line.
        app.send(Files.readAllLines(Paths.get("examples/login.jsonl")).stream().filter(l -> l.contains("\"LOGIN\"")).findFirst().get());
        app.pump(300);
        app.send("{\"cmd\":\"START_STUDY\",\"payload\":{\"BookId\":\"PK0101\",\"BookCode\":\"EB-PK-101\",\"LevelName\":\"PK\","
                + "\"Title\":\"Alphabet A\",\"StudyId\":\"ST0901\",\"StudentHistoryId\":\"SH0901\"}}");
        File lesson = new File(app.app().getFilesDir(), "RG/PreKResource/EB-PK-101");
        // The expected levelName is the BookCode EB-PK-101, not the payload's LevelName PK, and
        // the path starts from the unpacked folder under the files dir.
        String intro = "file://" + lesson + "/intro.html?studyId=ST0901&studentHistoryId=SH0901&levelName=EB-PK-101&lesson=alphabet";
        // screen() puts visible texts before " page=", so this prefix also requires that the
        // lesson screen shows no non-empty text.
        assertTrue(app.screen(), app.until(() -> app.screen().startsWith("[PreKActivity] page=" + intro), 8000));

        app.navigate("rg://?cmd=PLAY_MP3&type=0&src=sound/a-apple.mp3");
        // The relative src is expected to resolve against the lesson folder, so sound/a-apple.mp3
        // becomes lesson + "/sound/a-apple.mp3". get() fails if no recorded player has that
        // source.
        MediaPlayer background = AppDriver.PLAYERS.stream().filter(p -> DataSource.toDataSource(lesson + "/sound/a-apple.mp3")
                .equals(shadowOf(p).getDataSource())).findFirst().get();
        assertTrue(background.isPlaying());
        app.navigate("rg://?cmd=STOP_MP3&type=0");
        // Any state but STARTED passes, because AppDriver's EMULATE behaviour turns a wrong-state
        // call into an error state instead of a crash.
        assertFalse(shadowOf(background).getState() == ShadowMediaPlayer.State.STARTED);

        app.navigate("rg://?cmd=ALERT&type=0");
        assertTrue(app.screen(), app.screen().contains(app.activity().getString(R.string.study_quiz_prek_trial_only_one)));
        app.click(app.activity().getString(android.R.string.ok));

        app.navigate("rg://?cmd=DOWN_RESOURCES&levelName=EB-PK-101&studyId=ST0901&studentHistoryId=SH0901");
        // The constructor cleared LOADED, so exactly two loads of the intro URL means the first
        // open plus one reload after DOWN_RESOURCES.
        assertTrue(app.until(() -> AppDriver.LOADED.stream().filter(u -> u.startsWith(intro)).count() == 2, 8000));

        app.navigate("rg://?cmd=CLICK_FINISH");
        // activity() is the top of the stack, so PreKActivity must have finished and been closed
        // by AppDriver's step before WebAppActivity counts.
        assertTrue(app.screen(), app.until(() -> app.activity() instanceof WebAppActivity && !app.sentToPage("FINISH_STUDY").isEmpty(), 3000));
        app.stop();
    }
}
