/*
 * Stubs the server-facing parts of Study so that navigation tests run without a network. Each
 * callback the navigation may trigger appends a short tag to events, and reloadStudyInfo does
 * nothing.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A Study that sends nothing to the server and records what the navigation asks of it.
 */
class RecordingStudy extends Study {
    final List<String> events = new ArrayList<>();

    RecordingStudy(String studyTypeCode, String userType) {
        super(studyTypeCode, "book", "", false, "sdata", "study", "history", userType, "");
    }

    @Override public void reloadStudyInfo() {}
    @Override public void goRoot() { events.add("root"); }
    @Override public void onShowAlertDialogAndGoToRoot(String msg) { events.add(msg); }
    @Override public void doStepChanged(String step) { events.add("step:" + step); }
    @Override public void setQuizStart() { events.add("quiz"); }
    @Override public void requestStudyWordList() { events.add("words"); }
    @Override public void doBookReading() { events.add("reading"); }
    @Override public void showStartPopup() { events.add("popup"); }

    @Override
    public void requestSaveTestResult(String resultJson, OnReadinggateResponse listener) {
        // A saved result is tagged end only when its JSON holds the study_end_yn Y pair with
        // exactly one space after the colon; any other spelling, compact JSON included, is tagged
        // save.
        events.add(resultJson.contains("\"study_end_yn\": \"Y\"") ? "end" : "save");
    }
}
