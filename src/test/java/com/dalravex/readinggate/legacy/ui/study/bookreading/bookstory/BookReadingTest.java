package com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.BookReadingVideoFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb1.EB11Fragment;
import com.dalravex.readinggate.start.AppDriver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An e-book's story from the study start: the pages from Book.json in the story page, the narration, the
 * settings and the word list, the menu (movie, start study), what the server keeps (reading start and end, skin,
 * bookmark), and the quiz started from the story.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class BookReadingTest {

    @Test
    public void theStoryIsReadListenedToAndLeadsIntoTheQuiz() throws Exception {
        // "Sam's Kite" (EB0011, level 1B) with listen-and-repeat, as the server sets it; the page shows page 1
        AppDriver app = story("SH0011", "Y");
        JsonObject saved = app.server.store().studies.get("SH0011").getAsJsonObject("state");
        assertEquals("1", saved.get("ReadCount").getAsString());
        // no quiz while listen-and-repeat runs
        tap(app, "id:ibtnMenu");
        tap(app, "학습 시작");
        assertTrue(app.screen().contains("듣고 따라하기 중에는 학습을 시작할 수 없습니다."));
        tap(app, "확인");
        // play: the narration turns the pages to the end, reads the book again, then the child has the book
        tap(app, "id:ibtnPlay");
        assertTrue(app.until(() -> AppDriver.LOADED.stream().filter("javascript:nextPage();"::equals).count() == 3
                && AppDriver.LOADED.get(AppDriver.LOADED.size() - 1).equals("javascript:enableText(true);"), 30000));
        assertEquals("Y", saved.get("ReadStoryYn").getAsString());
        // the settings: one page at a time (kept for the user), skin 4 (saved); the word list
        tap(app, "id:ibtnSettings");
        tap(app, "One page at a time");
        tap(app, "4");
        tap(app, "Close");
        assertEquals(12, LegacyInterface.getInstance().getPlayMode());
        assertEquals("3", app.server.store().users.get("S0001").getAsJsonObject("state").getAsJsonObject("skins").get("1").getAsString());
        tap(app, "id:ibtnWord");
        assertTrue(app.screen().contains("\"kite\" \"연\""));
        tap(app, "Close");
        // the movie, and back to the story
        tap(app, "id:ibtnMenu");
        tap(app, "동영상 보기");
        assertTrue(fragment(app) instanceof BookReadingVideoFragment);
        String movie = AppDriver.LOADED.get(AppDriver.LOADED.size() - 1);
        assertTrue(movie, movie.contains("v7/ViewAnimation.jsp?") && movie.contains("EB0011.mp4"));
        app.activity().onBackPressed();
        app.pump(1000);
        assertTrue(fragment(app) instanceof StudyBookReadingFragment);
        // start the study: rated 3 stars, the first step
        tap(app, "id:ibtnMenu");
        tap(app, "학습 시작");
        tap(app, "id:btnStar3");
        assertEquals("30", saved.get("Preference").getAsString());
        assertTrue(app.until(() -> fragment(app) instanceof EB11Fragment, 20000));
        app.stop();
    }

    @Test
    public void aLevel2BookKeepsItsPageForNextTime() throws Exception {
        // "Sam's Kite (2A)" without listen-and-repeat: the child turns to page 3 and leaves
        AppDriver app = story("SH0021", "N");
        app.navigate("rg://?cmd=CHANGE_PAGE&page=3");
        tap(app, "id:ibtnMenu");
        tap(app, "나가기");
        assertEquals("3", app.server.store().studies.get("SH0021").getAsJsonObject("state").get("EBBookMark").getAsString());
        // the next time: asked to go on from there, yes: the story page goes to page 3
        app.startStudy("SH0021");
        assertTrue(app.until(() -> fragment(app) instanceof StudyBookReadingFragment, 20000));
        app.pump(2000);
        app.navigate("rg://?cmd=INIT_SLIDER");
        tap(app, "Yes");
        assertEquals("javascript:currentPage(3);", AppDriver.LOADED.get(AppDriver.LOADED.size() - 1));
        app.stop();
    }

    /** The app started, student1 logged in, the study (listen-and-repeat as given) started, its story page loaded. */
    private static AppDriver story(String historyId, String listenAndRepeat) throws Exception {
        AppDriver app = new AppDriver();
        JsonObject study = app.server.store().studies.get(historyId);
        study.add("info", JsonParser.parseString("{'ListenAndRepeatYn':'" + listenAndRepeat + "'}"));
        app.launchLoggedIn().startStudy(historyId);
        assertTrue(app.until(() -> fragment(app) instanceof StudyBookReadingFragment, 30000));
        app.pump(2000);
        app.navigate("rg://?cmd=CHANGE_PAGE&page=1");
        app.navigate("rg://?cmd=INIT_SLIDER");
        app.pump(2000);
        return app;
    }

    /** The fragment on top of the study screen. */
    private static Fragment fragment(AppDriver app) {
        if (!(app.activity() instanceof FragmentActivity)) return null;
        Fragment top = null;
        for (Fragment f : ((FragmentActivity) app.activity()).getSupportFragmentManager().getFragments()) {
            if (f.getId() != 0) top = f;
        }
        return top;
    }

    /** The user's tap on the shown text (or "id:name"), once it shows; then the app runs on a while. */
    private static void tap(AppDriver app, String what) {
        boolean id = what.startsWith("id:");
        if (!app.until(() -> id ? app.clickId(what.substring(3)) : app.click(what), 20000)) {
            throw new AssertionError(what + " not shown\n" + app.screen());
        }
        app.pump(3000);
    }
}
