/*
 * Declares the presenter and view pair for the book study screen in an MVP split. The presenter
 * starts the story and the study, changes steps, and supplies the book title, level name and step
 * URIs. The view binds fragments, leaves the screen, and shows dialogs for starting a quiz, study
 * records, results and retries.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.dalravex.readinggate.legacy.common.mvppattern.BaseView;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

class StudyQuizContracts {
    interface Presenter {
        void startStory();

        void requestStartStudyFromStory(boolean isMoveStep, android.view.View.OnClickListener listener, DialogInterface.OnCancelListener cancelListener);

        void requestStepChange(int step);

        void requestInsertBookPreference(int headerPosition);

        void requestRefreshMyInfo();

        boolean isStepMoveLock();

        String getBookTitle();

        String getLevelName(boolean method);

        ArrayList<String> getStepUriList();

        void startStudy();

    }


    /**
     * Extends BaseView, so an implementation must also provide that interface's members.
     */
    interface View extends BaseView {
        void bindFragment(Fragment fragment);

        void onGoRoot();

        void onLogout();

        void closeStudy();

        void showStudyMenu();

        void showStartQuizDialog(BookInfo bookInfo, boolean isFirstQuiz);

        /**
         * Overload that also takes a click listener and a cancel listener, the same pair of types
         * passed to requestStartStudyFromStory.
         */
        void showStartQuizDialog(BookInfo bookInfo, boolean isFirstQuiz, android.view.View.OnClickListener listener, DialogInterface.OnCancelListener cancelListener);

        void hideStartQuizDialog();

        void showReadAgainDialog(BookInfo bookInfo, android.view.View.OnClickListener listener);

        void onShowAlertDialog(String title, String message);

        /**
         * Two record dialogs: this one takes a QuizRecord list and a score, while the writing
         * variant below takes an essay string instead.
         */
        void showStudyRecordDialog(int titleResId, int resultType, ArrayList<QuizRecord> quizRecordList, int score, String bookTitle, String quizProgStep);

        void showStudyRecordWrtingDialog(int titleResId, String bookTitle, String quizProgStep, String essayWriting);

        /**
         * Carries everything the success popup shows in a single call, so adding a field means
         * changing every implementation.
         */
        void onShowPopupSuccess(int level, String nextBookUri, int status, float score, float progressRate, boolean isPerfect, String nextTitle, String writingTest, String quizType);

        @Deprecated
        void onShowPopupNewReadingUnit(boolean perfect, String title, String content, int viewId, float progressRate);

        void onShowPopupTryAgain(String scoreText, int level, float progressRate);

        void onShowLowScoreTryAgain(String title, int level);

        @Deprecated
        void onShowPopupLevelUp(String title, String content, int viewId, float progressRate);

        @Deprecated
        void onShowPopupGoodJob(String title, int partResourceId, float progressRate);

    }

}
