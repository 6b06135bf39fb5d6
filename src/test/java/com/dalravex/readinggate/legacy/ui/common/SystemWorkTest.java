/*
 * Runs the whole app against its test server through AppDriver. It logs in, gets book SH0103's
 * list entry and turns the server's maintenance flag on. It then sends START_STUDY as the page
 * would and waits for SystemWorkActivity. The second case repeats this with the notice's image
 * emptied, so the screen must open and close with no picture.
 */
package com.dalravex.readinggate.legacy.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The maintenance notice: while the service is under maintenance it answers a study's start with code
 * -9999 and the notice's picture; the app shows it in place of everything else, and its close ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class SystemWorkTest {

    @Test
    public void aStudyStartUnderMaintenanceShowsTheNoticeWhichCloses() throws Exception {
        AppDriver app = new AppDriver().launchLoggedIn();
        String book = app.listed("SH0103");
        // The flag goes on after the book is listed, so only the study start runs under
        // maintenance.
        app.server.store().app.getAsJsonObject("maintenance").addProperty("on", true);

        app.send("{\"cmd\":\"START_STUDY\",\"payload\":" + book + "}");
        assertTrue(app.until(() -> app.activity() instanceof SystemWorkActivity, 20000));
        // A stack of one shows the notice took the place of the other screens instead of opening
        // on top of them.
        assertEquals(1, app.stack.size());
        // KEY_DATA carries the picture's full URL: the server base plus files/img/maintenance.png.
        assertEquals(app.serverUrl + "files/img/maintenance.png", app.activity().getIntent().getStringExtra(SystemWorkActivity.KEY_DATA));
        app.clickId("btnFunction");
        // A second of pumping lets the close take effect before the check that no activity is
        // left.
        app.pump(1000);
        assertNull(app.activity());
        app.stop();
    }

    @Test
    public void aNoticeWithoutAPictureStillShowsAndCloses() throws Exception {
        AppDriver app = new AppDriver().launchLoggedIn();
        String book = app.listed("SH0103");
        app.server.store().app.getAsJsonObject("maintenance").addProperty("on", true);
        app.server.store().app.getAsJsonObject("maintenance").addProperty("image", "");

        app.send("{\"cmd\":\"START_STUDY\",\"payload\":" + book + "}");
        assertTrue(app.until(() -> app.activity() instanceof SystemWorkActivity, 20000));
        app.clickId("btnFunction");
        app.pump(1000);
        assertNull(app.activity());
        app.stop();
    }
}
