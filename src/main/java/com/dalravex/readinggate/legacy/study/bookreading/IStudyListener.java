/*
 * Callbacks a step uses to reach the hosting screen: alerts, navigation back to the root or to
 * logout, step changes, and result popups.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

/**
 * Step 에서 중요한 변경사항이 발생하면 Activity 함수를 호출할 수 있도록 State 메소드 리스트를 정의한 인터페이스
 */

public interface IStudyListener {
    void onShowAlertDialog(String message);
    void onShowAlertDialogAndGoToRoot(String message);
    void goRoot();
    void goLogout(String message);

    void doStepChanged(String currentStep);

    /**
     * Deprecated popups are still abstract, so every implementer must keep providing them.
     */
    @Deprecated
    void popupGoodJob(String category, int step, float percent);
    @Deprecated
    void popupTryAgain(String category, int step, float percent);
    @Deprecated
    void popupNewReadingUnit(boolean isSelft, String category, String claviStep, int step, float percent);
    @Deprecated
    void popupLevelUp(String category, String claviStep, int step, float percent);
    /**
     * Carries the whole finish result in one call.
     */
    void popupStudyFinish(int step, String category, int levelValue, float levelPercent, float nextLevelPercent, boolean passed, String claviStep, String claviStepCode, String nextUnitUriPath );
    void popupLowScore(int score);


}
