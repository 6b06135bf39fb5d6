/*
 * Drives the messaging service and the push link receiver while AppDriver runs the app, and checks
 * the screens that open. The service is built with Robolectric.buildService, and what it posts is
 * read from the NotificationManager shadow. The three steps share one app, one stack and one
 * LOADED list, so each step's counts include the steps before it.
 */
package com.dalravex.readinggate.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dalravex.readinggate.model.PushLinkItem;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webapp.WebAppActivity;
import com.dalravex.readinggate.ui.webview.WebViewActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/** A push message becomes a notification that opens its link; a push link waits for its student's login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class PushTest {
    @Test
    public void pushOpensItsLinkForItsStudent() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        // The page is only told it has loaded after the app has sent APP_STORAGE_INIT.
        assertTrue(app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 15000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        String url = app.serverUrl + "v7/ViewEventPrize.jsp";

        // the host hands data messages to the messaging service; one without "rg" posts nothing
        ReadinggateFcmService service = Robolectric.buildService(ReadinggateFcmService.class).create().get();
        NotificationManager notifications = app.app().getSystemService(NotificationManager.class);
        // The title is percent-encoded ("New%20prize"), and the notification below must show it
        // decoded.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "New%20prize").build());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "New%20prize")
                .addData("rg", "{\"Url\":\"" + url.replace(":", "%3A") + "\"}").build());
        Notification posted = shadowOf(notifications).getNotification(ReadinggateFcmService.NOTIFICATION_ID);
        assertEquals("rg_notice", posted.getChannelId());
        assertEquals("New prize", shadowOf(posted).getContentText().toString());
        // Sending the content intent starts an activity, which AppDriver's step picks up and
        // launches.
        posted.contentIntent.send();
        assertTrue(app.until(() -> app.activity() instanceof WebViewActivity, 3000));
        assertEquals(url, shadowOf(app.webView()).getLastLoadedUrl());
        app.activity().onBackPressed();
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 3000));

        // a push link for a student not logged in: kept, the app restarts, and that student's login opens it
        Activity before = app.activity();
        PushLinkItem link = new PushLinkItem("New prize", url + "?id=7", "S0001");
        app.app().sendBroadcast(new Intent(app.app(), PushLinkReceiver.class).putExtra(PushLinkReceiver.KEY_PUSH_DATA, link));
        assertTrue(app.until(() -> !app.stack.isEmpty() && app.activity() != before, 3000));
        // One entry means the old WebAppActivity is gone rather than left beneath the new start.
        assertEquals(1, app.stack.size());
        // The count is 2 because LOADED has kept the first start's APP_STORAGE_INIT.
        assertTrue(app.until(() -> app.sentToPage("APP_STORAGE_INIT").size() == 2, 15000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        app.send(Files.readAllLines(Paths.get("examples/login.jsonl")).stream().filter(l -> l.contains("\"LOGIN\"")).findFirst().get());
        assertTrue(app.screen(), app.until(() -> app.activity() instanceof WebViewActivity, 3000));
        // The stored link opens only after the login for S0001, with its own id=7 query.
        assertEquals(url + "?id=7", shadowOf(app.webView()).getLastLoadedUrl());
        app.activity().onBackPressed();
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 3000));

        // for the logged-in student: opened at once
        app.app().sendBroadcast(new Intent(app.app(), PushLinkReceiver.class).putExtra(PushLinkReceiver.KEY_PUSH_DATA,
                new PushLinkItem("Notice", url + "?id=8", "S0001")));
        assertTrue(app.until(() -> app.activity() instanceof WebViewActivity, 3000));
        assertEquals(url + "?id=8", shadowOf(app.webView()).getLastLoadedUrl());
        // The size is 2 because WebViewActivity sits on the running WebAppActivity with no
        // restart.
        assertEquals(2, app.stack.size());
        app.stop();
    }
}
