package com.dalravex.readinggate.legacy.ui.study.bookreading.dodoabc;

import android.Manifest;
import android.widget.VideoView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RecordingWebView.class, AppDriver.AppStorageManager.class})
public class DoDoABCLessonTest {

    /** Logged in, the page starts lesson EB-PK-<n> (study ST090<n-399>); answers the lesson's page URL start. */
    static String startLesson(AppDriver app, int n) throws Exception {
        app.launch();
        app.pump(1000);
        // The login message is the first line of examples/login.jsonl that contains "LOGIN".
        app.send(Files.readAllLines(Paths.get("examples/login.jsonl")).stream().filter(l -> l.contains("\"LOGIN\"")).findFirst().get());
        app.pump(300);
        // The ids come from n: for 401, the book is PK0401, the code EB-PK-401, and the study and
        // history ids end in 0902.
        app.send("{\"cmd\":\"START_STUDY\",\"payload\":{\"BookId\":\"PK0" + n + "\",\"BookCode\":\"EB-PK-" + n + "\",\"LevelName\":\"PK\","
                + "\"Title\":\"Dodo\",\"StudyId\":\"ST090" + (n - 399) + "\",\"StudentHistoryId\":\"SH090" + (n - 399) + "\"}}");
        assertTrue(app.screen(), app.until(() -> app.activity() instanceof DoDoABCActivity, 8000));
        // The query is URL-encoded and is cut after the study id, so it can be matched as the
        // start of the loaded URL.
        return "Default.html?data=%7B%22mode%22%3A%221%22%2C%22studyId%22%3A%22ST090" + (n - 399);
    }

    /**
     * GameLand: the server's lesson page; the page's commands fetch the lesson's files into DoDoABCResource
     * and reopen it, play and stop its background music, show "no more study", and finish back to the page.
     */
    @Test
    public void gameLandOpensTheServerPageAndObeysIt() throws Exception {
        AppDriver app = new AppDriver();
        String page = app.serverUrl + "v7/DodoABC/" + startLesson(app, 401);
        // The screen dump begins with the activity name and the page it loaded.
        assertTrue(app.screen(), app.until(() -> app.screen().startsWith("[DoDoABCActivity] page=" + page), 5000));

        app.navigate("rg://?cmd=DOWN_RESOURCES&levelName=EB-PK-401&studyId=ST0902&studentHistoryId=SH0902");
        // Fetching the resources reloads the lesson page, so two loaded URLs must start with it.
        assertTrue(app.until(() -> AppDriver.LOADED.stream().filter(u -> u.startsWith(page)).count() == 2, 8000));
        File lesson = new File(app.app().getFilesDir(), "RG/DoDoABCResource/EB-PK-401");
        // The lesson's files land under the app's files folder, in RG/DoDoABCResource/ followed by
        // the lesson code.
        assertTrue(new File(lesson, "img/dodo-land.png").exists() && new File(lesson, "sound/dodo-land.mp3").exists());

        app.navigate("rg://?cmd=PLAY_BGM&src=../EB-PK-401/sound/dodo-land.mp3&volume=0.5");
        // The relative src "../EB-PK-401/sound/..." must resolve to the fetched file inside the
        // lesson folder.
        DataSource music = DataSource.toDataSource(lesson + "/sound/dodo-land.mp3");
        assertTrue(app.until(() -> AppDriver.PLAYERS.stream().anyMatch(p -> music.equals(shadowOf(p).getDataSource()) && p.isPlaying()), 2000));
        // The volume of 0.5 is applied to both channels.
        assertTrue(AppDriver.PLAYERS.stream().anyMatch(p -> p.isPlaying() && shadowOf(p).getLeftVolume() == 0.5f && shadowOf(p).getRightVolume() == 0.5f));
        app.navigate("rg://?cmd=STOP_BGM");
        // After STOP_BGM, no recorded player is left in the started state.
        assertFalse(AppDriver.PLAYERS.stream().anyMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));

        app.navigate("rg://?cmd=ALERT&type=1");
        assertTrue(app.screen(), app.screen().contains(app.activity().getString(R.string.study_quiz_prek_no_more_study)));
        app.click(app.activity().getString(android.R.string.ok));

        app.navigate("rg://?cmd=GO_FINISH");
        // Finishing goes back to WebAppActivity and sends FINISH_STUDY to the page.
        assertTrue(app.screen(), app.until(() -> app.activity() instanceof WebAppActivity && !app.sentToPage("FINISH_STUDY").isEmpty(), 3000));
        app.stop();
    }

    /** SongAndChant: its local page opens only once recording is allowed; the page's video shows and pauses with the screen. */
    @Test
    public void songAndChantAsksToRecordThenOpensTheLocalPage() throws Exception {
        AppDriver app = new AppDriver();
        // Lesson 403 opens a local page under the resource folder, not the server's page.
        String page = "file://" + new File(app.app().getFilesDir(), "RG/DoDoABCResource/") + "/" + startLesson(app, 403);
        app.pump(1000);
        // The activity asks for RECORD_AUDIO first, and the page is not opened until that is
        // granted.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(app.activity()).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(app.screen(), app.screen().contains(page));

        app.allow();
        assertTrue(app.screen(), app.until(() -> app.screen().startsWith("[DoDoABCActivity] page=" + page), 2000));
        // PLAY_VIDEO makes the video container show.
        app.navigate("rg://?cmd=PLAY_VIDEO&path=" + app.serverUrl + "files/dodo/song.mp4&type=EB-PK-403");
        assertTrue(app.activity().findViewById(R.id.layoutVideoContainer).isShown());
        VideoView video = app.activity().findViewById(R.id.video);
        app.top().pause(); // leaving the app pauses the video, coming back plays it on
        assertFalse(video.isPlaying());
        app.top().resume();
        assertTrue(video.isPlaying());
        app.stop();
    }
}
