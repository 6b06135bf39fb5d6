/*
 * Plays the page's session commands through AppDriver and checks where each one lands: Session,
 * the legacy interface and its network config, the API client, saved files and preferences.
 * storage() builds the appstorage payload the page sends, and STUDENT1 supplies its session body.
 * loggedIn() gives a logged-in start without these checks. The main test runs LOGIN, the legacy
 * callbacks, UPDATE_STORAGE with a new language and LOGOUT in that order, and each step relies on
 * the state the one before left.
 */
package com.dalravex.readinggate.ui.webapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dalravex.readinggate.ReadinggateApplication;
import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.network.ReadinggateNetConfig;
import com.dalravex.readinggate.model.PushLinkItem;
import com.dalravex.readinggate.repository.Session;
import com.dalravex.readinggate.repository.store.preference.PreferenceStore;
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webapp.WebAppActivity;
import com.dalravex.readinggate.ui.webview.WebViewActivity;
import com.dalravex.readinggate.util.RgTextFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** The page's LOGIN, UPDATE_STORAGE (a new language) and LOGOUT, played from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class SessionSyncTest {
    /**
     * The session text is pasted in before UserCustomer as it stands, so it must be empty or end
     * in a comma, as STUDENT1 does; ${host} and ${port} are left as written here, and the login
     * check expects the host to become app.serverUrl.
     */
    public static String storage(String language, String session) {
        return "{\"appstorage\":{\"targetLanguage\":\"" + language + "\",\"deviceId\":\"DV0001\",\"session\":{" + session
                + "\"UserCustomer\":{\"_id\":1,\"customerName\":\"Readinggate\",\"customerType\":\"002004\","
                + "\"AppSvrUrl\":\"${host}\",\"AppSvrPort\":\"${port}\",\"userId\":\"student1\"}}}}";
    }

    /**
     * SData and SessionId hold the same value, which the tests look for in Session, in the legacy
     * interface and in the saved files.
     */
    public static final String STUDENT1 = "\"id\":\"student1\",\"SessionId\":\"SD-S0001-seed\",\"StudentId\":\"S0001\","
            + "\"SData\":\"SD-S0001-seed\",\"CustId\":\"C0001\",\"ChangePasswordYn\":\"N\","
            + "\"UserInfo\":{\"StudentId\":\"S0001\",\"Name\":\"Mina Park\",\"LoginId\":\"student1\"},";

    /** Starts the app, lets the page load and logs student1 in. */
    public static AppDriver loggedIn() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        // The app has loaded the page once it sends APP_STORAGE_INIT; the page then reports its
        // load before it logs in.
        assertTrue(app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 15000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        app.send("{\"cmd\":\"LOGIN\",\"payload\":" + storage("ko", STUDENT1) + "}");
        app.pump(300);
        return app;
    }

    @Test
    public void loginLanguageAndLogoutReachSessionLegacyAndStorage() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        assertTrue(app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 15000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        // before login the app's own hosts are its defaults; the page's AppSvrUrl:AppSvrPort replaces them
        ReadinggateApiClient.Companion.getInstance().setHostUrl(ReadinggateApiClient.DEFAULT_HOST);
        LegacyInterface.getInstance().updateHostDomain(ReadinggateNetConfig.DEFAULT_HOST);
        // The pending push link belongs to S0001, the student in STUDENT1, so LOGIN is expected to
        // open it.
        Session.INSTANCE.setPushLink(new PushLinkItem("Notice", app.serverUrl + "v7/ViewUrgentMessage.jsp", "S0001"));

        app.send("{\"cmd\":\"LOGIN\",\"payload\":" + storage("ko", STUDENT1) + "}");
        // the pending push link of this student opens once it has logged in
        assertTrue(app.until(() -> app.activity() instanceof WebViewActivity, 5000));
        // The link opens in WebViewActivity with its URL as KEY_URL, and Session no longer holds
        // it.
        assertEquals(app.serverUrl + "v7/ViewUrgentMessage.jsp", app.activity().getIntent().getStringExtra("KEY_URL"));
        assertNull(Session.INSTANCE.getPushLink());
        // Closing the link screen brings back the page's activity before the session is checked.
        app.activity().finish();
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 3000));

        assertEquals("S0001", Session.INSTANCE.getStudentId());
        assertEquals("SD-S0001-seed", Session.INSTANCE.getSData());
        assertEquals("Mina Park", Session.INSTANCE.getUserInfo().getUserData().getName());
        assertEquals(app.serverUrl, Session.INSTANCE.getUserAccount().getAppServerUrl());
        assertEquals(app.serverUrl, ReadinggateApiClient.Companion.getInstance().getHostUrl());
        // getPageHost is private and is read by reflection; the legacy network config has to point
        // at the same server as the API client.
        Method legacyHost = ReadinggateNetConfig.class.getDeclaredMethod("getPageHost");
        legacyHost.setAccessible(true);
        assertEquals(app.serverUrl, legacyHost.invoke(null));
        LegacyInterface legacy = LegacyInterface.getInstance();
        assertEquals("SD-S0001-seed", legacy.getSdata());
        ReadinggateApplication application = (ReadinggateApplication) app.app();
        assertEquals(application.getResourceEBookDir(), legacy.getResourceEBookDir());
        // The storage is saved both to AppStorage.txt under the resource root and to the
        // KEY_APP_STORAGE preference; the file is waited for because it may appear only after the
        // command returns.
        File saved = new File(application.getResourceRootDir(), "AppStorage.txt");
        assertTrue(app.until(() -> saved.exists(), 3000));
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("SD-S0001-seed"));
        assertTrue(app.app().getSharedPreferences(app.app().getPackageName(), Context.MODE_PRIVATE)
                .getString("KEY_APP_STORAGE", "").contains("SD-S0001-seed"));

        // the legacy study part reaches the page through the listeners set at login
        legacy.goMain("LIBRARY");
        legacy.goLogout();
        assertEquals(1, app.sentToPage("REQUEST_UPDATE_USER_INFO").size());
        assertTrue(app.sentToPage("FINISH_STUDY").get(0).contains("\"destination\":\"LIBRARY\""));
        assertEquals(1, app.sentToPage("REQUEST_LOGOUT").size());

        // a new language is saved everywhere and the app restarts in it
        Activity before = app.activity();
        app.send("{\"cmd\":\"UPDATE_STORAGE\",\"payload\":" + storage("en", STUDENT1) + "}");
        assertTrue(app.until(() -> app.activity() != before && app.sentToPage("APP_STORAGE_INIT").size() == 2, 15000));
        assertTrue(app.activity() instanceof WebAppActivity);
        assertEquals("en", app.activity().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("en", new PreferenceStore(app.app()).getSavedLanguage("Unknown"));
        assertEquals("en", Session.INSTANCE.getLanguage());
        assertEquals("en", ReadinggateApiClient.Companion.getInstance().getLanguage());
        assertEquals("en", legacy.getLanguage());
        assertEquals("en", RgTextFormat.INSTANCE.getLocale());
        assertTrue(app.sentToPage("APP_STORAGE_INIT").get(1).contains("\"targetLanguage\":\"en\""));

        // The restarted page reports its load again; LOGOUT then carries a storage with an empty
        // session, and afterwards Session has no login info and saveJson.txt no longer holds the
        // SData.
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        app.send("{\"cmd\":\"LOGOUT\",\"payload\":" + storage("en", "") + "}");
        app.pump(300);
        assertNull(Session.INSTANCE.getLoginInfo());
        String session = new String(Files.readAllBytes(new File(application.getResourceRootDir(), "saveJson.txt").toPath()));
        assertFalse(session.contains("SD-S0001-seed"));
        app.stop();
    }
}
