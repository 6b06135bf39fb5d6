/*
 * Checks CLEAR_BOOK_RESOURCE on a started app. The test plants files in each download folder and
 * writes version numbers into resVersion.json. It then sends the command and waits for the success
 * text. Every planted file must be gone, the DoDoABC and PreK folders must be empty, and only the
 * bundled common folder may be back in the book folder. The versions of those three resources must
 * be reset while the WebApp version stays.
 */
package com.dalravex.readinggate.repository.store.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalravex.readinggate.R;
import com.dalravex.readinggate.ReadinggateApplication;
import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The page's CLEAR_BOOK_RESOURCE wipes the downloaded resources and leaves the bundled ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class ClearBookResourceTest {
    @Test
    public void clearWipesDownloadsReinstallsBundledBookFilesAndTellsThePage() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        assertTrue(app.until(() -> !app.sentToPage("APP_STORAGE_INIT").isEmpty(), 15000));
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        ReadinggateApplication a = (ReadinggateApplication) app.app();
        // as after downloads: files in each folder, their versions recorded
        File[] downloaded = {new File(a.getResourceDoDoABCDir(), "GameLand/a.png"), new File(a.getResourcePreKDir(), "EB-PK-101/b.mp3"),
                new File(a.getResourceEBookDir(), "EB0001/c.html"), new File(a.getResourceEBookDir(), "common/sound/old.mp3")};
        for (File f : downloaded) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        File record = new File(a.getResourceRootDir(), "resVersion.json");
        // The WebApp version the app wrote at start is read so the rewrite keeps it and the check
        // can require it unchanged.
        String webApp = com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().get("WebApp").getAsString();
        Files.write(record.toPath(), ("{\"WebApp\":\"" + webApp + "\",\"DoDoABC\":\"1.2.0.0\",\"Book\":\"1.1.0.0\",\"PreK\":\"1.3.0.0\"}")
                .getBytes(StandardCharsets.UTF_8));
        // Earlier messages are counted so exactly one new UPDATE_DOWNLOAD_WEB_APP_RESOURCE can be
        // required.
        int told = app.sentToPage("UPDATE_DOWNLOAD_WEB_APP_RESOURCE").size();

        app.send("{\"cmd\":\"CLEAR_BOOK_RESOURCE\"}");
        String done = a.getString(R.string.app_info_optimize_success);
        // The success string is looked up in the app's resources and waited for on the screen or
        // in a dialog.
        assertTrue(app.screen(), app.until(() -> app.screen().contains(done), 5000));
        assertEquals(told + 1, app.sentToPage("UPDATE_DOWNLOAD_WEB_APP_RESOURCE").size());
        for (File f : downloaded) assertTrue(f + " left", !f.exists());
        assertArrayEquals(new String[0], a.getResourceDoDoABCDir().list());
        assertArrayEquals(new String[0], a.getResourcePreKDir().list());
        // common/sound/old.mp3 must be gone while mute.mp3 is there, so common comes back from the
        // bundle, not from what was on disk.
        assertArrayEquals(new String[]{"common"}, a.getResourceEBookDir().list());
        assertTrue(new File(a.getResourceEBookDir(), "common/sound/mute.mp3").isFile());
        assertEquals("{\"WebApp\":\"" + webApp + "\",\"DoDoABC\":\"0.0.0.0\",\"Book\":\"0.0.0.0\",\"PreK\":\"0.0.0.0\"}",
                new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8).replaceAll("\\s", ""));
        app.stop();
    }
}
