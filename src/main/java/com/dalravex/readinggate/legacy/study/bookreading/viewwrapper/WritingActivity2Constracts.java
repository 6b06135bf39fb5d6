/*
 * Declares View and Presenter interfaces for a writing step with limited and free writing,
 * temporary saving, submission, revision and return-to-home popups.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;

import java.util.ArrayList;

public class WritingActivity2Constracts {

    public interface Presenter extends IStepBase {
        /**
         * 라이팅 최초 시작 선택 팝업
         */
        void onStartPopupClick();

        /**
         * 자유쓰기 피드백
         */
        void onSubmitClick(int index, String[] strRetrunVal);

        /**
         * Takes the same kind of String array as onSubmitClick, but without an index.
         */
        void onTemporarySaveClick(String[] strKeepVal);

        /**
         * The boolean carries the user's choice on the writing popup, and onRevisionPopupClick
         * follows the same pattern.
         */
        void onWritingPopupClick(boolean allow);

        /**
         * 홈 화면으로 이동 팝업
         */
        void onReturnPopupClick();

        void onRewriteClick();

        void onTestResultPopupClick();

        void onRevisionClick();

        /**
         * 끝내기 버튼
         */
        void onFinishClick();

        void onRevisionPopupClick(boolean allow);
    }

    public interface View extends StepBaseView {
        /**
         * One call carries the free-writing flag, whether writing was saved, the max and min
         * counts and any stored sentences.
         */
        void updateSetQuiz(int position, ArrayList<String> wordList, boolean freeWrite, boolean isWritingSave, int maxCount, int minCount, ArrayList<String> storeSentence);

        void updateShowReviewStartPopup();

        void updateShowReturnPopup(String percentage);

        /**
         * Shows the revision popup with its minimum, its maximum and the current count.
         */
        void updateShowRevisionPopup(int minReview, int maxReview, int count);

        void updateShowRevisionOverPopup();
        /**
         *  라이팅 최초 시작 popup - 제한 쓰기
         */
        void updateShowLimitWritingStartPopup(int minCount, int maxCount, int seconds);

        /**
         * 라이팅 최초 시작 popup - 자유 쓰기
         */
        void updateShowFreeWritingStartPopup(int minCount, int maxCount, int seconds);
    }
}
