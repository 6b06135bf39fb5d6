package com.dalravex.readinggate.legacy.ui.study.bookreading;

import static org.junit.Assert.assertEquals;

import com.dalravex.readinggate.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Family A, listening (EBK1, EBK1A, EB11, EB11A): the learner hears a word and picks its button, picture or
 * spoken choice; one wrong pick, then right ones; each answer is judged and saved, and the step ends into step 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class ListeningStepsTest {

    @Test
    public void listeningStepsJudgeSaveAndEndIntoPractice() throws Exception {
        // EBK1: hear a word, tap its button (two tries a word); the words are shuffled over eight buttons and the
        // empty ones hidden, so no one button is sure to show
        StudyRun run = new StudyRun("SH0001").waitStep("EBK1", "txtNumber");
        String word = "";
        for (int n = 1; n <= 4; n++) {
            word = run.until("txtNumber", n + ".").listen(word);
            if (n == 1) run.ready().tapText(word.equals("seed") ? "hen" : "seed").until("txtLifeCount", "1");
            run.ready().tapText(word);
        }
        finish(run, "EBK2", "1", "EB0001-1-1");

        // EBK1A: hear a word, tap its picture
        run = new StudyRun("SH0002").waitStep("EBK1A", "imgExample1");
        word = "";
        for (int n = 1; n <= 4; n++) {
            word = run.until("txtNumber", n + ".").listen(word);
            if (n == 1) run.ready().tap(picture(run, word, false)).until("txtLifeCount", "1");
            run.ready().tap(picture(run, word, true));
        }
        finish(run, "EBK2", "1", "EB0002-1-1");

        // EB11: see a picture, hear choices a-d, pick the one that names it
        run = new StudyRun("SH0011").waitStep("EB11", "imgQuiz");
        int heard = 0;
        for (int n = 1; n <= 5; n++) {
            String shown = run.until("txtNumber", n + ".").pictures("imgQuiz").get(0);
            List<String> choices = run.hear(heard, 4);
            String right = "abcd".charAt(choices.indexOf(shown + ".mp3")) + "";
            if (n == 1) {
                String wrong = right.equals("a") ? "b" : "a";
                run.ready().tapText(wrong).tapText(wrong).until("txtLifeCount", "1");
            }
            run.ready().tapText(right).tapText(right).until("txtSentence", shown).ready();
            heard = run.heard.size();
            run.tapText("Next");
        }
        finish(run, "EB12", "1", "EB0011-1-1");

        // EB11A: hear a word, pick its picture of two (one try)
        run = new StudyRun("SH0012").waitStep("EB11A", "imgExample");
        word = "";
        for (int n = 1; n <= 4; n++) {
            word = run.until("txtNumber", n + ".").listen(word);
            int at = run.pictures("imgExample").indexOf(word);
            run.ready().tap("viewTouchArea", n == 1 ? 1 - at : at).tap("viewTouchArea", n == 1 ? 1 - at : at);
        }
        run.until("btnFinish", "OK").tapText("OK").waitStep("EB12", "txtNumber");
        assertEquals("2", run.answers("1").getAsJsonObject("EB0012-1-1").get("OX").getAsString());
        assertEquals("1", run.answers("1").getAsJsonObject("EB0012-1-2").get("OX").getAsString());
        run.stop();
    }

    /** The id of the first example picture that shows (or, when is false, does not show) the word. */
    private static String picture(StudyRun run, String word, boolean is) throws ReflectiveOperationException {
        for (int k = 1; k <= 5; k++) {
            List<String> shown = run.pictures("imgExample" + k);
            if (!shown.isEmpty() && shown.get(0).equals(word) == is) return "imgExample" + k;
        }
        throw new AssertionError("no picture for " + word);
    }

    /** The result's OK leads into the next step; the first question was saved right at the second try. */
    private static void finish(StudyRun run, String next, String step, String firstQuiz) {
        run.until("btnFinish", "OK").tapText("OK").waitStep(next, "txtNumber");
        JsonObject first = run.answers(step).getAsJsonObject(firstQuiz);
        assertEquals("1", first.get("OX").getAsString());
        assertEquals("2", first.get("AnswerCount").getAsString());
        run.stop();
    }
}
