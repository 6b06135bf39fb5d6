package com.dalravex.readinggate.legacy.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravex.readinggate.common.ViewModelFactory;
import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.StudyQuizStartActivity;
import com.dalravex.readinggate.ui.webapp.WebAppActivity;
import com.dalravex.readinggate.viewmodel.BookDownloadVM;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An e-book's download from the study start: the book's files (Book.json from Resources, Ebook.html, the
 * pages' pictures and sounds) land in BookResource/EB-level-round_bookId, the download's states reach the study
 * start, which opens the study once it is done; a book already on the device is not fetched again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class BookDownloadTest {

    @Test
    public void anEBookNotOnTheDeviceIsDownloadedThenStudied() throws Exception {
        AppDriver app = new AppDriver().launchLoggedIn();
        List<Integer> states = new ArrayList<>();
        BookDownloadVM downloads = ViewModelFactory.Companion.getInstance().get(BookDownloadVM.class);
        downloads.getImmediatelyDownloadItemState().subscribe(item -> states.add(item.getState()));
        File dir = new File(LegacyInterface.getInstance().getResourceEBookDir(), "EB-1B-001_EB0011");
        assertFalse(dir.exists());

        app.startStudy("SH0011");
        assertTrue(app.until(() -> app.activity() instanceof StudyQuizStartActivity, 30000));
        // running (3) with its progress, then done (4); the study opened after that
        assertEquals(3, (int) states.get(1));
        assertEquals(4, (int) states.get(states.size() - 1));
        JsonObject book = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "Book.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("EB0011", book.get("BookId").getAsString());
        assertEquals(4, book.getAsJsonArray("ebook").size());
        String html = new String(Files.readAllBytes(new File(dir, "Ebook.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Image/EB0011-p1.png") && !html.contains(app.serverUrl + "files/img/EB0011-p1.png"));
        for (int p = 1; p <= 4; p++) {
            assertTrue(new File(dir, "Image/EB0011-p" + p + ".png").length() > 0);
        }
        assertEquals(8, new File(dir, "Sound").list().length);
        assertTrue(new File(dir, "thumbnail.jpg").exists());

        // out of the study and in again: the book is on the device, nothing is downloaded
        assertTrue(app.until(() -> app.clickId("ibtnMenu"), 10000));
        assertTrue(app.until(() -> app.click("나가기"), 10000));
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 10000));
        int seen = states.size();
        app.startStudy("SH0011");
        assertTrue(app.until(() -> app.activity() instanceof StudyQuizStartActivity, 20000));
        assertEquals(seen, states.size());
        app.stop();
    }
}
