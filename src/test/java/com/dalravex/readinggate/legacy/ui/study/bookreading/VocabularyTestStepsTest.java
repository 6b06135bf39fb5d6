package com.dalravex.readinggate.legacy.ui.study.bookreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalravex.readinggate.start.AppDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Family D, vocabulary test (EBK2T, PBK2T, EB12T, EB22T, PBH2T, PBL2T, PB12T), reached because the practice was done
 * before (ChkPractice): each word picked from choices or typed from its meaning, the first one wrong; each answer
 * judged and saved; the test ends into step 3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class VocabularyTestStepsTest {

    @Test
    public void pickTheWord() throws Exception { // VocaburaryTest1, 2, 4
        pick(new StudyRun("SH0001", StudyRun.done(1, "2P")), "EBK2T", "EBK3");
        pick(new StudyRun("SH0103", StudyRun.done(1, "2P")), "PBK2T", "PBK3");
        pick(new StudyRun("SH0011", StudyRun.done(1, "2P")), "EB12T", "EB13");
        pick(new StudyRun("SH0111", StudyRun.done(1, "2P")), "PB12T", "PB13");
    }

    @Test
    public void typeTheWordOfTheMeaning() throws Exception { // VocaburaryTest3
        type(new StudyRun("SH0021", StudyRun.done(1, "2P")), "EB22T", "EB23");
        type(new StudyRun("SH0121", StudyRun.done(1, "2P")), "PBH2T", "PBH3");
        type(new StudyRun("SH0101", StudyRun.done(1, "2P")), "PBL2T", "PBL3");
    }

    private static JsonArray words(StudyRun run) {
        String book = run.app.server.store().studies.get(run.historyId).get("BookId").getAsString();
        return run.app.server.store().books.get(book).getAsJsonObject("content").getAsJsonArray("words");
    }

    /** Picks each word among the choices (the first time another one), then the result leads into step 3. */
    private static void pick(StudyRun run, String step, String next) {
        run.waitStep(step, "txtExample");
        JsonArray words = words(run);
        for (int n = 1; n <= words.size(); n++) {
            String word = words.get(n - 1).getAsJsonObject().get("Word").getAsString();
            run.until("txtNumber", n + ".").ready();
            if (n == 1) {
                String other = run.all("txtExample").stream().map(v -> ((TextView) v).getText().toString())
                        .filter(w -> !w.equals(word)).findFirst().get();
                run.tapText(other).tapText(other).ready();
                if (!run.shows("txtNumber", "1.")) continue;
            }
            run.tapText(word).tapText(word);
        }
        finish(run, next);
    }

    /** Types each word its meaning shows (the first time a wrong one, with a hint), then into step 3. */
    private static void type(StudyRun run, String step, String next) {
        run.waitStep(step, "edtWord");
        JsonArray words = words(run);
        for (int n = 1; n <= words.size(); n++) {
            JsonObject word = words.get(n - 1).getAsJsonObject();
            run.until("txtNumber", n + ".").ready();
            assertTrue(run.text("txtEngDesc").endsWith(word.get("English").getAsString()));
            if (n == 1) {
                run.type("edtWord", "x").tap("ibtnEnter").until("txtLifeCount", "2").ready();
                run.tap("btnHint").ready().tap("viewHideArea");
            }
            run.type("edtWord", word.get("Word").getAsString()).tap("ibtnEnter");
        }
        finish(run, next);
        assertEquals("1", run.saved().getAsJsonObject("hints").get("2").getAsString());
    }

    /** The result's OK leads into step 3; the first word was saved wrong or right later, the second right. */
    private static void finish(StudyRun run, String next) {
        run.until("btnFinish", "OK").tapText("OK").waitStep(next, "quizInfo");
        JsonObject first = run.answers("2").getAsJsonObject(run.app.server.store().studies.get(run.historyId).get("BookId").getAsString() + "-2-1");
        assertEquals(first.toString(), first.get("OX").getAsString().equals("1") ? "2" : "1", first.get("AnswerCount").getAsString());
        assertEquals(words(run).size(), run.answers("2").size());
        run.stop();
    }
}
