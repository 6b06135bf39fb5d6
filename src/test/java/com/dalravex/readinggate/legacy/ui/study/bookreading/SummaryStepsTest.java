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
 * Family E, summary, order and true-or-false (EB14, EB23, PB13, PBK3, PBL3, PBH3; EB14N, EB23N, PB13N, PBH3N,
 * PBL3N): the story's sentences picked in order, or each statement judged true or false; the first answer wrong;
 * each judged and saved; the step ends into the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class SummaryStepsTest {

    @Test
    public void sentencesInOrder() throws Exception { // Summary1, Summary2
        order(new StudyRun("SH0011", StudyRun.done(3)), "EB14", "EB15", "4");
        order(new StudyRun("SH0021", StudyRun.done(2)), "EB23", "EB24", "3");
        order(new StudyRun("SH0111", StudyRun.done(2)), "PB13", "PB14", "3");
        order(new StudyRun("SH0103", StudyRun.done(2)), "PBK3", "PBK4", "3");
        order(new StudyRun("SH0101", StudyRun.done(2)), "PBL3", "PBL4", "3");
        order(new StudyRun("SH0121", StudyRun.done(2)), "PBH3", "PBH4", "3");
    }

    @Test
    public void trueOrFalse() throws Exception { // TrueOrFalse
        judge(new StudyRun("SH0012", StudyRun.done(3)), "EB14N", "EB15", "4");
        judge(new StudyRun("SH0022", StudyRun.done(2)), "EB23N", "EB24", "3");
        judge(new StudyRun("SH0112", StudyRun.done(2)), "PB13N", "PB14", "3");
        judge(new StudyRun("SH0122", StudyRun.done(2)), "PBH3N", "PBH4", "3");
        judge(new StudyRun("SH0102", StudyRun.done(2)), "PBL3N", "PBL4", "3");
    }

    private static JsonArray content(StudyRun run, String part) {
        String book = run.app.server.store().studies.get(run.historyId).get("BookId").getAsString();
        return run.app.server.store().books.get(book).getAsJsonObject("content").getAsJsonArray(part);
    }

    /** Picks the summary sentences in the story's order (the first time the second one). */
    private static void order(StudyRun run, String step, String next, String stepNo) {
        run.waitStep(step, "txtExample");
        JsonArray summary = content(run, "summary");
        for (int n = 1; n <= summary.size(); n++) {
            String sentence = summary.get(n - 1).getAsString();
            run.until("txtNumber", n + ".").ready();
            if (n == 1) {
                String wrong = summary.get(1).getAsString();
                run.tapText(wrong).tapText(wrong).until("txtLifeCount", "2").ready();
            }
            run.tapText(sentence).tapText(sentence);
        }
        run.until("btnFinish", "Finish").tapText("Finish");
        finish(run, next, stepNo, summary.size());
    }

    /** Judges each statement true or false (the first time wrongly). */
    private static void judge(StudyRun run, String step, String next, String stepNo) {
        run.waitStep(step, "txtTrue");
        JsonArray statements = content(run, "truefalse");
        for (int n = 1; n <= statements.size(); n++) {
            boolean isTrue = statements.get(n - 1).getAsJsonObject().has("True");
            run.until("txtNumber", n + ".").ready().tapText(isTrue == (n == 1) ? "False" : "True").tap("btnGo");
            run.until("btnClose", "Next").ready().tap("btnClose");
        }
        finish(run, next, stepNo, statements.size());
    }

    /** The result's OK leads into the next step; the first answer was saved wrong or right later, the second right. */
    private static void finish(StudyRun run, String next, String stepNo, int count) {
        run.until("btnFinish", "OK").tapText("OK").waitStep(next, "quizInfo");
        String book = run.app.server.store().studies.get(run.historyId).get("BookId").getAsString();
        JsonObject first = run.answers(stepNo).getAsJsonObject(book + "-" + stepNo + "-1");
        assertEquals(first.toString(), first.get("OX").getAsString().equals("1") ? "2" : "1", first.get("AnswerCount").getAsString());
        assertEquals("1", run.answers(stepNo).getAsJsonObject(book + "-" + stepNo + "-2").get("OX").getAsString());
        assertEquals(count, run.answers(stepNo).size());
        run.stop();
    }
}
