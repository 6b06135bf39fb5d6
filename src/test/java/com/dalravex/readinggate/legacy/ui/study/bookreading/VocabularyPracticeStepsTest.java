/*
 * Drives the vocabulary practice steps through StudyRun, each run starting with step 1 already
 * done. Each check waits for a step's screen by one of its view ids, acts on it, then waits for
 * the test step that follows (the step name plus "T") and stops the run. Card steps are left by
 * tapping Go, after PB12's five cards have been paged through. Typing steps go through `type`,
 * which also checks the answers saved under "2P".
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Family C, vocabulary practice (EBK2, PBK2, EB12, EB22, PBH2, PBL2, PB12): the book's words on cards, or typed
 * one by one; practice ends into the step's vocabulary test (2T).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class VocabularyPracticeStepsTest {

    @Test
    public void typeEachWord() throws Exception { // VocaburaryPractice3
        type(new StudyRun("SH0021", StudyRun.done(1)), "EB22", 5);
        type(new StudyRun("SH0121", StudyRun.done(1)), "PBH2", 5);
        type(new StudyRun("SH0101", StudyRun.done(1)), "PBL2", 4);
    }

    @Test
    public void wordCardsThenGo() throws Exception { // VocaburaryPractice1, 2, 4
        StudyRun run = new StudyRun("SH0001", StudyRun.done(1)).waitStep("EBK2", "txtWord");
        assertTrue(run.app.screen().contains("\"hen\""));
        run.ready().tap("btnGo").waitStep("EBK2T", "txtExample").stop();

        run = new StudyRun("SH0103", StudyRun.done(1)).waitStep("PBK2", "txtWord");
        assertTrue(run.app.screen().contains("\"seed\""));
        run.ready().tap("btnGo").waitStep("PBK2T", "txtExample").stop();

        run = new StudyRun("SH0011", StudyRun.done(1)).waitStep("EB12", "txtWord");
        assertTrue(run.app.screen(), run.app.screen().contains("\"kite\" \"Sam has a new red kite.\""));
        run.ready().tap("btnGo").waitStep("EB12T", "txtExample").stop();

        run = new StudyRun("SH0111", StudyRun.done(1)).waitStep("PB12", "txtWord");
        // PB12 opens on card 1/5, so four taps on next word are needed, each waiting for the
        // counter to read 2/5, 3/5, 4/5 and then 5/5 before Go is tapped.
        for (int page = 2; page <= 5; page++) run.ready().tap("btnNextWord").until("txtPage", page + "/5");
        run.ready().tap("btnGo").waitStep("PB12T", "txtExample").stop();
    }

    /** Types each shown word (the first one wrong before), then lands in the step's test. */
    private static void type(StudyRun run, String step, int words) {
        // The step is known by its text input, and `words` must match the counter's total, for
        // example 5 for EB22 so that it reads "1/5" to "5/5".
        run.waitStep(step, "edtWord");
        for (int n = 1; n <= words; n++) {
            String word = run.until("txtQuizNumber", n + "/" + words).ready().text("txtWord");
            // Appending "x" makes the first entry wrong, and the counter must still read 1/total
            // afterwards, so a wrong word does not advance the quiz before the right one is
            // entered.
            if (n == 1) run.enter("edtWord", word + "x").ready().until("txtQuizNumber", "1/" + words);
            run.enter("edtWord", word);
        }
        run.waitStep(step + "T", "quizInfo");
        // One "2P" answer is saved per word, and the first saved entry still holds AnswerCount "1"
        // even after the wrong try.
        assertEquals(words, run.answers("2P").size());
        assertEquals("1", run.answers("2P").entrySet().iterator().next().getValue().getAsJsonObject().get("AnswerCount").getAsString());
        run.stop();
    }
}
