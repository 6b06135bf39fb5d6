/*
 * Checks how urgent notices from the server override the normal flow, driving the whole app
 * through AppDriver against its built-in test server. In the first test, an intro notice whose
 * close date lies ahead opens UrgentMessageActivity as the only screen, and the web app is never
 * initialised. In the second test, a login notice is sent by the page after a scripted login.
 * Choosing "Do not show again" makes the app report the read back to the page. That choice then
 * stops the same notice from opening a second time.
 */
package com.dalravex.readinggate.ui.webapp.content;

import android.view.View;

import com.dalravex.readinggate.R;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webview.UrgentMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RecordingWebView.class, AppDriver.AppStorageManager.class})
public class UrgentNoticeTest {

    /** An open global notice at the intro: its server page opens (no "do not see" for 001) instead of the web app. */
    @Test
    public void introNoticeOpensInsteadOfTheWebApp() throws Exception {
        AppDriver app = new AppDriver();
        // A close date far in the future keeps the intro notice open for the whole run.
        app.server.store().app.getAsJsonObject("urgentMessages").getAsJsonObject("intro").addProperty("CloseDate", "2099-12-31 23:59:59");
        app.launch();
        // A stack size of 1 shows that the notice screen replaces the web app rather than opening
        // on top of it.
        assertTrue(app.screen(), app.until(() -> app.activity() instanceof UrgentMessageActivity && app.stack.size() == 1, 8000));
        assertTrue(app.screen(), app.screen().contains("page=" + app.serverUrl + "v7/ViewUrgentMessage.jsp?IDX=101"));
        assertEquals(View.GONE, app.activity().findViewById(R.id.btnDoNotSee).getVisibility());
        // With no APP_STORAGE_INIT ever sent, the web app page was never started behind the
        // notice.
        assertTrue(app.sentToPage("APP_STORAGE_INIT").isEmpty());
        app.stop();
    }

    /** After login the page's notice opens once; its close tells the page the index and the do-not-see choice. */
    @Test
    public void loginNoticeReadIsToldToThePage() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        assertTrue(app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 8000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        // Replays the first LOGIN line of the recorded session file. The call to get() fails the
        // test if that file has no such line.
        app.send(Files.readAllLines(Paths.get("examples/login.jsonl")).stream().filter(l -> l.contains("\"LOGIN\"")).findFirst().get());
        app.pump(300);
        String notice = "{\"cmd\":\"SHOW_LOGIN_URGENT_MESSAGE\",\"payload\":{\"IDX\":\"102\",\"NotiType\":\"002\",\"MessageData\":\"${server}/v7/ViewUrgentMessage.jsp?IDX=102\"}}";
        app.send(notice);
        assertTrue(app.screen(), app.until(() -> app.activity() instanceof UrgentMessageActivity, 2000));
        app.click("Do not show again");
        assertTrue(app.screen(), app.until(() -> !app.sentToPage("LOGIN_URGENT_MESSAGE_READ").isEmpty(), 2000));
        // The read report carries the index from the notice payload and the user's do-not-see
        // choice.
        assertTrue(app.sentToPage("LOGIN_URGENT_MESSAGE_READ").get(0).contains("{\"isDoNotSee\":true,\"messageIdx\":\"102\"}"));

        // After index 102 was marked do-not-see, the same notice again leaves one activity on the
        // stack, so no second notice screen opens.
        app.send(notice);
        app.pump(300);
        assertEquals(1, app.stack.size());
        app.stop();
    }
}
