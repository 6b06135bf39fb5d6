/*
 * Updates a step screen must support: retry count, correct and incorrect marks, quiz click
 * locking, test record and start popups, and a timeout value.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

/**
 * 독립적인 Step 화면 단위의 기능을 제어하기 위한 공통 method 로 정의했다.
 */

public interface StepBaseView {
    void updateOpportunityCount(int retryOpportunityCount);

    void updateShowCorrectSign();
    void updateShowIncorrectSign();
    void updateHideCorrectIncorrectSign();

    void updateQuizClickLock();
    void updateQuizClickUnlock();

    void updateShowTestRecordPopup(int numberOfAttempts, int correctAnswerCount, ArrayList<QuizRecord> quizRecords);
    void updateShowStartPopup(int step);

    void updateTimeout(int t);
}
