/*
 * Drives the app through AppDriver under Robolectric, with web views shadowed by
 * AppDriver.RecordingWebView so that the loaded page appears in screen(). The app is launched
 * once, and then BookReadingVideoActivity is launched twice: first with an animation address built
 * by ReadinggateAPI, then with no extra at all.
 */
package com.dalravex.readinggate;

import android.content.Intent;

import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class BookReadingVideoActivityTest {
    /** Plays the movie of KEY_DATA (the server's animation page of a book) until its close button; without one it closes. */
    @Test
    public void playsTheMovieOfItsDataUntilClosed() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.pump(1000);
        String movie = ReadinggateAPI.getAnimationVideoUrl(app.serverUrl + "files/video/EB0011.mp4", "SD-S0001-seed", "ST0011", "SH0011");
        app.launch(new Intent(app.app(), BookReadingVideoActivity.class).putExtra(BookReadingVideoActivity.KEY_DATA, movie));
        app.pump(500);
        // The page must be the server's ViewAnimation.jsp and must carry a URL= value that begins
        // with http.
        assertTrue(app.screen(), app.screen().startsWith("[BookReadingVideoActivity] page=" + app.serverUrl + "v7/ViewAnimation.jsp"));
        assertTrue(app.screen().contains("URL=http"));

        app.activity().findViewById(R.id.ibtnClose).performClick();
        // The activity does not leave at once after the click, so until polls for the change with
        // a limit of 2000 instead of checking a single time.
        assertTrue(app.screen(), app.until(() -> !(app.activity() instanceof BookReadingVideoActivity), 2000));

        // Without KEY_DATA, the activity is expected to close on its own.
        app.launch(new Intent(app.app(), BookReadingVideoActivity.class));
        assertTrue(app.screen(), app.until(() -> !(app.activity() instanceof BookReadingVideoActivity), 2000));
        app.stop();
    }
}
