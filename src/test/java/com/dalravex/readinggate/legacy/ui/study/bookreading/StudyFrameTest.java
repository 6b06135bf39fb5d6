package com.dalravex.readinggate.legacy.ui.study.bookreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizFinishTryAgainView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizRecordView;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webapp.WebAppActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The book study frame from the app's start: START_STUDY with the book as the server lists it, the start
 * param and study info, the start dialog, the steps in the navigation's order with each answer saved, and the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class StudyFrameTest {

    @Test
    public void stepsFollowTheNavigationAndTheEndGoesBackToThePage() throws Exception {
        // EB0001 (EBK, steps 1-4), steps 1 and 2 answered before: the frame opens step 3 after the rating
        AppDriver app = study("SH0001", "{'StatusCode':'025003','ScoreStep1':'100','ScoreStep2':'100','records':{'1':['EB0001-1-1']}}", "{}");
        tap(app, "id:btnStar5");
        for (String s : new String[]{"a seed", "Go", "the wheat", "Go", "bread", "Go", "OK",
                "The", "hen", "finds", "a", "seed.", "Go", "She", "bakes", "good", "bread.", "Go", "OK"}) {
            tap(app, s);
        }
        JsonObject saved = app.server.store().studies.get("SH0001").getAsJsonObject("state");
        assertEquals(3, saved.getAsJsonObject("records").getAsJsonObject("3").size());
        assertEquals(2, saved.getAsJsonObject("records").getAsJsonObject("4").size());
        assertEquals("50", saved.get("Preference").getAsString());
        assertEquals("025008", saved.get("StatusCode").getAsString());
        // the end: the success view with the score, then (a tap) today's goal page the server named, then the page
        assertTrue(app.screen(), app.screen().contains("\"100 / 100\""));
        tap(app, "id:layoutScreenTouch");
        assertTrue(AppDriver.LOADED.stream().anyMatch(u -> u.contains("ViewDailyGoal.jsp")));
        tap(app, "id:layoutScreenTouch");
        assertTrue(app.activity() instanceof WebAppActivity);
        assertEquals(1, app.sentToPage("FINISH_STUDY").size());
        app.stop();
    }

    @Test
    public void menuAndRecordsView() throws Exception {
        AppDriver app = study("SH0001", "{'StatusCode':'025003','ScoreStep1':'100','ScoreStep2':'100','records':{'1':['EB0001-1-1']}}", "{}");
        tap(app, "id:btnStar5");
        tap(app, "a seed");
        tap(app, "Go");
        // the records of the step: one question answered, right at the first try
        tap(app, "Step3");
        View records = AppDriver.find(app.activity().getWindow().getDecorView(), StudyQuizRecordView.class);
        assertTrue(app.screen(), records != null && records.isShown() && app.screen().contains("\"1.\""));
        tap(app, "Close");
        // the menu: the book's information, then its story, whose menu leaves the study
        tap(app, "Menu");
        tap(app, "도서 정보");
        assertTrue(app.screen(), app.screen().contains("\"By Ann Lee\""));
        tap(app, "Close");
        tap(app, "Menu");
        tap(app, "스토리 보기");
        assertEquals("", step(app));
        tap(app, "id:ibtnMenu");
        tap(app, "나가기");
        assertEquals(1, app.sentToPage("FINISH_STUDY").size());
        app.stop();
    }

    @Test
    public void gatesStopTheStudyMoveItToStep5OrEndIt() throws Exception {
        // 150 points today already: the daily limit message (@MSG216), and OK goes back to the page
        AppDriver limit = study("SH0001", "{}", "{'dayPoints':{'" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "':150}}");
        tap(limit, "확인");
        assertEquals(1, limit.sentToPage("FINISH_STUDY").size());
        limit.stop();

        // a rewrite asked for (revision status 028010) while at step 2: step 5, the rewriting (EB25RW)
        AppDriver revision = study("SH0021", "{'StatusCode':'025002','ScoreStep1':'100','records':{'1':['EB0021-1-1']},'RevisionStatusCode':'028010'}", "{}");
        tap(revision, "id:btnStar5");
        assertTrue(revision.until(() -> step(revision).equals("EB25RWFragment"), 20000));
        revision.stop();

        // every open step done: the study ends at once (the server ends it), passed: the success view
        AppDriver ended = study("SH0001", "{'StatusCode':'025005','ScoreStep1':'100','ScoreStep2':'100','ScoreStep3':'100','ScoreStep4':'100'}", "{}");
        assertTrue(ended.until(() -> ended.screen().contains("\"100 / 100\""), 20000));
        assertEquals("025008", ended.server.store().studies.get("SH0001").getAsJsonObject("state").get("StatusCode").getAsString());
        ended.stop();

        // the same with an average under 70: not passed, the try-again view; closing it goes back to the page
        AppDriver failed = study("SH0001", "{'StatusCode':'025005','ScoreStep1':'40','ScoreStep2':'60','ScoreStep3':'50','ScoreStep4':'50'}", "{}");
        assertTrue(failed.until(() -> AppDriver.find(failed.activity().getWindow().getDecorView(), StudyQuizFinishTryAgainView.class) != null, 20000));
        assertFalse(failed.server.store().studies.get("SH0001").getAsJsonObject("state").get("Passed").getAsBoolean());
        tap(failed, "id:ibtnClose");
        assertEquals(1, failed.sentToPage("FINISH_STUDY").size());
        failed.stop();
    }

    @Test
    public void theSessionPollAndTwentyIdleMinutesLogOut() throws Exception {
        // the session ends on the server while the child reads; the poll on coming back finds it: log out (the story
        // page loads once the study's start, its info and word list, has been answered)
        AppDriver polled = study("SH0011", "{}", "{}");
        assertTrue(polled.until(() -> storyLoaded(polled), 30000));
        polled.server.store().sessions.remove("SD-S0001-seed");
        polled.top().pause().stop();
        polled.top().restart().resume();
        tap(polled, "확인");
        assertEquals(1, polled.sentToPage("REQUEST_LOGOUT").size());
        assertTrue(polled.activity() instanceof WebAppActivity);
        polled.stop();

        // away with no request for 21 minutes (the wall clock can't move here: the last request is put back 21 minutes);
        // back in the study, it logs out and closes
        AppDriver idle = study("SH0011", "{}", "{}");
        assertTrue(idle.until(() -> storyLoaded(idle), 30000));
        idle.top().pause().stop();
        Field last = LegacyInterface.class.getDeclaredField("networkRequestTime");
        last.setAccessible(true);
        last.set(LegacyInterface.getInstance(), System.currentTimeMillis() - Duration.ofMinutes(21).toMillis());
        idle.top().restart().resume();
        idle.pump(2000);
        assertEquals(1, idle.sentToPage("REQUEST_LOGOUT").size());
        assertTrue(idle.activity() instanceof WebAppActivity);
        idle.stop();
    }

    /** The step fragment on the screen, by class name ("" when none). */
    static String step(AppDriver app) {
        for (Fragment f : ((FragmentActivity) app.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyQuizFragment) return f.getClass().getSimpleName();
        }
        return "";
    }

    /** Logs student1 in and starts the study (its saved progress and the user's state set first) as the page does. */
    static AppDriver study(String historyId, String progress, String user) throws Exception {
        AppDriver app = new AppDriver();
        JsonObject state = app.server.store().studies.get(historyId).getAsJsonObject("state");
        JsonParser.parseString(progress).getAsJsonObject().entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
        JsonObject userState = app.server.store().users.get("S0001").getAsJsonObject("state");
        JsonParser.parseString(user).getAsJsonObject().entrySet().forEach(e -> userState.add(e.getKey(), e.getValue()));
        app.launchLoggedIn().startStudy(historyId);
        return app;
    }

    /** The study screen has told its WebView to load the e-book's story. */
    private static boolean storyLoaded(AppDriver app) {
        return app.activity() instanceof StudyQuizActivity && AppDriver.LOADED.stream().anyMatch(url -> url.endsWith("/Ebook.html"));
    }

    /** The user's tap on the shown text (or "id:name"), once it shows; then the app runs on a while. */
    static void tap(AppDriver app, String what) {
        boolean id = what.startsWith("id:");
        if (!app.until(() -> id ? app.clickId(what.substring(3)) : app.click(what), 20000)) {
            throw new AssertionError(what + " not shown\n" + app.screen());
        }
        app.pump(3000);
    }
}
