/*
 * Runs book studies as a learner would, through StudyRun, and checks how steps judge answers: the
 * score weighted by the try that got a word right, the penalty word after a last wrong try, the
 * hint limit, and how many times a practice word must be typed. Each test seeds saved progress
 * with StudyRun.done and optional info settings, waits for a step screen, then types or taps. It
 * waits for text on screen before checking the records and scores the server stored, read through
 * answers and saved. Each test ends with stop.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import static org.junit.Assert.assertEquals;

import com.dalravex.readinggate.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The judging rules of the steps (StepBase and the presenters), on the e-book EB0021 (words kite, wind, stuck,
 * together, park): tries and the score they give, the penalty word, the hint limit, the typing count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class StepRulesTest {
    /**
     * Question n asks WORDS[n - 1]; the loop for questions 3 to 5 relies on this order.
     */
    private static final String[] WORDS = {"kite", "wind", "stuck", "together", "park"};

    private static void enter(StudyRun run, String word) {
        // ready first, so an answer isn't typed while the quiz is still busy and ignores input.
        run.ready().type("edtWord", word).tap("ibtnEnter");
    }

    @Test
    public void scoreWeighsTheTryThatGotItRight() throws Exception {
        // Step 1 is done and step 2's practice ("2P") is recorded, so the run lands on EB22T
        // rather than the EB22 practice.
        StudyRun run = new StudyRun("SH0021", StudyRun.done(1, "2P")).waitStep("EB22T", "edtWord");
        enter(run, "x");
        enter(run, "y");
        // Two wrong tries have used two lives; the third try follows.
        run.until("txtLifeCount", "1");
        enter(run, "kite");
        run.until("txtNumber", "2.");
        enter(run, "x");
        enter(run, "wind");
        // Each of questions 3 to 5 is right at the first try, entered only once its number shows.
        for (int n = 3; n <= 5; n++) enter(run.until("txtNumber", n + "."), WORDS[n - 1]);
        // right at the third try 0.25, at the second 0.5, at the first 1: (0.25 + 0.5 + 3) / 5
        run.until("txtScore", "75%");
        assertEquals("3", run.answers("2").getAsJsonObject("EB0021-2-1").get("AnswerCount").getAsString());
        // The saved score has no percent sign.
        assertEquals("75", run.saved().get("ScoreStep2").getAsString());
        run.stop();
    }

    @Test
    public void aWordMissedAtTheLastTryIsTypedThreeTimesAsPenalty() throws Exception {
        // Step2Penalty "Y" in the study's info turns the penalty on.
        StudyRun run = new StudyRun("SH0021", StudyRun.done(1, "2P"), "Step2Penalty", "Y").waitStep("EB22T", "edtWord");
        for (String wrong : new String[]{"x", "y", "z"}) enter(run, wrong);
        run.until("txtHint1", "kite");
        JsonObject missed = run.answers("2").getAsJsonObject("EB0021-2-1");
        // The missed question is saved with OX "2" and its word as PenaltyWord.
        assertEquals("2", missed.get("OX").getAsString());
        assertEquals("kite", missed.get("PenaltyWord").getAsString());
        // The third field is sent with the Enter key, not the button; question 2 follows.
        run.type("edtWord1", "kite").type("edtWord2", "kite").enter("edtWord3", "kite").until("txtNumber", "2.");
        // Typing the word three times clears the saved PenaltyWord.
        assertEquals("", run.answers("2").getAsJsonObject("EB0021-2-1").get("PenaltyWord").getAsString());
        run.stop();
    }

    @Test
    public void hintsAreCountedAndStopAtTheLimit() throws Exception {
        // summary: one hint for every five sentences
        StudyRun run = new StudyRun("SH0111", StudyRun.done(2)).waitStep("PB13", "btnHint").ready();
        // After one hint the label reads 0/1: none left.
        run.tap("btnHint").until("txtSentence", "Sam takes his new kite to the park.").until("btnHint", "hint(0/1)");
        // A second tap at the limit gives no hint, so the saved count stays 1.
        run.tap("viewHideArea").ready().tap("btnHint").ready();
        assertEquals(1, run.saved().getAsJsonObject("hints").get("3").getAsInt());
        run.stop();
    }

    @Test
    public void practiceWordIsTypedAsOftenAsSet() throws Exception {
        // No "2P" record, so the study opens on EB22's word practice.
        StudyRun run = new StudyRun("SH0021", StudyRun.done(1), "Step2TypeCount", "2").waitStep("EB22", "edtWord");
        run.until("txtInputCount", "1 of 2").ready().enter("edtWord", "kite");
        run.until("txtInputCount", "2 of 2").ready().enter("edtWord", "kite");
        // Two typings move to question 2 of 5, and the counter starts again.
        run.until("txtQuizNumber", "2/5").until("txtInputCount", "1 of 2");
        assertEquals("2", run.answers("2P").getAsJsonObject("EB0021-2P-1").get("AnswerCount").getAsString());
        run.stop();
    }
}
