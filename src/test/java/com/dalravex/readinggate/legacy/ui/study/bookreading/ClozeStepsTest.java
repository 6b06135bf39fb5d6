package com.dalravex.readinggate.legacy.ui.study.bookreading;

import static org.junit.Assert.assertEquals;

import com.dalravex.readinggate.start.AppDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Family F, cloze (EB24, PB1C4, PBL4, PBH4 typed into the study page; PB14, PBK4 picked): the missing words of
 * each sentence, the first time wrong; each answer judged and saved; the step ends into the writing step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class ClozeStepsTest {

    @Test
    public void wordsTypedIntoThePage() throws Exception { // ClozeTest1, ClozeTest3
        type(new StudyRun("SH0021", StudyRun.done(3)), "EB24", "EB25");
        type(new StudyRun("SH0113", StudyRun.done(3)), "PB1C4", "PBL5GF");
        type(new StudyRun("SH0101", StudyRun.done(3)), "PBL4", "PBL5GF");
        type(new StudyRun("SH0121", StudyRun.done(3)), "PBH4", "PBH5");
    }

    @Test
    public void wordsPicked() throws Exception { // ClozeTest2
        pick(new StudyRun("SH0111", StudyRun.done(3)), "PB14", "PB15");
        pick(new StudyRun("SH0103", StudyRun.done(3)), "PBK4", "PBK5");
    }

    /** Each cloze item: its right words and its first wrong set. */
    private static List<String[]> items(StudyRun run, String join) {
        String book = run.app.server.store().studies.get(run.historyId).get("BookId").getAsString();
        List<String[]> out = new ArrayList<>();
        for (com.google.gson.JsonElement e : run.app.server.store().books.get(book).getAsJsonObject("content").getAsJsonArray("cloze")) {
            JsonObject item = e.getAsJsonObject();
            out.add(new String[]{words(item.getAsJsonArray("Answers"), join), words(item.getAsJsonArray("Wrong").get(0).getAsJsonArray(), join)});
        }
        return out;
    }

    private static String words(JsonArray a, String join) {
        List<String> out = new ArrayList<>();
        a.forEach(w -> out.add(w.getAsString()));
        return String.join(join, out);
    }

    /** The page's part: what is typed into the blanks comes back to the app as GET_STR. */
    private static void type(StudyRun run, String step, String next) {
        run.waitStep(step, "webView");
        List<String[]> items = items(run, "^");
        for (int n = 1; n <= items.size(); n++) {
            run.until("txtNumber", n + ".").ready();
            if (n == 1) {
                run.app.navigate("rg://?cmd=GET_STR&value=" + items.get(0)[1]);
                run.until("txtLifeCount", "2").ready();
            }
            run.app.navigate("rg://?cmd=GET_STR&value=" + items.get(n - 1)[0]);
        }
        finish(run, next, items.size());
    }

    /** Picks the right words among the choices (the first time a wrong set); the whole sentence is shown after. */
    private static void pick(StudyRun run, String step, String next) {
        run.waitStep(step, "txtExample");
        List<String[]> items = items(run, " - ");
        for (int n = 1; n <= items.size(); n++) {
            run.until("txtNumber", n + ".").ready();
            String choice = items.get(n - 1)[n == 1 ? 1 : 0];
            run.tapText(choice).tapText(choice).until("btnClose", "Next").ready().tap("btnClose");
        }
        finish(run, next, items.size());
    }

    /** The result's OK leads into the writing step; the first answer was saved wrong or right later, the second right. */
    private static void finish(StudyRun run, String next, int count) {
        run.until("btnFinish", "OK").tapText("OK").waitStep(next, "quizMenu");
        String book = run.app.server.store().studies.get(run.historyId).get("BookId").getAsString();
        JsonObject first = run.answers("4").getAsJsonObject(book + "-4-1");
        assertEquals(first.toString(), first.get("OX").getAsString().equals("1") ? "2" : "1", first.get("AnswerCount").getAsString());
        assertEquals("1", run.answers("4").getAsJsonObject(book + "-4-2").get("OX").getAsString());
        assertEquals(count, run.answers("4").size());
        run.stop();
    }
}
