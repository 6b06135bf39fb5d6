/*
 * Checks what StudyNavigation does once study info arrives. Each case calls requestStudyInfo with
 * a skin and step, then updateStudyInfo with a prepared StudyInfoData, and compares the
 * RecordingStudy's event list. The requested skin and step are given first, before the info they
 * are checked against. eb2Info returns a new object on each call, so a test that edits its copy
 * affects no other test.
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

import java.util.Arrays;
import java.util.List;

/**
 * The gates StudyNavigation.startIfAllowed applies when the study info arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudyNavigationStartTest {

    /** An EB2 study with steps 1-5 open, step 3 done (StatusCode 025004), no points today. */
    private static StudyInfoData eb2Info() {
        StudyInfoData info = new StudyInfoData();
        info.SkinCode = "039006";
        info.StatusCode = "025004";
        info.Step1OpenYn = info.Step2OpenYn = info.Step3OpenYn = info.Step4OpenYn = info.Step5OpenYn = "Y";
        info.Step6OpenYn = "N";
        info.DayRgPoint = "0";
        return info;
    }

    /**
     * An empty skin and step, as the point and end cases pass, meet neither the skin nor the step
     * check in those cases.
     */
    private static List<String> start(String userType, String skin, String step, StudyInfoData info) {
        RecordingStudy study = new RecordingStudy("001006", userType);
        StudyNavigation navigation = new EBNavigation(study, "001006");
        navigation.requestStudyInfo(skin, step);
        navigation.updateStudyInfo(info);
        return study.events;
    }

    @Test
    public void requestedStepMustBeTheCurrentOneAndRevisionForcesStep5() {
        // With step 3 done, asking for step 4 goes straight to the word list, while asking for
        // step 3 switches to EB24. Revision code 028010 replaces a requested step 4 with EB25RW.
        assertEquals(Arrays.asList("words"), start("student", "EB2", "4", eb2Info()));
        assertEquals(Arrays.asList("step:EB24"), start("student", "EB2", "3", eb2Info()));

        StudyInfoData revision = eb2Info();
        revision.RevisionStatusCode = "028010";
        assertEquals(Arrays.asList("step:EB25RW"), start("student", "EB2", "4", revision));

        // Another skin than the book's goes back to the root.
        assertEquals(Arrays.asList("root"), start("student", "EB1", "4", eb2Info()));
    }

    @Test
    public void dailyPointLimitStopsStudyModeOnly() {
        StudyInfoData info = eb2Info();
        info.DayRgPoint = "150";
        // At 150 points a student gets the @MSG216 alert while staff still starts; at 149.5 a
        // student starts too, so the limit is reached at 150.
        assertEquals(Arrays.asList("@MSG216"), start("student", "", "", info));
        assertEquals(Arrays.asList("words"), start("staff", "", "", info));

        info.DayRgPoint = "149.5";
        assertEquals(Arrays.asList("words"), start("student", "", "", info));
    }

    @Test
    public void studyEndsOnceTheLastOpenStepIsDone() {
        StudyInfoData info = eb2Info();
        info.Step4OpenYn = info.Step5OpenYn = "N";
        // With steps 4 and 5 closed, StatusCode 025004 ends the study through a save marked as the
        // end; with 025003 it does not end, and the word list is requested.
        assertEquals(Arrays.asList("end"), start("student", "", "", info));

        info.StatusCode = "025003";
        assertEquals(Arrays.asList("words"), start("student", "", "", info));
    }
}
