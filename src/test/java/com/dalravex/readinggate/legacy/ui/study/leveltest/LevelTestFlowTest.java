/*
 * Checks the level test screen against the stub server. Each test logs in, sends START_LEVEL_TEST
 * and then plays the user by tapping texts it sees. Answers are read back from the server store's
 * record for S0001, so every check is made on what was saved, not on what was shown. The answer
 * helper counts saved answers before its taps and waits for one more after them, which keeps each
 * tap in step with the screen's own saves. The shared app field is stopped after each test, even
 * one that failed.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestLayoutBase;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestTimerView;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webapp.content.SessionSyncTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The page's START_LEVEL_TEST through LevelTestActivity and ApiLevelTest.jsp to FINISH_LEVEL_TEST. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class LevelTestFlowTest {
    private AppDriver app;

    @After
    public void stop() {
        // The field is null when a test failed before start assigned it.
        if (app != null) app.stop();
    }

    /** Logs in, starts the test at the level and taps "Start" on the first question set. */
    private void start(String level) throws Exception {
        app = SessionSyncTest.loggedIn();
        app.send("{\"cmd\":\"START_LEVEL_TEST\",\"payload\":{\"testStartLevel\":\"" + level + "\"}}");
        tap("Start");
    }

    private void see(String text) {
        // screen() wraps each text in quotes, so "Start" matches only a view whose whole text is
        // Start, not one reading "Restart".
        assertTrue(app.screen(), app.until(() -> app.screen().contains("\"" + text + "\""), 10000));
    }

    private void tap(String text) {
        see(text);
        // click returns false when no shown view has that text, and the failure message then names
        // the text.
        assertTrue(text, app.click(text));
    }

    /** The current test's saved answers by question, over all its parts. */
    private JsonObject answers() {
        JsonObject all = new JsonObject();
        // The last entry of levelTests is the most recent test.
        JsonArray tests = app.server.store().users.get("S0001").getAsJsonObject("state").getAsJsonArray("levelTests");
        // Answers from every part are merged into one object; an id found in two parts keeps the
        // later part's value.
        tests.get(tests.size() - 1).getAsJsonObject().getAsJsonArray("details").forEach(d ->
                d.getAsJsonObject().getAsJsonObject("answers").entrySet().forEach(e -> all.add(e.getKey(), e.getValue())));
        return all;
    }

    private LevelTestLayoutBase question() {
        // This is the first question layout found depth-first in the top activity's views, or null
        // while none is shown.
        return AppDriver.find(app.activity().getWindow().getDecorView(), LevelTestLayoutBase.class);
    }

    /** Waits for the question to take taps, taps the answer (then "Next" on the part-1+ layout), waits for its save. */
    private void answer(String... taps) {
        // The count is taken before tapping, so the wait below needs exactly one new saved id. A
        // save under an id already present would not raise the count.
        int saved = answers().size();
        // Tapping before the question drops its click lock and shows the first text could be lost.
        assertTrue(app.screen(), app.until(() -> question() != null && !question().isClickLock()
                && app.screen().contains("\"" + taps[0] + "\""), 10000));
        for (String text : taps) tap(text);
        assertTrue(app.screen(), app.until(() -> answers().size() == saved + 1, 10000));
    }

    private String ox(String quizId) {
        // By these tests' own checks, "1" marks a right answer and "2" a wrong one.
        return answers().getAsJsonObject(quizId).get("OX").getAsString();
    }

    @Test
    public void kSetsToTheirEndWithRightAndWrongAnswersFinish() throws Exception {
        start("K");
        // sets 1-3, kinds 1-3: text answers right (A, o, fish) and wrong (dog, hit, can), pictures tapped "1"
        for (String tap : new String[] {"A", "dog", "1", "o", "hit", "1", "fish", "1", "can"}) answer(tap);
        // Ids follow tap order: LT-K-1 is "A", LT-K-2 "dog", LT-K-4 "o", LT-K-5 "hit", LT-K-7
        // "fish" and LT-K-9 "can". The picture taps 3, 6 and 8 are not checked.
        assertEquals("1", ox("LT-K-1"));
        assertEquals("2", ox("LT-K-2"));
        assertEquals("1", ox("LT-K-4"));
        assertEquals("2", ox("LT-K-5"));
        assertEquals("1", ox("LT-K-7"));
        assertEquals("2", ox("LT-K-9"));
        // at most 6 of 9 right: K not passed, the result is K's level
        see("KC");
        tap("Finish");
        assertTrue(app.until(() -> app.sentToPage("FINISH_LEVEL_TEST").size() == 1, 5000));
        // A finished test reports status finish, unlike the early close in the next test.
        assertTrue(app.sentToPage("FINISH_LEVEL_TEST").get(0).contains("\"status\":\"finish\""));
        assertEquals("K", app.server.store().users.get("S0001").get("LevelTestLevel").getAsString());
    }

    @Test
    public void passingAPartOpensTheNextAndLeavingEarlyCloses() throws Exception {
        start("1");
        // Part 1 and later layouts need "Next" after the answer before the save counts.
        answer("hot", "Next");
        answer("read", "Next");
        answer("horse", "Next");
        // part 1 passed: part 2's set is fetched and started
        tap("Start");
        answer("went", "Next");
        // Close asks for confirmation first, which "Yes" gives.
        tap("Close");
        tap("Yes");
        assertTrue(app.until(() -> app.sentToPage("FINISH_LEVEL_TEST").size() == 1, 5000));
        assertTrue(app.sentToPage("FINISH_LEVEL_TEST").get(0).contains("\"status\":\"close\""));
        assertEquals("1", ox("LT-2-1"));
        // Leaving early records no level on the user.
        assertFalse(app.server.store().users.get("S0001").has("LevelTestLevel"));
    }

    /** Recreated while a question shows, as by a configuration change: no crash, and the test screen closes. */
    @Test
    public void recreatedWhileAQuestionShowsCloses() throws Exception {
        start("K");
        assertTrue(app.until(() -> question() != null, 10000));
        app.top().recreate();
        assertTrue(app.screen(), app.until(() -> !(app.activity() instanceof LevelTestActivity), 5000));
    }

    @Test
    public void unansweredKQuestionIsSavedWrongAfterTwentySeconds() throws Exception {
        start("K");
        assertTrue(app.until(() -> question() != null && !question().isClickLock(), 10000));
        LevelTestTimerView timer = AppDriver.find(app.activity().getWindow().getDecorView(), LevelTestTimerView.class);
        // The timer reads whole seconds. It is already below 20 when read because it began ticking
        // while the test waited for the lock to drop.
        int left = Integer.parseInt(timer.getText().toString());
        assertTrue(String.valueOf(left), left <= 20 && left > 15);
        // idleFor moves the main looper's clock, not wall time. From 20 shown, 19 seconds leave
        // "1" and the question still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left - 1));
        assertEquals("1", timer.getText().toString());
        assertFalse(question().isClickLock());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last second runs out the time and locks the question without a tap.
        assertTrue(question().isClickLock());
        assertTrue(app.until(() -> answers().size() == 1, 5000));
        JsonObject saved = answers().getAsJsonObject("LT-K-1");
        assertEquals("2", saved.get("OX").getAsString());
        assertEquals("", saved.get("StudentAnswer").getAsString());
        assertEquals("0", saved.get("AnswerCount").getAsString());
    }
}
