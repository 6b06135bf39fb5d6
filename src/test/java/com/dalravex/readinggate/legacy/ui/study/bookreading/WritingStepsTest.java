/*
 * Drives every writing step through StudyRun, with the steps before it marked done, and checks
 * both the screen and what the fake server keeps for the study. Sentence steps are solved by
 * tapping word cards: the first sentence in shown order, which uses a life, and then the right
 * cards word by word. Free-writing steps fill the pager's pages, save for later, and submit. The
 * revision view and the rewrite step are opened by extra study values passed to StudyRun. The
 * helpers `cards`, `page` and `decode` read the card layout, the shown page input and the saved
 * page texts. Every path ends through `end`, which waits for FINISH_STUDY to reach the web page.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.start.AppDriver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Family G, writing (EBK4, EB15, PB15, PBK5; EB25, EB25N, EB25R, PBH5, PBH5N, PBL5, PBL5N, PBL5GF, PBL5GN; the
 * revision views EB25RV, PBH5RV, PBL5RV; the rewriting EB25RW, PBH5RW, PBL5RW): sentences built from word cards and
 * judged; free writing saved for later, submitted with a request for revision; the teacher's revision shown; the
 * rewritten text sent with SaveRewriteResult. Writing is the last step, so each study ends into the web app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class WritingStepsTest {

    @Test
    public void sentenceCards() throws Exception { // WritingActivity1
        // EBK4 follows three done steps and saves its answers under step "4"; the other books
        // reach their sentence step after four and save under "5".
        build(new StudyRun("SH0001", StudyRun.done(3)), "EBK4", "4");
        build(new StudyRun("SH0011", StudyRun.done(4)), "EB15", "5");
        build(new StudyRun("SH0111", StudyRun.done(4)), "PB15", "5");
        build(new StudyRun("SH0103", StudyRun.done(4)), "PBK5", "5");
    }

    @Test
    public void writingSavedAndSubmittedForRevision() throws Exception { // WritingActivity2
        write(new StudyRun("SH0021", StudyRun.done(4)), "EB25");
        write(new StudyRun("SH0022", StudyRun.done(4)), "EB25N");
        // The extra pair sets Step5WritingType on SH0021's study, and with it the same history
        // opens the EB25R variant instead of EB25.
        write(new StudyRun("SH0021", StudyRun.done(4), "Step5WritingType", "046002"), "EB25R");
        write(new StudyRun("SH0121", StudyRun.done(4)), "PBH5");
        write(new StudyRun("SH0122", StudyRun.done(4)), "PBH5N");
        write(new StudyRun("SH0131", StudyRun.done(4)), "PBL5");
        write(new StudyRun("SH0132", StudyRun.done(4)), "PBL5N");
        write(new StudyRun("SH0101", StudyRun.done(4)), "PBL5GF");
        write(new StudyRun("SH0102", StudyRun.done(4)), "PBL5GN");
    }

    @Test
    public void revisionShownAndRewritingSent() throws Exception { // Revision, ReWriting
        // Each pair gives a history and a step prefix; the same history is run twice, first in the
        // revision view (prefix plus "RV") and then in the rewrite step (prefix plus "RW").
        for (String[] s : new String[][]{{"SH0021", "EB25"}, {"SH0123", "PBH5"}, {"SH0101", "PBL5"}}) {
            // The expected image URL below has app.serverUrl where the value holds "{host}", and
            // the comment "Good%20work." must reach the page decoded as "Good work.".
            StudyRun view = new StudyRun(s[0], StudyRun.done(4), "RevisionStatusCode", "028009",
                    "RevisionImagePath", "{host}files/img/revision-" + s[1] + ".png", "RevisionComment", "Good%20work.");
            view.waitStep(s[1] + "RV", "btnWriting").tap("btnStart");
            String image = "javascript:setRevision1(\"" + view.app.serverUrl + "files/img/revision-" + s[1] + ".png\")";
            assertTrue(view.app.until(() -> AppDriver.LOADED.contains(image)
                    && AppDriver.LOADED.contains("javascript:setComment(\"Good work.\");"), 5000));
            view.stop();

            // The saved writing under "5" holds two pages joined by "┒", with "+" for spaces; the
            // rewrite input must show them decoded, each followed by a blank line.
            StudyRun run = new StudyRun(s[0], StudyRun.done(4).andThen(state -> state.add("texts",
                    JsonParser.parseString("{\"5\":\"Sam+had+a+kite.┒It+got+stuck.\"}"))),
                    "RevisionStatusCode", "028010", "RewriteReason", "077001");
            run.waitStep(s[1] + "RW", "btnStart").tap("btnStart").tap("btnFunction"); // Re-Writing opens the input
            assertEquals("Sam had a kite.\n\nIt got stuck.\n\n", run.text("edtRwInput"));
            // The FINISH_STUDY count is taken before Submit, so the wait below only passes on a
            // new message.
            int finished = run.app.sentToPage("FINISH_STUDY").size();
            run.type("edtRwInput", "Sam had a red kite. It got stuck in a tree.").tap("btnFunction"); // Submit
            assertTrue(run.app.until(() -> run.app.sentToPage("FINISH_STUDY").size() > finished, 10000));
            // The rewrite is saved under "texts" key "7", with "+" for spaces, and the status goes
            // back to "028001".
            assertEquals("Sam+had+a+red+kite.+It+got+stuck+in+a+tree.", run.saved().getAsJsonObject("texts").get("7").getAsString());
            assertEquals("028001", run.saved().get("RevisionStatusCode").getAsString());
            run.stop();
        }
    }

    @Test
    public void sentenceWrongTwiceIsShownAndScoredWrong() throws Exception { // two tries a sentence
        StudyRun run = new StudyRun("SH0001", StudyRun.done(3)).waitStep("EBK4", "layoutExample");
        for (String life : new String[]{"2", "1"}) {
            run.until("txtLifeCount", life).ready();
            for (TextView card : cards(run)) card.performClick(); // the shown order, never the right one
        }
        run.until("txtCorrectAnswer", "The hen finds a seed.").ready();
        assertEquals(0, cards(run).size()); // no third try: the sentence is shown, Go moves on
        // After two wrong tries, the right sentence is shown in scarlet.
        assertEquals(run.app.app().getColor(R.color.scarlet), ((TextView) run.shown("txtCorrectAnswer")).getCurrentTextColor());
        run.tap("btnGo").until("txtNumber", "2.").ready();
        // The second sentence is built right on the first try, taking for each word the first
        // shown card with that text.
        for (String word : "She bakes good bread.".split(" ")) {
            for (TextView card : cards(run)) if (card.getText().toString().equals(word)) { card.performClick(); break; }
        }
        run.until("txtCorrectAnswer", "She bakes good bread.").ready().tap("btnGo").until("btnFinish", "OK");
        // The first sentence is saved wrong (OX "2") after its two tries (AnswerCount "2").
        JsonObject first = run.answers("4").getAsJsonObject("EB0001-4-1");
        assertEquals("2", first.get("OX").getAsString());
        assertEquals("2", first.get("AnswerCount").getAsString());
        assertEquals("50", run.saved().get("ScoreStep4").getAsString()); // 0 + 1 of 2
        run.stop();
    }

    @Test
    public void submitNeedsTheWordCountAndEveryPage() throws Exception {
        // Step5WordMin "10" sets the word count that Submit waits for.
        StudyRun run = new StudyRun("SH0021", StudyRun.done(4), "Step5WritingType", "046002", "Step5WordMin", "10");
        start(run, "EB25R");
        // The double space does not count as a word, so "Sam flies a  kite." gives 4.
        page(run).setText("Sam flies a  kite.");
        assertEquals("4 words", run.text("txtWordCount"));
        assertFalse(run.shown("btnFunction").isEnabled()); // Submit waits for 10 words
        run.tap("ibtnNextInput");
        // The count covers every page, and a newline separates words too: 4 words here plus 8 on
        // this page make 12.
        page(run).setText("It is\nred. It was fun and windy.");
        assertEquals("12 words", run.text("txtWordCount"));
        assertTrue(run.shown("btnFunction").isEnabled());
        run.tap("ibtnPrevInput").tap("btnFunction"); // the third page is blank: told, and taken to it
        run.tapText(run.app.app().getString(R.string.ok));
        assertEquals("3/3", run.text("txtPage"));
        page(run).setText("Fun.");
        // With every page filled, Submit brings up the revision question instead of the blank-page
        // notice.
        run.tap("btnFunction").until("btnRevisionCancel", null);
        run.tap("btnRevisionCancel"); // submit without asking for revision
        assertTrue(run.app.until(() -> run.saved().has("EndDate"), 10000));
        // The three pages come back exactly as typed, including the double space and the newline.
        assertEquals(List.of("Sam flies a  kite.", "It is\nred. It was fun and windy.", "Fun."),
                decode(run.saved().getAsJsonObject("texts").get("5").getAsString()));
        // No revision was asked for, so no submit count is saved.
        assertFalse(run.saved().has("RevisionSubmitCount"));
        end(run);
    }

    @Test
    public void limitedRevisionsUsedUpEndWritingAtStart() throws Exception {
        // With Step5RevisionType "L" and one revision already submitted, the study ends as soon as
        // it starts, without a writing page.
        StudyRun run = new StudyRun("SH0021", StudyRun.done(4), "Step5RevisionType", "L", "RevisionSubmitCount", "1");
        run.until("btnRevisionSubmit", "OK"); // the start counts down, then: no revision left, nothing to write
        assertEquals("EB25", run.step());
        assertTrue(run.saved().has("EndDate"));
        assertFalse(run.saved().has("RevisionSubmitCount"));
        run.tap("btnRevisionSubmit");
        end(run);
    }

    /** Builds each of the book's sentences from its cards: the first in the shown (wrong) order, then right. */
    private static void build(StudyRun run, String step, String no) throws Exception {
        run.waitStep(step, "layoutExample");
        // The book is found through the study's BookId in the fake server's store, and its content
        // lists the sentences in order.
        JsonObject book = run.app.server.store().books.get(run.app.server.store().studies.get(run.historyId).get("BookId").getAsString());
        List<String> sentences = new ArrayList<>();
        book.getAsJsonObject("content").getAsJsonArray("sentences").forEach(e -> sentences.add(e.getAsString()));
        for (int n = 1; n <= sentences.size(); n++) {
            String sentence = sentences.get(n - 1);
            run.until("txtNumber", n + ".").ready();
            if (n == 1) {
                // Tapping every card in shown order makes a wrong sentence and costs a life, from
                // 2 to 1, and all five cards come back for the second try.
                for (TextView card : cards(run)) card.performClick();
                run.until("txtLifeCount", "1").ready();
                assertEquals(5, cards(run).size()); // the cards come back for the second try
            }
            // The cards are read again for each word, and only the first card with matching text
            // is tapped.
            for (String word : sentence.split(" ")) {
                for (TextView card : cards(run)) {
                    if (card.getText().toString().equals(word)) {
                        card.performClick();
                        break;
                    }
                }
            }
            run.until("txtCorrectAnswer", sentence).ready().tap("btnGo");
        }
        run.until("btnFinish", "OK").tapText("OK");
        // Answers are keyed BookId-step-number. The first sentence counts as right (OX "1") on its
        // second try (AnswerCount "2"), and its URL-encoded StudentAnswer decodes back to the
        // sentence.
        JsonObject first = run.answers(no).getAsJsonObject(book.get("BookId").getAsString() + "-" + no + "-1");
        assertEquals("1", first.get("OX").getAsString());
        assertEquals("2", first.get("AnswerCount").getAsString());
        assertEquals(sentences.get(0), Util.UrlDecoding(first.get("StudentAnswer").getAsString()));
        // One answer is saved per sentence.
        assertEquals(sentences.size(), run.answers(no).size());
        end(run);
    }

    /** The shown cards of the sentence, in screen order. */
    private static List<TextView> cards(StudyRun run) {
        ViewGroup layout = (ViewGroup) run.shown("layoutExample");
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            // Only visible TextViews without an id count as cards, so the layout's other children
            // with ids are skipped.
            if (v.getId() == View.NO_ID && v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add((TextView) v);
        }
        return out;
    }

    /** Writes every empty page, saves for later, then submits and asks for the teacher's revision. */
    private static void write(StudyRun run, String step) {
        start(run, step);
        // The page counter reads "current/total", so "1/3" gives 3 pages.
        int pages = Integer.parseInt(run.text("txtPage").split("/")[1]);
        List<String> written = new ArrayList<>();
        for (int p = 1; p <= pages; p++) {
            run.until("txtPage", p + "/" + pages);
            // Only blank pages are filled, so text a page already holds is kept and expected back
            // as it stands.
            if (page(run).getText().length() == 0) page(run).setText("My answer " + p + " is here.");
            written.add(page(run).getText().toString());
            if (p < pages) run.tap("ibtnNextInput");
        }
        // A save for later must store the pages under "texts" key "5" before Submit is tried.
        run.tap("btnTempSave");
        assertTrue(run.app.until(() -> run.saved().has("texts")
                && written.equals(decode(run.saved().getAsJsonObject("texts").get("5").getAsString())), 5000));
        // Submitting with a revision request ends the study, saves RevisionSubmitCount "1", and
        // sets the status to "028001".
        run.tap("btnFunction").until("btnRevisionSubmit", null).tap("btnRevisionSubmit"); // Submit, ask for revision
        assertTrue(run.app.until(() -> run.saved().has("EndDate"), 10000));
        assertEquals("1", run.saved().get("RevisionSubmitCount").getAsString());
        assertEquals("028001", run.saved().get("RevisionStatusCode").getAsString());
        end(run);
    }

    /** Waits for the writing's start popup (its pages set up behind it), then taps Start. */
    private static void start(StudyRun run, String step) {
        run.waitStep(step, "vpgInput");
        // The counter only holds "/" once the pager's pages are set up, and Start must be shown as
        // well before it is tapped.
        assertTrue(run.app.until(() -> run.text("txtPage").contains("/") && run.shown("btnStart") != null, 10000));
        run.tap("btnStart");
    }

    /** The input of the page the pager shows. */
    private static EditText page(StudyRun run) {
        ViewPager pager = (ViewPager) run.shown("vpgInput");
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each pager child wraps a page whose tag holds its index; the page whose tag equals
            // the current item is the one shown.
            ViewGroup page = (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (page.getTag().equals(pager.getCurrentItem())) return (EditText) page.getChildAt(0);
        }
        // Fails when no child matches the current item.
        throw new AssertionError("no page shown");
    }

    private static List<String> decode(String saved) {
        List<String> out = new ArrayList<>();
        // The -1 limit keeps trailing empty parts, so a blank last page still gives an entry and
        // the list keeps one string per page.
        for (String part : saved.split("┒", -1)) out.add(Util.UrlDecoding(part));
        return out;
    }

    /** The study's end popup shows; closing it hands the study back to the web app. */
    private static void end(StudyRun run) {
        // The count is taken before the popup is closed, so only a new FINISH_STUDY passes the
        // wait.
        int before = run.app.sentToPage("FINISH_STUDY").size();
        run.until("ibtnClose", null).tap("ibtnClose");
        assertTrue(run.app.until(() -> run.app.sentToPage("FINISH_STUDY").size() > before, 10000));
        run.stop();
    }
}
