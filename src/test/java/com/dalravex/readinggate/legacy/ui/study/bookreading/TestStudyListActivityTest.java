/*
 * Checks that TestStudyListActivity lists the server's assignments and that a row starts the right
 * study. The helper open starts the app and sends the LOGIN lines from examples/login.jsonl. It
 * then opens the list and waits until it has rows. The helper tap clicks rows by level name. One
 * test checks that a book row loads its story and what the started intent carries; the other
 * checks that a PreK row opens PreKActivity with its study id.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.content.Intent;
import android.widget.ListView;

import com.dalravex.readinggate.legacy.model.ToDoBookInfo;
import com.dalravex.readinggate.legacy.ui.study.bookreading.prek.PreKActivity;
import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class TestStudyListActivityTest {
    /** student1 logged in: the screen lists the server's assignments; a tap on a book starts its study. */
    @Test
    public void listsTheAssignmentsAndStartsTheStudyOfTheChosenBook() throws Exception {
        AppDriver app = new AppDriver();
        ListView list = open(app);
        // Each row shows its title and level name on two lines.
        assertTrue(app.screen(), app.screen().contains("Title : The Little Red Hen\nLevelName : EB-KC-001"));

        tap(list, "EB-KC-001");
        // The story's URL holds the level name and the book id.
        assertTrue(app.screen(), app.until(() -> app.screen().contains("/EB-KC-001_EB0001/Ebook.html"), 8000));
        Intent started = app.activity().getIntent();
        // KEY_SKIP_BOOKREADING is true, and KEY_BOOK_INFO carries the book as JSON with its
        // StudyId.
        assertTrue(started.getBooleanExtra(StudyQuizActivity.KEY_SKIP_BOOKREADING, false));
        assertTrue(started.getStringExtra(StudyQuizActivity.KEY_BOOK_INFO).contains("\"StudyId\":\"ST0001\""));
        app.stop();
    }

    /** A PreK lesson of the list opens the PreK screen with its study's ids. */
    @Test
    public void aPreKLessonOpensThePreKScreen() throws Exception {
        AppDriver app = new AppDriver();
        tap(open(app), "EB-PK-101");
        assertTrue(app.screen(), app.until(() -> app.activity() instanceof PreKActivity, 5000));
        assertEquals("ST0901", app.activity().getIntent().getStringExtra("KEY_STUDY_ID"));
        app.stop();
    }

    private static ListView open(AppDriver app) throws Exception {
        app.launch();
        app.pump(1500);
        // Only lines naming LOGIN are sent; all other lines in the file are skipped.
        for (String line : Files.readAllLines(Paths.get("examples/login.jsonl"))) if (line.contains("\"LOGIN\"")) app.send(line);
        app.pump(1000);
        app.launch(new Intent(app.app(), TestStudyListActivity.class));
        // The list is found before its rows load, then polled until it has any.
        ListView list = AppDriver.find(app.activity().getWindow().getDecorView(), ListView.class);
        assertTrue(app.until(() -> list.getCount() > 0, 5000));
        return list;
    }

    private static void tap(ListView list, String levelName) {
        for (int i = 0; i < list.getCount(); i++) {
            // Every row with the level name is clicked, with a null view and its position as id;
            // if no row matches, nothing happens, and the test then fails at its wait.
            if (((ToDoBookInfo) list.getItemAtPosition(i)).getLevelName().equals(levelName)) list.performItemClick(null, i, i);
        }
    }
}
