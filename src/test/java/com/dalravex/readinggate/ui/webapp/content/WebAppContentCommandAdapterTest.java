/*
 * Tests the bridge adapter on its own: JSON is pushed through the JavaScript interface that
 * attachWebView registers on a Robolectric WebView, and each handler the adapter calls is recorded
 * as a string. The order of the recorded strings is part of what is checked. The second test goes
 * the other way and reads the availability message the adapter writes into the WebView.
 */
package com.dalravex.readinggate.ui.webapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.dalravex.readinggate.model.webapp.WebAppResourceVersion;
import com.dalravex.readinggate.model.webapp.WebAppStorage;
import com.dalravex.readinggate.model.webservice.UrgentMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The page's commands as the bridge reads them, and the pack availability it tells the page. */
@RunWith(RobolectricTestRunner.class)
public class WebAppContentCommandAdapterTest {
    /**
     * Records one entry per handler call, in call order, so that one assertEquals can check both
     * which handlers ran and their order.
     */
    private final List<String> calls = new ArrayList<>();
    private WebView web;
    private WebAppContentCommandAdapter adapter;

    @Before
    public void attach() {
        web = new WebView(RuntimeEnvironment.getApplication());
        // The adapter posts its work to a main-looper Handler, so handlers run only once that
        // looper is idled.
        adapter = new WebAppContentCommandAdapter(new Handler(Looper.getMainLooper())) {
            public void onReceiveUpdateAppStorage(WebAppStorage s, Boolean isUpdate) {
                calls.add("storage update=" + isUpdate + " urgent=" + s.getAppStorage().getSession().getUrgentMessage());
            }
            public void onReceiveShowUrgentMessage(UrgentMessage m) { calls.add("urgent " + m.getIdx()); }
            public void onReceiveWebAppLoaded() { calls.add("loaded"); }
            public void onReceiveLogin() { calls.add("login"); }
            public void onReceiveLogout() { calls.add("logout"); }
            public void onReceiveStartStudy(String type, String json) { calls.add("study " + json); }
            public void onReceiveStartLevelTest(String level) { calls.add("level " + level); }
            public void onReceivePurchaseItem(String title, String name, String remaining, String added) {
                calls.add("purchase " + title + "|" + name + "|" + remaining + "|" + added);
            }
            public void onReceiveClearBookResource() { calls.add("clear"); }
            public void onReceiveResourceDownload(String type, boolean isEnter) { calls.add("download " + type + " " + isEnter); }
            public void onReceiveExternalWebBrowser(String url) { calls.add("external " + url); }
            public void onReceiveWebBrowser(String url, String title) { calls.add("browser " + url + " " + title); }
            public void onReceiveMobileCert(String url) { calls.add("cert " + url); }
            public void onReceiveLgUplusLog(String name, String code) { calls.add("lg " + name + " " + code); }
        };
        // Registers the bridge interface on the WebView; page() later looks it up by
        // ReadinggateWebAppInterface.NAME.
        adapter.attachWebView(web);
    }

    /**
     * Delivers JSON as the page would, through onArrive. It then idles the main looper so that the
     * posted handler calls run before any assertion is made.
     */
    private void page(String json) {
        ((ReadinggateWebAppInterface) shadowOf(web).getJavascriptInterface(ReadinggateWebAppInterface.NAME)).onArrive(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageCommandsReachTheirHandlers() {
        // LOGIN yields two entries: a storage update with update false and no urgent message in
        // the session, then login.
        page("{\"cmd\":\"LOGIN\",\"payload\":{\"appstorage\":{\"session\":{\"UserCustomer\":{\"UrgentMessageIdx\":\"7\"},"
                + "\"UrgentMessage\":{\"IDX\":\"7\"}}}}}");
        // UPDATE_STORAGE yields update true, and the session's urgent message equals one built
        // from IDX 8 with empty other fields. The comparison goes through that object's string
        // form.
        page("{\"cmd\":\"UPDATE_STORAGE\",\"payload\":{\"appstorage\":{\"session\":{\"UrgentMessage\":{\"IDX\":\"8\"}}}}}");
        // Fields missing from the payload arrive as empty strings, giving "purchase |1 month||".
        page("{\"cmd\":\"PURCHASE_ITEM\",\"payload\":{\"productName\":\"1 month\"}}");
        // A missing isEnter reads as false.
        page("{\"cmd\":\"DOWNLOAD_WEB_APP_RESOURCE\",\"payload\":{\"type\":\"PreK\"}}");
        // A missing title reaches the handler as null.
        page("{\"cmd\":\"START_INAPP_BROWSER\",\"payload\":{\"url\":\"http://a.example/\"}}");
        // START_LEVEL_TEST without a payload adds no entry, which is why the expected list has no
        // "level" line.
        page("{\"cmd\":\"START_LEVEL_TEST\"}");
        assertEquals(List.of("storage update=false urgent=null", "login",
                "storage update=true urgent=" + new UrgentMessage("8", "", "", "", ""),
                "purchase |1 month||", "download PreK false", "browser http://a.example/ null"), calls);
    }

    @Test
    public void packIsAvailableWhenNoUpdateIsDue() {
        // In this check the first flag maps to DoDoABC and the second to PreK. A true flag reports
        // that pack as unavailable.
        adapter.sendWebAppResourceCheck(new WebAppResourceVersion.UpdateCheck(true, false));
        String sent = shadowOf(web).getLastLoadedUrl();
        // The message is sent as a loaded URL with its JSON quotes backslash-escaped, hence the
        // escaped quotes in the match.
        assertTrue(sent, sent.contains("isDoDoABCAvailable\\\":false") && sent.contains("isPreKAvailable\\\":true"));
    }
}
