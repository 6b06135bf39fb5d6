/*
 * Contract between study steps and the screen that hosts them. It covers mode queries (study,
 * trial, staff, complete), practice flags, navigation to the root screen, and alerts. It also
 * covers server requests for study info, word lists, quiz data and records, and for saving
 * results. Most request methods take an OnReadinggateResponse that receives the server's answer.
 * Steps are named by strings here, while IStepBase exposes its step as an int.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;

public interface IStudy {

    boolean isModeStudy();

    boolean isModeTrial();

    boolean isModeStaff();

    boolean isModeComplete();

    String getParamDvc();

    boolean isGvSchoolUserYn();

    boolean isForcedPractice();

    void setForcedPractice(boolean isForced);

    void setQuizStart();

    void changeModeComplete();

    void initialize();

    void goRoot();

    StudyInfoData getStudyInfoData();

    void requestSetBookPreference(float volume);
    void requestSaveBookPreference(float point, OnReadinggateResponse listener);
    // 학습관련 데이터들을 서버로 요청하기
    void requestStudyInfo(String bookId, String unitId);
    void requestStudyInfo(OnReadinggateResponse responseListener);
    void reloadStudyInfo();
    void requestStudyWordList();
    String getStepUri(String step);

    void doBookReading();
    void showStartPopup();

    // 학습 도중에 session 이 끊겨 버린 경우 확인용 API
    void requestChkSession();

    void requestCheckPractice(String quizData, OnReadinggateResponse responseListener);
    void requestSaveTestResult(String testData, OnReadinggateResponse responseListener);


    void requestQuizData(String quizTypeDetail, OnReadinggateResponse responseListener);

    void requestTestRecord(String quizTypeDetail, OnReadinggateResponse responseListener);

    void onShowAlertDialog(String message);
    void onShowAlertDialogAndGoToRoot(String message);

    // 받아쓰기 리비젼 저장API
    void requestSaveTestRewrite(String rewriteData, OnReadinggateResponse responseListener);

    /**
     * Takes and returns step names as strings; how the next step is chosen is left to the
     * implementer.
     */
    String getNextStep(String currentStep);

    void doStepChanged(String currentStep);

    void doFinishStudy(String isPassed);
}
