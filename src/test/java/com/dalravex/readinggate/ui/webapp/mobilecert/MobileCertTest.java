package com.dalravex.readinggate.ui.webapp.mobilecert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalravex.readinggate.R;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webapp.WebAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page's START_MOBILE_CERTIFICATION, the check page's rg:// end, and the result back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class MobileCertTest {
    /**
     * The ${server} placeholder resolves against app.serverUrl, so this loads serverUrl followed
     * by "cert/start".
     */
    private static final String START = "{\"cmd\":\"START_MOBILE_CERTIFICATION\",\"payload\":{\"url\":\"${server}/cert/start\"}}";
    private static final String RESULT = "MOBILE_CERTIFICATION_RESULT";

    @Test
    public void checkPageEndsWithItsCommandAndThePageGetsIt() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        assertTrue(app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 15000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        app.send(START);
        assertTrue(app.screen(), app.until(() -> app.activity() instanceof MobileCertActivity, 3000));
        assertEquals(app.serverUrl + "cert/start", shadowOf(app.webView()).getLastLoadedUrl());

        // an unknown command, and AUTH_SUCCESS without its data: the check page stays, the page hears nothing
        assertFalse(app.navigate("rg://app?cmd=NOT_A_COMMAND"));
        // navigate() returns true for a known command even when its data is missing. The command
        // is taken, but no result goes to the page.
        assertTrue(app.navigate("rg://app?cmd=AUTH_SUCCESS"));
        app.pump(300);
        assertTrue(app.activity() instanceof MobileCertActivity);
        assertTrue(app.sentToPage(RESULT).isEmpty());

        assertTrue(app.navigate("rg://app?cmd=AUTH_SUCCESS&authData=CERT%2B0001=="));
        assertTrue(app.until(() -> !app.sentToPage(RESULT).isEmpty(), 3000));
        assertTrue(app.activity() instanceof WebAppActivity);
        // Strips the "javascript:window.host." prefix, leaving the onFly call. That call wraps the
        // check page's command and data in the result payload.
        assertEquals("onFly(\"{\"payload\":{\"authData\":\"CERT+0001\\u003d\\u003d\",\"cmd\":\"AUTH_SUCCESS\"},\"cmd\":\"" + RESULT + "\"}\")",
                app.sentToPage(RESULT).get(0).substring("javascript:window.host.".length()));

        app.send(START);
        assertTrue(app.until(() -> app.activity() instanceof MobileCertActivity, 3000));
        assertTrue(app.navigate("rg://app?cmd=GO_MAIN"));
        // GO_MAIN is relayed as well, taking the result count from 1 to 2.
        assertTrue(app.until(() -> app.sentToPage(RESULT).size() == 2, 3000));
        assertTrue(app.sentToPage(RESULT).get(1).contains("{\"payload\":{\"cmd\":\"GO_MAIN\"},"));

        // closed by the user: cancelled, nothing for the page
        app.send(START);
        assertTrue(app.until(() -> app.activity() instanceof MobileCertActivity, 3000));
        app.activity().findViewById(R.id.btnClose).performClick();
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 3000));
        app.pump(300);
        // The count stays at 2, so closing the screen sent no result.
        assertEquals(2, app.sentToPage(RESULT).size());
        app.stop();
    }
}
