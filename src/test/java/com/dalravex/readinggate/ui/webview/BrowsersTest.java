/*
 * Drives the whole app through AppDriver and checks where each way of opening a page ends up. It
 * shows a page in WebViewActivity, reading its title and last loaded URL, and checks that OK-less
 * closing returns to WebAppActivity. It also shows that external-browser commands and followed
 * http links leave the app as ACTION_VIEW intents, and that the find-password screen's page closes
 * it with a WEBVIEW_CLOSE link. The steps share one driver, and its outsideIntents list grows
 * across them, so they must run in this order.
 */
package com.dalravex.readinggate.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravex.readinggate.R;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webapp.WebAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The in-app browser, the external browser, links that leave the app, WEBVIEW_CLOSE and the find-password page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class BrowsersTest {
    @Test
    public void browsersOpenInsideOrOutsideTheApp() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        // Commands are sent only once the driver has seen APP_STORAGE_INIT go to the page, with a
        // wait of up to 15000 ms for the first launch.
        assertTrue(app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 15000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        String notice = app.serverUrl + "v7/ViewUrgentMessage.jsp?idx=2";
        app.send("{\"cmd\":\"START_INAPP_BROWSER\",\"payload\":{\"url\":\"" + notice + "\",\"title\":\"Notice\"}}");
        // app.screen() is the failure message, so a timeout reports what was on screen instead of
        // a bare false.
        assertTrue(app.screen(), app.until(() -> app.activity() instanceof WebViewActivity, 3000));
        assertEquals("Notice", ((TextView) app.activity().findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(notice, shadowOf(app.webView()).getLastLoadedUrl());
        // Zero top padding on the content view's first child means no letterbox when
        // KEY_LETTER_BOX_ON is not given.
        assertEquals(0, letterbox(app));
        app.activity().findViewById(R.id.btnClose).performClick();
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 3000));

        // the external browser, and an http link the web app follows: both leave the app
        app.send("{\"cmd\":\"START_EXTERNAL_BROWSER\",\"payload\":{\"url\":\"http://127.0.0.1/help\"}}");
        // outsideIntents is never cleared, so each later wait counts on from here: 1 after this
        // command, 2 after the link, 3 after the letterboxed page's link.
        assertTrue(app.until(() -> app.outsideIntents.size() == 1, 3000));
        assertTrue(app.navigate("http://127.0.0.1/guide"));
        assertTrue(app.until(() -> app.outsideIntents.size() == 2, 3000));
        // Joining both intents into one string lets a single assertion check both actions and both
        // URLs in the order they left.
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/help " + Intent.ACTION_VIEW + " http://127.0.0.1/guide",
                app.outsideIntents.get(0).getAction() + " " + app.outsideIntents.get(0).getDataString() + " "
                        + app.outsideIntents.get(1).getAction() + " " + app.outsideIntents.get(1).getDataString());

        // letterboxed, with links marked external_browser=true sent out
        app.launch(new Intent(app.app(), WebViewActivity.class).putExtra(WebViewActivity.KEY_URL, notice)
                .putExtra(WebViewActivity.KEY_USE_EXTERNAL_BROWSER, true).putExtra(WebViewActivity.KEY_LETTER_BOX_ON, true));
        assertTrue(letterbox(app) > 0);
        assertTrue(app.navigate("http://127.0.0.1/event?external_browser=true"));
        assertTrue(app.until(() -> app.outsideIntents.size() == 3, 3000));
        assertEquals("http://127.0.0.1/event?external_browser=true", app.outsideIntents.get(2).getDataString());
        assertTrue(app.activity() instanceof WebViewActivity);
        // Back from the letterboxed page must bring the web app's activity to the front again.
        app.activity().onBackPressed();
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 3000));

        // the find-password page from its intent; its page's WEBVIEW_CLOSE ends it
        String findPassword = app.serverUrl + "v7/ViewFindPWCert.jsp?ver=6.1&HomepageUrl=";
        app.launch(new Intent(app.app(), FindPasswordWebActivity.class).putExtra(FindPasswordWebActivity.KEY_DATA, findPassword));
        assertEquals(app.app().getString(R.string.login_find_password),
                ((TextView) app.activity().findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(findPassword, shadowOf(app.webView()).getLastLoadedUrl());
        assertTrue(app.navigate("rg://app?cmd=WEBVIEW_CLOSE"));
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 3000));
        app.stop();
    }

    /**
     * The letterbox is read as the top padding of the first child of android.R.id.content.
     */
    private static int letterbox(AppDriver app) {
        return ((ViewGroup) app.activity().findViewById(android.R.id.content)).getChildAt(0).getPaddingTop();
    }
}
