/*
 * Covers the two forms of the web view screen. WebViewActivity is launched with its four extras on
 * top of the started WebAppActivity, which AppDriver pauses and stops. WebViewDialog is built over
 * the top activity, and the test calls its WebView's chrome client directly the way a page's alert
 * would reach it.
 */
package com.dalravex.readinggate.legacy.ui.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.dalravex.readinggate.legacy.widget.TitleBar;
import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class WebViewActivityTest {
    /** Opened as showWebViewActivity opens it: its url under its title, and the close button ends it. */
    @Test
    public void showsItsUrlUnderItsTitleAndClosesFromTheTitleBar() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.pump(1000);
        // The URL points at the stub server started by the AppDriver constructor.
        String url = app.serverUrl + "v7/ViewUrgentMessage.jsp";
        app.launch(new Intent(app.app(), WebViewActivity.class).putExtra(WebViewActivity.KEY_URL, url)
                .putExtra(WebViewActivity.KEY_TITLE, "Notice").putExtra(WebViewActivity.KEY_ENABLE_BACK, false)
                .putExtra(WebViewActivity.KEY_ENABLE_CLOSE, true));
        app.pump(500);
        // The title is the first visible text on screen, followed by the loaded page.
        assertTrue(app.screen(), app.screen().startsWith("[WebViewActivity] \"Notice\" page=" + url));

        // The close button has no text to find it by, so the test uses TitleBar's right button id.
        app.activity().findViewById(TitleBar.BUTTON_RIGHT1_ID).performClick();
        // AppDriver's step closes any finishing activity, and the WebAppActivity beneath becomes
        // the top again.
        assertTrue(app.screen(), app.until(() -> !(app.activity() instanceof WebViewActivity), 2000));
        app.stop();
    }

    /** The dialog form loads the url it is given, holds the page's alert until its OK, and goes away on back when the page has no history. */
    @Test
    public void theDialogShowsItsUrl() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.pump(1000);
        WebViewDialog dialog = new WebViewDialog(app.activity());
        dialog.setUrl(app.serverUrl + "v7/ViewUrgentMessage.jsp");
        dialog.show();
        // The dialog's WebView is found inside its own window, not the activity's.
        WebView web = AppDriver.find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(app.serverUrl + "v7/ViewUrgentMessage.jsp", shadowOf(web).getLastLoadedUrl());

        JsResult result = new JsResult(null); // the page's alert waits for its OK; back leaves it up
        // Calling onJsAlert here stands for the page's alert arriving.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "Saved.", result);
        // The latest shown dialog is the alert just raised.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.onBackPressed();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump(100);
        assertTrue(shadowOf(result).wasCancelled());

        // With nothing to go back to in the page's history, back dismisses the dialog.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        app.stop();
    }
}
