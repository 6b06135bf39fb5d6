package com.dalravex.readinggate.legacy.ui.study.bookreading;

import static org.junit.Assert.assertEquals;

import com.dalravex.readinggate.start.AppDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Family B, reading comprehension (EBK3, EBK3B, EBK3A, EB13, EB21, PB11, PBH1, PBK1, PBL1): questions on the story
 * with text or picture choices; the first answered wrong, the others right; each judged and saved, and the step
 * ends into the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class ReadingComprehensionStepsTest {

    @Test
    public void questionAndTextChoices() throws Exception { // ReadingComprehension3
        walk(new StudyRun("SH0021"), "EB21", "EB22");
        walk(new StudyRun("SH0111"), "PB11", "PB12");
        walk(new StudyRun("SH0121"), "PBH1", "PBH2");
        walk(new StudyRun("SH0103"), "PBK1", "PBK2");
        walk(new StudyRun("SH0101"), "PBL1", "PBL2");
    }

    @Test
    public void pictureQuestionAndChoices() throws Exception { // ReadingComprehension1, ReadingComprehension2
        walk(new StudyRun("SH0001", StudyRun.done(2)), "EBK3", "EBK4");
        walk(new StudyRun("SH0003", StudyRun.done(2)), "EBK3B", "EBK4");
        walk(new StudyRun("SH0011", StudyRun.done(2)), "EB13", "EB14");
    }

    @Test
    public void sentenceAndPictureChoices() throws Exception { // ReadingComprehension4
        StudyRun run = new StudyRun("SH0002", StudyRun.done(2)).waitStep("EBK3A", "imgExample");
        for (int n = 1; n <= 3; n++) {
            run.until("txtNumber", n + ".").ready();
            int right = run.pictures("imgExample").indexOf("EB0002-3-" + n + "-1"); // the first example is right
            int at = n == 1 ? 1 - right : right;
            run.tap("viewTouchArea", at).tap("viewTouchArea", at);
        }
        finish(run, "EBK4", "EB0002-3-");
    }

    /** Answers the step's three questions by their choice text (the first one wrong), then its result. */
    private static void walk(StudyRun run, String step, String next) {
        run.waitStep(step, "txtExample");
        JsonObject book = run.app.server.store().books.get(run.app.server.store().studies.get(run.historyId).get("BookId").getAsString());
        JsonArray questions = book.getAsJsonObject("content").getAsJsonArray("questions");
        for (int n = 1; n <= questions.size(); n++) {
            JsonArray examples = questions.get(n - 1).getAsJsonObject().getAsJsonArray("Examples");
            run.until("txtNumber", n + ".").ready();
            if (n == 1) {
                run.tapText(examples.get(1).getAsString()).tapText(examples.get(1).getAsString()).ready();
                if (!run.shows("txtNumber", "1.")) continue;
            }
            run.tapText(examples.get(0).getAsString()).tapText(examples.get(0).getAsString());
        }
        finish(run, next, book.get("BookId").getAsString() + "-" + (step.endsWith("1") ? "1" : "3") + "-");
    }

    /** The result's OK leads into the next step; the first question was saved wrong, the second right. */
    private static void finish(StudyRun run, String next, String quiz) {
        run.until("btnFinish", "OK").tapText("OK").waitStep(next, "quizInfo");
        String step = quiz.substring(quiz.length() - 2, quiz.length() - 1);
        JsonObject first = run.answers(step).getAsJsonObject(quiz + "1");
        assertEquals(first.toString(), first.get("OX").getAsString().equals("1") ? "2" : "1", first.get("AnswerCount").getAsString());
        assertEquals("1", run.answers(step).getAsJsonObject(quiz + "2").get("OX").getAsString());
        assertEquals(3, run.answers(step).size());
        run.stop();
    }
}
