package com.dalravex.readinggate.ui.webapp.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dodoabc.DoDoABCActivity;
import com.dalravex.readinggate.legacy.ui.study.bookreading.prek.PreKActivity;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.StudyQuizStartActivity;
import com.dalravex.readinggate.ui.webapp.WebAppActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The study start: the page's START_STUDY (the book as the server lists it) hands the session and the
 * user's settings to the study part and opens the study screen the book's type asks for; the study's end comes
 * back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class StudyStartTest {

    @Test
    public void aBookOpensTheStudyWithTheSessionAndItsEndGoesBackToThePage() throws Exception {
        // the user's settings: reading mode 2, play mode 12 (one page at a time)
        AppDriver app = loggedIn("\"studyReadingMode\":2,\"studyAudioMode\":12");
        app.startStudy("SH0103");
        assertTrue(app.until(() -> app.activity() instanceof StudyQuizStartActivity && !app.dialogs().isEmpty(), 20000));
        JsonObject book = JsonParser.parseString(app.activity().getIntent().getStringExtra("KEY_BOOK_INFO")).getAsJsonObject();
        assertEquals("SH0103", book.get("StudentHistoryId").getAsString());
        assertFalse(book.has("download"));
        LegacyInterface legacy = LegacyInterface.getInstance();
        assertEquals("SD-S0001-seed", legacy.getSdata());
        assertEquals(2, legacy.getReadingMode());
        assertEquals(12, legacy.getPlayMode());
        // the child closes the start dialog: the study ends, the page is told
        app.clickId("btnClose");
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 10000));
        assertEquals(1, app.sentToPage("FINISH_STUDY").size());
        assertTrue(app.sentToPage("REQUEST_UPDATE_USER_INFO").size() > 0);
        app.stop();
    }

    @Test
    public void preKAndDoDoABCLessonsOpenTheirOwnScreens() throws Exception {
        // a PreK lesson (level number 101, up to 300) and a DoDoABC one (401)
        AppDriver app = loggedIn("\"studyReadingMode\":1,\"studyAudioMode\":11");
        app.startStudy("SH0901");
        assertTrue(app.until(() -> app.activity() instanceof PreKActivity, 20000));
        Intent prek = app.activity().getIntent();
        assertEquals("EB-PK-101", prek.getStringExtra("KEY_LEVEL_NAME"));
        assertEquals("SH0901", prek.getStringExtra("KEY_STUDENT_HISTORY_ID"));
        assertEquals("ST0901", prek.getStringExtra("KEY_STUDY_ID"));
        app.activity().finish();
        assertTrue(app.until(() -> app.activity() instanceof WebAppActivity, 10000));

        app.startStudy("SH0902");
        assertTrue(app.until(() -> app.activity() instanceof DoDoABCActivity, 20000));
        assertEquals("EB-PK-401", app.activity().getIntent().getStringExtra("KEY_LEVEL_NAME"));
        app.stop();
    }

    /** The app started and student1 logged in by the page, with these settings of the user. */
    private static AppDriver loggedIn(String settings) throws Exception {
        return new AppDriver().launchLoggedIn(line -> line.replace("\"studyReadingMode\":1,\"studyAudioMode\":11", settings));
    }
}
