/*
 * Drives EBNavigation.getStepUri with no server behind it. Each case builds a RecordingStudy, may
 * switch it to complete mode, and attaches a hand-filled StudyInfoData to the navigation. It then
 * reads back the page name for one step. Both uri overloads share this setup. The short one leaves
 * average, writing type and revision empty and the study not complete, so only skin, level, genre
 * and step count.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalravex.readinggate.legacy.study.bookreading.eb.EBNavigation;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The e-book step page EBNavigation.getStepUri picks by skin, level, genre, average, writing type
 * and revision status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EBNavigationStepUriTest {

    /**
     * The navigation's inputs come from the studyInfo field set here, so each result depends only
     * on the arguments and the step.
     */
    private static String uri(boolean complete, String skinCode, String level, String genre, String average,
                              String writingType, String revision, String step) {
        RecordingStudy study = new RecordingStudy("001006", "student");
        // Complete mode is what lets the average count: with complete false, an average of 90
        // still gives EB22 at step 2.
        if (complete) study.changeModeComplete();
        StudyNavigation navigation = new EBNavigation(study, "001006");
        StudyInfoData info = new StudyInfoData();
        info.SkinCode = skinCode;
        info.LevelName = level;
        info.GenreCode = genre;
        info.Average = average;
        info.Step5WritingType = writingType;
        info.RevisionStatusCode = revision;
        navigation.studyInfo = info;
        return navigation.getStepUri(step);
    }

    /**
     * Used by the level and genre cases, where the average, writing type and revision status must
     * stay empty so that no suffix of theirs appears.
     */
    private static String uri(String skinCode, String level, String genre, String step) {
        return uri(false, skinCode, level, genre, "", "", "", step);
    }

    @Test
    public void levelAndGenreVariants() {
        // Level KA adds the A suffix at both steps 1 and 3, while KB adds B only at step 3: KB at
        // step 1 gives plain EBK1, and 1A versus 1B does the same for EB11A versus EB11.
        assertEquals("EBK1A", uri("039004", "KA", "", "1"));
        assertEquals("EBK3A", uri("039004", "KA", "", "3"));
        assertEquals("EBK3B", uri("039004", "KB", "", "3"));
        assertEquals("EBK1", uri("039004", "KB", "", "1"));
        assertEquals("EB11A", uri("039005", "1A", "", "1"));
        assertEquals("EB11", uri("039005", "1B", "", "1"));
        // Genre 015010 adds N at EB1's step 4 and at EB2's step 3, while genre 015001 adds nothing
        // at the same steps.
        assertEquals("EB14N", uri("039005", "1B", "015010", "4"));
        assertEquals("EB14", uri("039005", "1B", "015001", "4"));
        assertEquals("EB23N", uri("039006", "2A", "015010", "3"));
        assertEquals("EB23", uri("039006", "2A", "015001", "3"));
    }

    @Test
    public void vocabularyTestOnlyWhenCompleteWithAverage70() {
        // The average bound is inclusive: 85.5 and 70 give the T page when complete, 69.9 does
        // not, and not complete with 90 does not either.
        assertEquals("EB22T", uri(true, "039006", "2A", "", "85.5", "", "", "2"));
        assertEquals("EB22T", uri(true, "039006", "2A", "", "70", "", "", "2"));
        assertEquals("EB22", uri(true, "039006", "2A", "", "69.9", "", "", "2"));
        assertEquals("EB22", uri(false, "039006", "2A", "", "90", "", "", "2"));
    }

    @Test
    public void writingStepByRevisionThenWritingType() {
        // Revision status is checked first: 028010 gives RW even with writing type 046002, and
        // 028009 or 028006 give RV. Only with an empty revision does the writing type pick N
        // (046004, 046003), R (046002) or no suffix (046001).
        assertEquals("EB25RW", uri(false, "039006", "2A", "", "", "046002", "028010", "5"));
        assertEquals("EB25RV", uri(false, "039006", "2A", "", "", "", "028009", "5"));
        assertEquals("EB25RV", uri(false, "039006", "2A", "", "", "", "028006", "5"));
        assertEquals("EB25N", uri(false, "039006", "2A", "", "", "046004", "", "5"));
        assertEquals("EB25N", uri(false, "039006", "2A", "", "", "046003", "", "5"));
        assertEquals("EB25R", uri(false, "039006", "2A", "", "", "046002", "", "5"));
        assertEquals("EB25", uri(false, "039006", "2A", "", "", "046001", "", "5"));
        // EB1 has one writing page whatever the type.
        assertEquals("EB15", uri(false, "039005", "1B", "", "", "046002", "", "5"));
    }
}
