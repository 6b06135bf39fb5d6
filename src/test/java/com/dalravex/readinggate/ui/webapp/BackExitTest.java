/*
 * Drives WebAppActivity through AppDriver to check the back key and the restart. loaded() launches
 * the app, waits until the app has sent APP_STORAGE_INIT to the page, and answers with the page's
 * WEB_APP_ON_LOAD. Each test then plays page commands, navigation and key presses on that state
 * and checks the printed screen, the session or the activity stack.
 */
package com.dalravex.readinggate.ui.webapp;

import android.app.Activity;

import com.dalravex.readinggate.R;
import com.dalravex.readinggate.repository.Session;
import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RecordingWebView.class, AppDriver.AppStorageManager.class})
public class BackExitTest {

    /** Back goes back in the page's history; on its root it asks, and yes logs out and ends the app. */
    @Test
    public void backGoesBackInThePageThenAsksAndYesLogsOut() throws Exception {
        AppDriver app = loaded();
        // The screen text at the page's root is kept so that the back press after navigating can
        // be shown to return to it.
        String root = app.screen();
        app.navigate("#/login");
        app.pump(300);
        app.activity().onBackPressed();
        app.pump(300);
        assertEquals(root, app.screen());

        // The LOGIN line is the first one in examples/login.jsonl that names LOGIN; its session
        // has to set SData to SD-S0001-seed.
        app.send(Files.readAllLines(Paths.get("examples/login.jsonl")).stream().filter(l -> l.contains("\"LOGIN\"")).findFirst().get());
        app.pump(300);
        assertEquals("SD-S0001-seed", Session.INSTANCE.getSData());
        app.activity().onBackPressed();
        // On the root, back shows a question; if no view with the yes text is shown, the screen
        // text becomes the failure message.
        assertTrue(app.screen(), app.click(app.app().getString(R.string.yes)));
        assertTrue(app.until(() -> app.activity() == null, 2000));
        assertEquals("", Session.INSTANCE.getSData());
        app.stop();
    }

    /** restartApplication: a new WebAppActivity alone in the task, which loads the page again. */
    @Test
    public void restartBringsTheAppBackAtWebAppActivity() throws Exception {
        AppDriver app = loaded();
        Activity first = app.activity();
        ((WebAppActivity) first).restartApplication();
        // A second APP_STORAGE_INIT shows that the new activity has loaded the page again.
        assertTrue(app.until(() -> app.sentToPage("APP_STORAGE_INIT").size() == 2, 8000));
        assertTrue(app.activity() instanceof WebAppActivity);
        assertNotSame(first, app.activity());
        assertEquals(1, app.stack.size());
        app.stop();
    }

    private static AppDriver loaded() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        assertTrue(app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 8000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        app.pump(300);
        return app;
    }
}
