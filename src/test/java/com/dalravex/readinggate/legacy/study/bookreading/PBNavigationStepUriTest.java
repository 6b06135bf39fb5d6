/*
 * Drives PBNavigation.getStepUri on hand-built StudyInfoData, as the e-book test does, but splits
 * the inputs over two builders. info sets skin, level and one type letter. with adds genre,
 * revision status and the student writing type code to the same object and returns it, so the
 * calls nest. Each uri call makes a fresh RecordingStudy and navigation, so complete mode from one
 * case never reaches another. The expectations show the type letter, and not only the skin code,
 * choosing between the PBL, PBK, PB1 and PBH families.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The paper-book step page PBNavigation.getStepUri picks: the level's type A/B overrides the skin,
 * then genre, average and revision status add their suffixes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PBNavigationStepUriTest {

    private static StudyInfoData info(String skinCode, String level, String type) {
        StudyInfoData info = new StudyInfoData();
        info.SkinCode = skinCode;
        info.LevelName = level;
        // All four per-level type fields get the same letter, so whichever one the navigation
        // reads for the level (KC, 1A, 1B, 1C), the case's letter is what it sees.
        info.PbKCType = info.Pb1AType = info.Pb1BType = info.Pb1CType = type;
        return info;
    }

    /**
     * Only the navigation's studyInfo field carries the inputs; the study passed in decides
     * complete mode.
     */
    private static String uri(boolean complete, StudyInfoData info, String step) {
        RecordingStudy study = new RecordingStudy("001001", "student");
        if (complete) study.changeModeComplete();
        StudyNavigation navigation = new PBNavigation(study, "001001");
        navigation.studyInfo = info;
        return navigation.getStepUri(step);
    }

    /**
     * Not complete, for every case except the average ones.
     */
    private static String uri(StudyInfoData info, String step) {
        return uri(false, info, step);
    }

    /**
     * Mutates and returns the passed object, so with(info(...), ...) yields one fully set
     * StudyInfoData per case.
     */
    private static StudyInfoData with(StudyInfoData info, String genre, String revision, String writingType) {
        info.GenreCode = genre;
        info.RevisionStatusCode = revision;
        info.StudyStudentWritingTypeCode = writingType;
        return info;
    }

    @Test
    public void levelTypeChoosesTheSkin() {
        // At KC, type A gives PBL and B gives PBK; at 1A, A gives PBL and B gives PB1. 1C with B
        // keeps PB1C at step 4 but goes to PBL5GF at step 5, and 2A with an empty type gives PBH.
        assertEquals("PBL1", uri(info("039002", "KC", "A"), "1"));
        assertEquals("PBK1", uri(info("039002", "KC", "B"), "1"));
        assertEquals("PBL1", uri(info("039002", "1A", "A"), "1"));
        assertEquals("PB11", uri(info("039002", "1A", "B"), "1"));
        assertEquals("PB11", uri(info("039002", "1B", "B"), "1"));
        assertEquals("PBL4", uri(info("039002", "1C", "A"), "4"));
        assertEquals("PB1C4", uri(info("039002", "1C", "B"), "4"));
        assertEquals("PBL5GF", uri(info("039002", "1C", "B"), "5"));
        assertEquals("PBH1", uri(info("039002", "2A", ""), "1"));
    }

    @Test
    public void vocabularyTestOnlyWhenCompleteWithAverage70AndNonFictionSummary() {
        // One info object serves all three average cases, changing only Average: 70 complete gives
        // PBL2T, 70 not complete gives PBL2, and 69.9 complete gives PBL2.
        StudyInfoData info = info("039001", "KC", "A");
        info.Average = "70";
        assertEquals("PBL2T", uri(true, info, "2"));
        assertEquals("PBL2", uri(false, info, "2"));
        info.Average = "69.9";
        assertEquals("PBL2", uri(true, info, "2"));

        // Genre 015010 adds N at step 3 in both the PBL and PBH families, while 015001 adds
        // nothing.
        assertEquals("PBL3N", uri(with(info("039001", "KC", "A"), "015010", "", ""), "3"));
        assertEquals("PBH3N", uri(with(info("039002", "2A", ""), "015010", "", ""), "3"));
        assertEquals("PBH3", uri(with(info("039002", "2A", ""), "015001", "", ""), "3"));
    }

    @Test
    public void writingStepSuffixes() {
        // In the PBL family, revision 028010 gives RW and 028009 gives RV; with no revision the
        // genre picks GN or GF. The same 028010 at KC with type B gives plain PBK5.
        assertEquals("PBL5RW", uri(with(info("039001", "KC", "A"), "", "028010", ""), "5"));
        assertEquals("PBL5RV", uri(with(info("039001", "KC", "A"), "", "028009", ""), "5"));
        assertEquals("PBL5GN", uri(with(info("039001", "KC", "A"), "015010", "", ""), "5"));
        assertEquals("PBL5GF", uri(with(info("039001", "KC", "A"), "015001", "", ""), "5"));
        assertEquals("PBK5", uri(with(info("039001", "KC", "B"), "", "028010", ""), "5"));

        // At 3A and 3B the writing type code joins in: 028010 with 046001 gives RW, 028009 with
        // 046001 gives plain PBH5, and 046002 with no revision gives N.
        assertEquals("PBH5RW", uri(with(info("039002", "3A", ""), "", "028010", "046001"), "5"));
        assertEquals("PBH5", uri(with(info("039002", "3A", ""), "", "028009", "046001"), "5"));
        assertEquals("PBH5N", uri(with(info("039002", "3B", ""), "", "", "046002"), "5"));

        // At 2A with no writing type, revision 028006 gives RV, genre 015010 gives N and 015001
        // adds nothing.
        assertEquals("PBH5RV", uri(with(info("039002", "2A", ""), "", "028006", ""), "5"));
        assertEquals("PBH5N", uri(with(info("039002", "2A", ""), "015010", "", ""), "5"));
        assertEquals("PBH5", uri(with(info("039002", "2A", ""), "015001", "", ""), "5"));
    }
}
