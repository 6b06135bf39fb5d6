package com.dalravex.readinggate.ui.webapp.intro;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalravex.readinggate.R;
import com.dalravex.readinggate.ReadinggateApplication;
import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient;
import com.dalravex.readinggate.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RecordingWebView.class, AppDriver.AppStorageManager.class})
public class IntroTest {
    private AppDriver app;

    /** Up to date: the token saved on the server, the page loaded and told, and its on-load removes the intro. */
    @Test
    public void upToDateLoadsThePageAndItsOnLoadRemovesTheIntro() throws Exception {
        app = new AppDriver();
        // the legacy module starts with the Application's resource folders
        assertEquals(((ReadinggateApplication) app.app()).getResourcePreKDir(), LegacyInterface.getInstance().getResourcePreKDir());
        app.launch();
        assertTrue(app.screen(), app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 8000));
        String deviceId = app.server.store().deviceIds.values().iterator().next();
        assertTrue(app.sentToPage("APP_STORAGE_INIT").get(0).contains("\"deviceId\":\"" + deviceId + "\""));
        assertTrue(app.screen(), app.screen().contains("page=file:") && app.screen().endsWith("/RG/WebAppResource/index.html\n"));
        assertTrue(app.received().get(0).startsWith("connect("));
        Fragment intro = ((FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentByTag("Intro");
        assertTrue(intro.isAdded());

        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        app.pump(300);
        assertFalse(intro.isAdded());
        app.stop();
    }

    /** Turned while the intro shows: the new screen loads the page all the same, and its on-load removes the intro. */
    @Test
    public void turnedDuringTheIntroStillLoadsThePage() throws Exception {
        app = new AppDriver();
        app.launch();
        app.top().recreate();
        assertTrue(app.screen(), app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 8000));
        Fragment intro = ((FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentByTag("Intro");
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        app.pump(300);
        assertFalse(intro.isAdded());
        app.stop();
    }

    /** Required: not cancelable, Update opens the store and ends the app, Finish ends it; recommended: No goes on. */
    @Test
    public void updateRequiredAndRecommended() throws Exception {
        app = new AppDriver();
        intro().addProperty("update_ver_android", "6.1.0");
        app.launch();
        assertTrue(app.screen(), app.until(() -> !app.dialogs().isEmpty(), 8000));
        Dialog required = app.dialogs().get(0);
        assertTrue(app.screen(), app.screen().contains(text(R.string.intro_new_require_update_message)));
        assertFalse(shadowOf(required).isCancelable());
        app.click("Update");
        assertTrue(app.until(() -> app.activity() == null, 2000));
        assertEquals("market://details?id=" + app.app().getPackageName(), app.outsideIntents.get(0).getDataString());

        app.launch();
        assertTrue(app.until(() -> app.click("Finish"), 8000));
        assertTrue(app.until(() -> app.activity() == null, 2000));

        intro().addProperty("update_ver_android", "6.0.0");
        intro().addProperty("current_ver_android", "6.1.0");
        app.launch();
        assertTrue(app.until(() -> app.screen().contains(text(R.string.intro_new_update_message)), 8000));
        app.click("No");
        assertTrue(app.screen(), app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 4000));
        app.stop();
    }

    /** Code 4: the newer web app is downloaded from the server, unzipped, its version saved, then the page loads. */
    @Test
    public void webAppUpdateDownloadsTheBundleThenLoadsThePage() throws Exception {
        app = new AppDriver();
        intro().addProperty("update_ver_react", "1.0.1");
        app.launch();
        assertTrue(app.until(() -> app.screen().contains(text(R.string.intro_new_update_message)), 8000));
        app.click("Yes");
        assertTrue(app.screen(), app.until(() -> app.screen().contains(text(R.string.msg_has_content_download_resource)), 4000));
        // Robolectric's default network is not Wi-Fi: yes to the size, then yes to mobile data
        app.click(text(R.string.yes));
        assertTrue(app.until(() -> app.click(text(R.string.yes)), 2000));
        assertTrue(app.screen(), app.until(() -> app.click(text(R.string.ok)), 8000));
        assertTrue(app.screen(), app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 4000));
        File root = ((ReadinggateApplication) app.app()).getResourceRootDir();
        assertTrue(new String(Files.readAllBytes(new File(root, "resVersion.json").toPath())).contains("\"WebApp\": \"1.0.1\""));
        assertTrue(new File(root, "WebAppResource/index.html").exists());
        app.stop();
    }

    /** A server that does not answer: the network-fail alert, and the page is not loaded. */
    @Test
    public void serverNotAnsweringShowsTheNetworkFailAlert() throws Exception {
        app = new AppDriver();
        ReadinggateApiClient.Companion.getInstance().setHostUrl("http://127.0.0.1:9/");
        app.launch();
        assertTrue(app.screen(), app.until(() -> app.screen().contains(text(R.string.common_network_fail)), 8000));
        assertTrue(app.sentToPage("APP_STORAGE_INIT").isEmpty());
        app.stop();
    }

    private JsonObject intro() {
        return app.server.store().app.getAsJsonObject("intro");
    }

    private String text(int id) {
        return app.app().getString(id);
    }
}
