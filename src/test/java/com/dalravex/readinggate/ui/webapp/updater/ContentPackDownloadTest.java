/*
 * Drives content-pack downloads started by the page's DOWNLOAD_WEB_APP_RESOURCE on an app whose
 * web app has loaded. Each test sets the conditions first: Wi-Fi, free space, or a server path
 * that breaks the pack. It then clicks through the prompt chain of size, mobile data, and result.
 * Afterwards it checks three things: the files unzipped under the resource root, the versions in
 * resVersion.json, and the messages the page received. Storage is faked by
 * AppDriver.AppStorageManager through the shadow config.
 */
package com.dalravex.readinggate.ui.webapp.updater;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.dalravex.readinggate.R;
import com.dalravex.readinggate.ReadinggateApplication;
import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RecordingWebView.class, AppDriver.AppStorageManager.class})
public class ContentPackDownloadTest {
    private AppDriver app;

    /** On Wi-Fi: size prompt, the PreK zip from the server unzipped, its version saved, the page told and sent to PK. */
    @Test
    public void onWifiThePackIsDownloadedUnzippedAndThePageTold() throws Exception {
        app = loaded();
        // Marks the active network as Wi-Fi through Robolectric shadows, so only the size prompt
        // appears and the mobile-data warning is skipped.
        ConnectivityManager cm = app.app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        app.send("{\"cmd\":\"DOWNLOAD_WEB_APP_RESOURCE\",\"payload\":{\"type\":\"PreK\",\"isEnter\":true}}");
        // The prompt puts the pack's display name in front of the download message.
        assertTrue(app.screen(), app.until(() -> app.screen().contains("Pre K " + text(R.string.msg_has_content_download_resource)), 2000));
        app.click(text(R.string.yes));
        assertTrue(app.screen(), app.until(() -> app.screen().contains(text(R.string.msg_complete_content_download_resource)), 8000));
        app.click(text(R.string.ok));
        assertTrue(app.until(() -> !app.sentToPage("GO_TO_LIBRARY").isEmpty(), 2000));

        // The PreK pack sends the page to the library with type "PK".
        assertTrue(app.sentToPage("GO_TO_LIBRARY").get(0).contains("{\"type\":\"PK\"}"));
        // Index 1 is used because one availability update was already sent before the download.
        // The other test shows exactly one when nothing downloads.
        assertTrue(app.sentToPage("UPDATE_DOWNLOAD_WEB_APP_RESOURCE").get(1).contains("\"isPreKAvailable\":true"));
        File root = ((ReadinggateApplication) app.app()).getResourceRootDir();
        assertTrue(new File(root, "PreKResource/common/map.html").exists());
        assertTrue(new String(Files.readAllBytes(new File(root, "resVersion.json").toPath())).contains("\"PreK\": \"1.0.0\""));
        app.stop();
    }

    /** Not on Wi-Fi the user is asked first; with too little free space nothing is downloaded and the page not told. */
    @Test
    public void notOnWifiAsksAndWithoutSpaceDownloadsNothing() throws Exception {
        app = loaded();
        // 100L * 1024 * 1024 is 104,857,600 bytes, which is below the 400MB the failure message
        // names.
        AppDriver.AppStorageManager.freeBytes = 100L * 1024 * 1024;

        app.send("{\"cmd\":\"DOWNLOAD_WEB_APP_RESOURCE\",\"payload\":{\"type\":\"DoDoABC\",\"isEnter\":true}}");
        assertTrue(app.until(() -> app.screen().contains("Dodo ABC "), 2000));
        app.click(text(R.string.yes));
        // No Wi-Fi is set in this test, so a mobile-data warning follows the size prompt.
        assertTrue(app.screen(), app.until(() -> app.screen().contains(text(R.string.msg_warning_download_not_connect_wifi)), 2000));
        app.click(text(R.string.yes));
        assertTrue(app.screen(), app.until(() -> app.screen().contains(text(R.string.msg_download_fail_please_enough_storage_space, "400MB")), 2000));
        app.click(text(R.string.ok));
        app.pump(500);

        assertTrue(app.screen(), app.dialogs().isEmpty());
        // Only the update from before the download exists, so the page was not told again.
        assertEquals(1, app.sentToPage("UPDATE_DOWNLOAD_WEB_APP_RESOURCE").size());
        assertTrue(app.sentToPage("GO_TO_LIBRARY").isEmpty());
        assertFalse(new File(((ReadinggateApplication) app.app()).getResourceRootDir(), "DoDoABCResource/Default.html").exists());
        app.stop();
    }

    /** A pack that does not unzip is reported as failed, and its version is not saved, so it is fetched again later. */
    @Test
    public void aPackThatDoesNotUnzipFailsAndKeepsItsOldVersion() throws Exception {
        AppDriver broken = new AppDriver();
        // Points the PreK common path at a DodoABC page on the server. The test expects the
        // resulting PreK download not to unzip.
        broken.server.store().app.getAsJsonObject("intro").addProperty("pre_k_common_path", "/DodoABC/Default.html");
        app = loaded(broken);
        app.send("{\"cmd\":\"DOWNLOAD_WEB_APP_RESOURCE\",\"payload\":{\"type\":\"PreK\",\"isEnter\":true}}");
        assertTrue(app.until(() -> app.screen().contains("Pre K "), 2000));
        app.click(text(R.string.yes));
        assertTrue(app.screen(), app.until(() -> app.screen().contains(text(R.string.msg_warning_download_not_connect_wifi)), 2000));
        app.click(text(R.string.yes));
        assertTrue(app.screen(), app.until(() -> app.screen().contains(text(R.string.msg_failed_content_download_resource)), 8000));
        app.click(text(R.string.ok));
        File version = new File(((ReadinggateApplication) app.app()).getResourceRootDir(), "resVersion.json");
        // Passes when the version file is absent or lacks PreK 1.0.0.
        assertFalse(version.exists() && new String(Files.readAllBytes(version.toPath())).contains("\"PreK\": \"1.0.0\""));
        app.stop();
    }

    private AppDriver loaded() throws Exception {
        return loaded(new AppDriver());
    }

    // Launches the app and waits for APP_STORAGE_INIT. It then sends the page's on-load and pumps,
    // so that download commands reach a loaded web app.
    private AppDriver loaded(AppDriver app) throws Exception {
        app.launch();
        assertTrue(app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 8000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        app.pump(300);
        return app;
    }

    // Formats with args, for example the "400MB" size. It reads the app field, so it works only
    // after a test has set it.
    private String text(int id, Object... args) {
        return app.app().getString(id, args);
    }
}
