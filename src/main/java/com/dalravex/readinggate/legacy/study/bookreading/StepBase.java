/*
 * Runs one quiz step of a book study as a base that subclasses fill in with quiz parsing, record
 * JSON and popups. doStart locks the page and loads the quizzes, checking practice first for step
 * "2P" in study mode. It may then fetch a hint count and the student's past records, resumes at
 * the first unfinished quiz and shows the start or result popup. Each answer goes through
 * setCorrectQuiz, which updates bagRc, saves to the server in study mode and calls onSavedRecord;
 * setScore shows a sign, then goNext advances or ends the step. A Handler countdown and a
 * background session poll run alongside and follow onResume and onPause.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import android.os.AsyncTask;
import android.os.Handler;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizHint;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class StepBase implements IStepBase {
    /**
     * Milliseconds the correct or incorrect sign stays up before setScoreConfirm runs;
     * getCorrectSignDelay uses 200 instead when the debug test menu is on.
     */
    private static final int CORRECT_SIGN_DELAY = 2000;

    /**
     * Default value of gvLogoutTime, counted down once per second by setTimer, so 1200 ticks at
     * 1000 ms give 20 minutes before ingTimer calls goRoot.
     */
    public static final int DEFAULT_LOGOUT_TIME = 1200;

    protected Study studyInfo;
    private StudyInfoData studyInfoData;
    protected StepBaseView view;

    protected final String crSkin;
    protected final String crStep;

    protected String StudyId = "";
    protected String StudentHistoryId = "";
    protected String StudyTypeCode = "";
    /**
     * Starts equal to crStep and is what quiz, record and save requests send; setStepParam can
     * change it while crStep stays fixed for step navigation.
     */
    protected String stepParam;

    protected String crGuideAud1 = "";
    protected String crGuideAud2 = "";
    protected int gvLogoutTime = DEFAULT_LOGOUT_TIME;
    /**
     * Mirrored into the view by setPageWorking as a click lock; requestSavRewrite uses it to drop
     * repeat calls.
     */
    private boolean isPageWorking = false;


    protected QuizSoundPlayer soundPlayer;
    protected File soundCacheDir;

    private Handler timerHandler;
    private Runnable timerRun;


    /**
     * crQzMax is the quiz count from the last quiz response; crQzSeq is the zero-based index of
     * the current quiz in both bagQz and bagRc.
     */
    protected int crQzMax;
    protected int crQzSeq;

    /**
     * Both lists must be non-null before records are loaded or saved, and index i of bagRc must
     * describe the quiz at index i of bagQz.
     */
    protected ArrayList<QuizData> bagQz;
    protected ArrayList<QuizRecord> bagRc;

    protected QuizHint hint;

    protected String crCorAnwr = "";
    protected String crUsrAnwr = "";
    protected boolean crCorChk = false;
    /**
     * crAnwrCnt counts attempts on the current quiz and is reset to 0 on each advance; crAnwrMax
     * is how many attempts are allowed before the quiz is closed.
     */
    protected int crAnwrCnt = 0;
    protected int crAnwrMax = 2;
    protected int crScore = 0;

    protected int crFirstCorrectCount = 0;
    protected int crSecondCorrectCount = 0;
    protected int crThirdCorrectCount = 0;
    protected int crTotCorrectCount = 0;
    protected int crTotIncorrectCount = 0;
    protected int crQzTime = 0;
    protected boolean isStepFinished = false;

    /**
     * A value of -1 skips the hint count request after quizzes load; any other value is sent as
     * the hint step.
     */
    protected int hintRequestStep = -1;

    private int timerRepeatDelay = 0;
    private boolean isTimerRun = false;

    protected QuizSoundPlayer.OnSoundListener uiLockListener;

    /**
     * The study is cast to Study, so any other IStudy implementation fails here with
     * ClassCastException.
     */
    public StepBase(IStudy study, String crSkin, String crStep) {
        this.studyInfo = (Study) study;
        this.studyInfoData = this.studyInfo.getStudyInfoData();

        StudyId = studyInfoData.StudyId;
        StudentHistoryId = studyInfoData.StudentHistoryId;
        StudyTypeCode = this.studyInfo.StudyTypeCode;

        this.crSkin = crSkin;
        this.crStep = crStep;
        this.stepParam = crStep;

        this.uiLockListener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {
                setPageWorking(true);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
                setPageWorking(false);
            }
        };

        // The no-argument Handler binds to the calling thread's Looper, so the step must be built
        // on the main thread for timer callbacks to touch the view.
        timerHandler = new Handler();
    }

    @Override
    public void requestStudyInfo() {
        studyInfo.requestStudyInfo(crSkin, crStep);
    }

    /**
     * The sound player is built here from soundCacheDir, so setSoundCacheDirectory must be called
     * before doStart.
     */
    @Override
    public void doStart() {
        this.soundPlayer = new QuizSoundPlayer(this.soundCacheDir);
        setPageWorking(true);
        if (stepParam.equals("2P") && studyInfo.isModeStudy()) {
            requestChkPractice();
        } else {
            requestGetQuiz();
        }
    }

    protected void requestGetQuiz() {
        this.studyInfo.requestQuizData(stepParam, new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if (isSuccess) {
                    onResponseGetQuiz();
                } else {
                    String resultMsg = getResultMessage();
                    if (Util.isEmpty(resultMsg)) {
                        resultMsg = "@MSG217";
                    }
                    studyInfo.onShowAlertDialogAndGoToRoot(resultMsg);
                }
            }

            @Override
            public boolean onParsing(NetOkResponse response) {
                super.onParsing(response);
                if (response.isSuccess()) {
                    JsonNode jsonNode = getData("data", true);
                    int size = jsonNode.size();
                    if (size > 0) {
                        // crQzMax is set before onInitializeQuiz so the subclass can size its
                        // lists from it.
                        crQzMax = size;
                        onInitializeQuiz(jsonNode);
                    } else {
                        response.setSuccess(false);
                    }
                }
                return response.isSuccess();
            }
        });
    }

    /**
     * Past records are fetched only in study or complete mode; with a hint step set, the hint
     * count is loaded first and requestGetQuizHintCount then makes the same choice.
     */
    private void onResponseGetQuiz() {
        if (hintRequestStep == -1) {
            if (studyInfo.isModeStudy() || studyInfo.isModeComplete()) {
                requestGetRecord();
            } else {
                onResponseGetRecord();
            }
        } else {
            requestGetQuizHintCount(hintRequestStep);
        }
    }

    protected abstract void onInitializeQuiz(JsonNode jsonNode);

    /**
     * The server records replace bagRc; onInitializeGetRecord runs only when at least one record
     * arrived, so with none the step starts at its current crQzSeq.
     */
    protected void requestGetRecord() {
        studyInfo.requestTestRecord(stepParam, new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if (isSuccess) {
                    onResponseGetRecord();
                } else {
                    String resultMsg = "getRecord error : " + getResultMessage();
                    studyInfo.onShowAlertDialogAndGoToRoot(resultMsg);
                }
            }

            @Override
            public boolean onParsing(NetOkResponse response) {
                super.onParsing(response);
                if (response.isSuccess()) {
                    bagRc.clear();
                    JsonNode jsonNode = getData("data", true);
                    for (int i = 0; i < jsonNode.size(); i++) {
                        QuizRecord qzRc = new QuizRecord();
                        qzRc.parseJson(jsonNode.get(i));
                        bagRc.add(qzRc);
                    }
                    if (bagRc.size() > 0) {
                        onInitializeGetRecord();
                    }
                }
                return response.isSuccess();
            }
        });
    }

    /**
     * Resumes after the last recorded quiz. With 3 quizzes, a last record on index 1 answered
     * wrong once and crAnwrMax 2 leaves crQzSeq 1 and crAnwrCnt 1 for one more try; with 2
     * attempts used it moves to index 2 with count 0; a closed record on the last quiz marks the
     * step finished.
     */
    protected void onInitializeGetRecord() {
        sortQuizToRecord();

        crQzSeq = bagRc.size() - 1;
        QuizRecord quizRc = bagRc.get(crQzSeq);

        boolean OX = quizRc.isOX();
        int AC = quizRc.getAnswerCount();

        crAnwrCnt = AC;

        if (OX || AC >= crAnwrMax) {
            if (crQzSeq == bagQz.size() - 1) {
                isStepFinished = true;
            } else {
                crQzSeq++;
                crAnwrCnt = 0;
            }
        }
    }

    /**
     * Saved progress is kept only in study mode without forced practice; every other mode resets
     * the sequence and clears bagRc, so practice always starts at the first quiz.
     */
    protected void onResponseGetRecord() {
        if (studyInfo.isModeStudy() && !studyInfo.isForcedPractice()) {
            if (isStepFinished) {
                setResult();
                showTestResultPopup();
            } else {
                showStartPopup();
            }
        } else {
            crQzSeq = 0;
            crAnwrCnt = 0;
            isStepFinished = false;
            bagRc.clear();

            showStartPopup();
        }
    }

    protected abstract void showTestResultPopup();

    /**
     * Sends a request count of 0, fills hint when it exists, then continues to records exactly as
     * onResponseGetQuiz does; failure returns to the root.
     */
    private void requestGetQuizHintCount(final int hintRequestStep) {
        studyInfo.requestGetQuizHint(0, hintRequestStep, new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if (isSuccess) {
                    if (studyInfo.isModeStudy() || studyInfo.isModeComplete()) {
                        requestGetRecord();
                    } else {
                        onResponseGetRecord();
                    }
                } else {
                    String resultMsg = "getHint error : " + getResultMessage();
                    studyInfo.onShowAlertDialogAndGoToRoot(resultMsg);
                }
            }

            @Override
            public boolean onParsing(NetOkResponse response) {
                super.onParsing(response);
                if (response.isSuccess()) {
                    JsonNode jsonNode = getData("data", false);
                    if (hint != null) {
                        hint.parseJson(jsonNode);
                    }
                }
                return response.isSuccess();
            }
        });
    }

    protected void onResponseGetQuizHint(QuizHint crHint) {
    }

    /**
     * Uses the field hintRequestStep; on failure no callback runs, so the subclass hook is not
     * called.
     */
    protected void requestGetQuizHint(int requestCount) {
        studyInfo.requestGetQuizHint(requestCount, hintRequestStep, new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if (isSuccess) {
                    onResponseGetQuizHint(hint);
                }
            }

            @Override
            public boolean onParsing(NetOkResponse response) {
                super.onParsing(response);
                if (response.isSuccess()) {
                    JsonNode jsonNode = getData("data", false);
                    if (hint != null) {
                        hint.parseJson(jsonNode);
                    }
                }
                return response.isSuccess();
            }
        });
    }

    /**
     * Callers must have already set crAnwrCnt, crCorAnwr and crUsrAnwr for this attempt, because
     * the saved record is built from them.
     */
    protected void setCorrectQuiz(boolean ynCorrect) {
        this.crCorChk = ynCorrect;
        requestSavRecord();
    }

    protected QuizRecord generateCurrentQuizRecord() {
        QuizRecord qzRec = new QuizRecord();
        qzRec.setQuizId(bagQz.get(crQzSeq).getQuizId());
        qzRec.setOX(crCorChk);
        qzRec.setAnswerCount(crAnwrCnt);
        qzRec.setCorrect(crCorAnwr);
        qzRec.setStudentAnswer(crUsrAnwr);
        return qzRec;
    }

    /**
     * A count of 1 appends a new record; later attempts replace the entry at crQzSeq, which relies
     * on records being in quiz order. On the last quiz a correct answer or a spent attempt limit
     * scores the step; for example crQzMax 5, crQzSeq 4 and a second wrong answer finish it. The
     * return value is true only in study mode, meaning the server save is needed.
     */
    protected boolean onPreSavRecord() {
        QuizRecord qzRec = generateCurrentQuizRecord();

        if (crAnwrCnt == 1) {
            bagRc.add(qzRec);
        } else {
            bagRc.remove(crQzSeq);
            bagRc.add(crQzSeq, qzRec);
        }

        int quizMax = crQzMax;
        if (quizMax == crQzSeq + 1) {
            if (crCorChk || crAnwrCnt >= crAnwrMax) {
                setResult();
                isStepFinished = true;
            }
        }
        return studyInfo.isModeStudy();
    }

    protected abstract String getSavRecordJson(String quizId, int quizNo, String stepParam, int crCorChk);

    protected void requestSavRecord() {
        boolean isSave = onPreSavRecord();

        String quizId = "";
        int quizNo = 0;
        if (!Util.isEmpty(bagQz)) {
            QuizData quiz = bagQz.get(crQzSeq);
            quizId = quiz.getQuizId();
            quizNo = quiz.getQuizNo();
        }

        // Correctness is sent as 1 for correct and 2 for wrong.
        String json = getSavRecordJson(quizId, quizNo, stepParam, crCorChk ? 1 : 2);

        Logg.i("wii Http SavResult JSON", json);
        if (isSave) {
            studyInfo.requestSaveTestResult(json, new OnReadinggateResponse() {
                @Override
                public void onResponse(NetOkResponse response, boolean isSuccess) {
                    String resultMsg = getResultMessage();
                    int resultCode = 0;
                    // A failed response with a non-numeric code becomes -1; parseResponseCode
                    // decides whether the flow continues to onResponseSavRecord.
                    if (!isSuccess) {
                        try {
                            resultCode = Integer.parseInt(getResultCode());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            resultCode = -1;
                        }
                    }
                    if (studyInfo.parseResponseCode(resultCode, resultMsg)) {
                        onResponseSavRecord(resultCode, getResultMessage());
                    }
                }
            });
        } else {
            // Outside study mode nothing is sent and the callback runs directly with code 0, so
            // later steps behave the same in every mode.
            onResponseSavRecord(0, "");
        }
    }

    protected void onResponseSavRecord(int resultCode, String message) {
        onSavedRecord();
    }

    protected void onSavedRecord() {
    }

    /**
     * The sign is hidden after the delay and only then does setScoreConfirm run, so the page stays
     * locked while the sign shows.
     */
    protected void setScore(boolean isCorrect) {
        if (isCorrect) {
            if (view != null) {
                view.updateShowCorrectSign();
            }
        } else {
            if (view != null) {
                view.updateShowIncorrectSign();
            }
        }

        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.updateHideCorrectIncorrectSign();
                }
                setScoreConfirm();
            }
        }, getCorrectSignDelay());
    }

    /**
     * A wrong answer with attempts left only unlocks the page for another try; a correct answer or
     * a spent limit moves on.
     */
    protected void setScoreConfirm() {
        if (crCorChk) {
            goNext();
        } else {
            if (crAnwrCnt >= crAnwrMax) {
                goNext();
            } else {
                setPageWorking(false);
            }
        }
    }

    /**
     * A finished step stops the timer and shows the result in study or staff mode; otherwise "E"
     * as the next step returns to the root and any other value opens that step's URI.
     */
    protected void goNext() {
        if (isStepFinished) {
            clearTimer();
            if (studyInfo.isModeStudy() || studyInfo.isModeStaff()) {
                showTestResultPopup();
            } else if (studyInfo.getNextStep(crStep).equals("E")) {
                studyInfo.goRoot();
            } else {
                String nextSkin = studyInfo.getNextStep(crStep);
                String uri = studyInfo.getStepUri(nextSkin);
                studyInfo.doStepChanged(uri);
            }
        } else {
            crQzSeq++;
            if (crQzSeq >= crQzMax) {
                // Keeps crQzSeq inside bagQz when goNext runs on the last quiz before the step is
                // marked finished.
                crQzSeq = crQzMax - 1;
            }


            crAnwrCnt = 0;

            setQuiz();
        }
    }

    protected abstract void setQuiz();

    /**
     * Scores each correct record by attempts: 1 point on the first, 0.5 on the second, 0.25 on any
     * other count; wrong records score 0. Four records with two first-try, one second-try and one
     * wrong give (2 + 0.5) / 4 * 100 = 62.5, rounded to 63. An empty bagRc gives NaN, which
     * Math.round turns into 0.
     */
    protected void setResult() {
        int AC1 = 0;
        int AC2 = 0;
        int AC3 = 0;

        crTotCorrectCount = 0;
        crTotIncorrectCount = 0;


        for (int i = 0; i < bagRc.size(); i++) {
            QuizRecord quizRec = bagRc.get(i);
            int AC = quizRec.getAnswerCount();

            if (!quizRec.isOX()) {
                crTotIncorrectCount++;
            } else {
                if (AC == 1) {
                    AC1++;
                } else if (AC == 2) {
                    AC2++;
                } else {
                    AC3++;
                }
            }
        }
        crTotCorrectCount = AC1 + AC2 + AC3;
        crScore = Math.round(((float) AC1 + (float) AC2 * 0.5f + (float) AC3 * 0.25f) / ((float) bagRc.size()) * 100);

        crFirstCorrectCount = AC1;
        crSecondCorrectCount = AC2;
        crThirdCorrectCount = AC3;

    }

    /**
     * A positive cnt without forced practice jumps to the step crSkin + "2T" instead of loading
     * quizzes; when data or cnt is absent, neither branch runs.
     */
    private void requestChkPractice() {
        studyInfo.requestCheckPractice(stepParam, new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if (isSuccess) {
                    JsonNode jsonNode = getData("data");
                    if (jsonNode != null && jsonNode.get("cnt") != null) {
                        if (getData("data").get("cnt").asInt() > 0 && !studyInfo.isForcedPractice()) {
                            studyInfo.doStepChanged(crSkin + "2T");
                        } else {
                            setPageWorking(true);
                            requestGetQuiz();
                        }
                    }
                } else {
                    studyInfo.onShowAlertDialog("ChkPraticeOnFail");
                }
            }
        });
    }

    protected String getDelPenaltyJson(String quizId) {
        return "";
    }

    /**
     * Only study mode sends the request built by getDelPenaltyJson; other modes call
     * onResponseDelPenalty at once.
     */
    protected void requestDelPenalty() {
        if (studyInfo.isModeStudy()) {
            String json = getDelPenaltyJson(bagQz.get(crQzSeq).getQuizId());
            studyInfo.requestSaveTestResult(json, new OnReadinggateResponse() {
                @Override
                public void onResponse(NetOkResponse response, boolean isSuccess) {
                    String resultMsg = getResultMessage();
                    int resultCode = 0;
                    if (!isSuccess) {
                        try {
                            resultCode = Integer.parseInt(getResultCode());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            resultCode = -1;
                        }
                    }
                    if (studyInfo.parseResponseCode(resultCode, resultMsg)) {
                        onResponseDelPenalty();
                    }
                }
            });
        } else {
            onResponseDelPenalty();
        }
    }

    protected void onResponseDelPenalty() {
    }

    protected void setPenalty() {
        clearTimer();
    }

    protected void setComplete() {
    }

    /**
     * The text is URL-encoded before it is placed in the hand-built JSON, so quotes and line
     * breaks in it become percent escapes and cannot end the string early.
     */
    protected void requestSavRewrite(String Text) {
        if (isPageWorking())
            return;

        setPageWorking(true);

        String txt = convertURLEncode(Text);

        String json = "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"temp_text\": \"" + txt + "\" " +
                "}";

        studyInfo.requestSaveTestRewrite(json, new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                String resultMsg = getResultMessage();
                int resultCode = 0;
                if (!isSuccess) {
                    try {
                        resultCode = Integer.parseInt(getResultCode());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        resultCode = -1;
                    }
                }
                // With this revision status the root is reached only if parseResponseCode accepts
                // the result; any other status always returns to the root.
                if (studyInfo.getStudyInfoData().getRevisionStatusCode().equals("028010")) {
                    if (studyInfo.parseResponseCode(resultCode, resultMsg)) {
                        studyInfo.goRoot();
                    }
                } else {
                    if (studyInfo != null) {
                        studyInfo.goRoot();
                    }
                }
            }
        });
    }

    /**
     * One is added because startTimer runs the first tick at once, which shows gvLogoutTime after
     * the decrement.
     */
    protected void setTimer() {
        crQzTime = gvLogoutTime + 1;
        startTimer(1000);
    }

    /**
     * Clears any pending tick, builds the runnable once and runs it on the calling thread; each
     * run ticks and reposts itself after timerRepeatDelay. milliSec must be positive or
     * IllegalArgumentException is thrown.
     */
    protected void startTimer(int milliSec) {
        clearTimer();

        if (timerRun == null) {
            timerRun = new Runnable() {
                @Override
                public void run() {
                    ingTimer();
                    timerLoop(timerRepeatDelay);
                }
            };
        }

        isTimerRun = true;

        if (milliSec <= 0) {
            throw new IllegalArgumentException("repeatDelay > 0");
        }

        timerRepeatDelay = milliSec;

        timerRun.run();
    }

    /**
     * The count never goes below 0; reaching 0 returns to the root and stops the timer.
     */
    protected void ingTimer() {
        crQzTime--;

        if (crQzTime < 0) {
            crQzTime = 0;
        }

        if (view != null) {
            view.updateTimeout(crQzTime);
        }
        if (crQzTime == 0) {
            studyInfo.goRoot();
            clearTimer();
        }
    }

    /**
     * Setting isTimerRun false also stops timerLoop from reposting if a tick is running.
     */
    protected void clearTimer() {
        isTimerRun = false;
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRun);
        }
    }

    private void timerLoop(int repeatDelay) {
        if (timerHandler != null && timerRun != null && isTimerRun) {
            timerHandler.postDelayed(timerRun, repeatDelay);
        }
    }

    /**
     * Guide audio 1 uses uiLockListener, so the page is locked while it plays and unlocked when it
     * ends.
     */
    protected void showStartPopup() {
        if (view != null) {
            view.updateShowStartPopup(crQzMax);
        }
        if (!Util.isEmpty(crGuideAud1)) {
            QuizSoundPlayer.QuizSound quizSound = new QuizSoundPlayer.QuizSound();
            quizSound.path = crGuideAud1;
            quizSound.listener = uiLockListener;
            soundPlayer.playSound(quizSound);
        }
    }

    @Override
    public void onShowTestRecord() {
        showTestRecordPopup();
    }

    protected void showTestRecordPopup() {
        if (view != null && bagRc != null) {
            view.updateShowTestRecordPopup(crQzMax, crAnwrMax, bagRc);
        }


    }

    /**
     * setQuiz runs when the last sound given ends: the second guide when present, otherwise the
     * first; neither sound locks the page.
     */
    protected void onStepStartAction(String startGuide, String startQuizGuide) {
        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(startGuide, false);

        QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
                setQuiz();
            }
        };

        QuizSoundPlayer.QuizSound quizSound2 = null;

        if (Util.isEmpty(startQuizGuide)) {
            quizSound.listener = listener;
        } else {
            quizSound2 = makeQuizSound(startQuizGuide, false);
            quizSound2.listener = listener;
        }

        soundPlayer.playSound(quizSound);

        if (quizSound2 != null) {
            soundPlayer.addSound(quizSound2);
        }
    }

    /**
     * "E" as the next step finishes the whole study; any other value opens that step's URI.
     */
    protected void onStepFinishAction() {
        if (this.studyInfo.getNextStep(crStep).equals("E")) {
            this.studyInfo.doFinishStudy("");
        } else {
            String nextSkin = this.studyInfo.getNextStep(crStep);
            String uri = this.studyInfo.getStepUri(nextSkin);
            this.studyInfo.doStepChanged(uri);
        }
    }

    protected void setStepParam(String stepParam) {
        this.stepParam = stepParam;
    }

    protected boolean isPageWorking() {
        return isPageWorking;
    }

    /**
     * Only sounds made with isUserLock lock the page while they play.
     */
    protected QuizSoundPlayer.QuizSound makeQuizSound(String path, boolean isUserLock) {
        QuizSoundPlayer.QuizSound quizSound = new QuizSoundPlayer.QuizSound();
        quizSound.path = path;
        if (isUserLock) {
            quizSound.listener = uiLockListener;
        }
        return quizSound;
    }

    protected void setPageWorking(boolean working) {
        isPageWorking = working;
        if (view != null) {
            if (working) {
                view.updateQuizClickLock();
            } else {
                view.updateQuizClickUnlock();
            }
        }
    }

    // Moves the quizzes that already have records to the front, in record order.
    protected void sortQuizToRecord() {
        // qzSort counts matched records; each matched quiz is swapped with the quiz at index
        // qzSort - 1. With bagQz [A, B, C] and one record for C, A and C swap to give [C, B, A].
        // Records whose quiz id is not found are skipped without moving qzSort.
        int qzSort = 0;
        for (int i = 0; i < bagRc.size(); i++) {
            QuizRecord qzRec = bagRc.get(i);
            String recQzId = qzRec.getQuizId();
            for (int j = 0; j < bagQz.size(); j++) {
                QuizData qz = bagQz.get(j);
                if (qz.getQuizId().equals(recQzId)) {
                    qzSort++;
                    QuizData qzSortQuiz = bagQz.get(qzSort - 1);
                    if (qz != qzSortQuiz) {
                        bagQz.remove(qz);
                        bagQz.remove(qzSortQuiz);

                        // The lower index is inserted first so the second insert lands at its
                        // intended position in the shortened list.
                        if (j < qzSort - 1) {
                            bagQz.add(j, qzSortQuiz);
                            bagQz.add(qzSort - 1, qz);
                        } else {
                            bagQz.add(qzSort - 1, qz);
                            bagQz.add(j, qzSortQuiz);

                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shuffles the given list in place unless the debug flag turns shuffling off.
     */
    protected void shuffleQuizAnswer(ArrayList<?> bagQuiz) {
        if (AppConfig.isDebugQuizDontShuffle()) {
        } else {
            Collections.shuffle(bagQuiz);
        }
    }

    /**
     * Returns an empty string when encoding throws.
     */
    protected String convertURLEncode(String Text) {
        String encoded = "";

        try {
            encoded = URLEncoder.encode(Text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encoded;
    }

    /**
     * Removes only italic tags in lower and upper case; null is returned unchanged.
     */
    protected String removeTagString(String st) {
        if (st != null) {
            st = st.replaceAll("<i>", "");
            st = st.replaceAll("</i>", "");
            st = st.replaceAll("<I>", "");
            st = st.replaceAll("</I>", "");

        }
        return st;
    }

    /**
     * Sorts the given list in place by ascending quiz number and returns that same list.
     */
    protected ArrayList<QuizData> sortByQuizNo(ArrayList<QuizData> bagQzTemp) {
        Collections.sort(bagQzTemp, new Comparator<QuizData>() {
            @Override
            public int compare(QuizData lhs, QuizData rhs) {
                return lhs.getQuizNo() > rhs.getQuizNo() ? 1 : (lhs.getQuizNo() < rhs
                        .getQuizNo()) ? -1 : 0;
            }
        });
        return bagQzTemp;
    }

    protected String gfGetNumberSound(int idx) {
        return "";
    }

    /**
     * Maps each known rewrite reason code to a message key; unknown codes give an empty string.
     */
    protected String getRewriteReasonByCode(String code) {
        if (code.equals("077001")) {
            return "@MSG218";
        } else if (code.equals("077002")) {
            return "@MSG219";
        } else if (code.equals("077003")) {
            return "@MSG220";
        } else if (code.equals("077004")) {
            return "@MSG221";
        } else if (code.equals("077005")) {
            return "@MSG222";
        } else if (code.equals("077006")) {
            return "@MSG223";
        } else {
            return "";
        }
    }

    public void setBaseView(StepBaseView view) {
        this.view = view;
    }

    @Override
    public void setSoundCacheDirectory(File dirSoundCacheTemp) {
        this.soundCacheDir = dirSoundCacheTemp;
    }

    /**
     * Restarts session polling in study or complete mode unless a debug flag disables it. A timer
     * paused by onPause still has isTimerRun set, so it is reposted here after a full delay.
     */
    @Override
    public void onResume() {
        if (sessionTask != null) {
            sessionTask.setRun(false);
            sessionTask.cancel(true);
        }
        if (!AppConfig.isDebugStopCheckSession()) {
            if (studyInfo.isModeStudy() || studyInfo.isModeComplete()) {
                sessionTask = new SessionCheckTask();
                sessionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        if (soundPlayer != null) {
            soundPlayer.onResume();
        }

        if (isTimerRun && timerRepeatDelay > 0) {
            timerLoop(timerRepeatDelay);
        }
    }

    /**
     * cancel(true) interrupts the task's sleep, and its loop then exits on isCancelled. The timer
     * is only unposted here, not cleared, so onResume can restart it.
     */
    @Override
    public void onPause() {
        if (sessionTask != null) {
            sessionTask.setRun(false);
            sessionTask.cancel(true);
        }
        if (soundPlayer != null) {
            soundPlayer.onPause();
        }
        if (isTimerRun && timerHandler != null && timerRun != null) {
            timerHandler.removeCallbacks(timerRun);
        }
    }

    @Override
    public void onDestroy() {
        if (soundPlayer != null) {
            soundPlayer.onDestroy();
        }
        clearTimer();
    }

    private SessionCheckTask sessionTask;

    /**
     * Publishes progress at once and then every 35 seconds; onProgressUpdate runs on the main
     * thread and asks the study to check the session.
     */
    private class SessionCheckTask extends AsyncTask<Void, Integer, Void> {
        private static final int REFRESH_DELAY = 35000;
        private boolean isRun = true;

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (studyInfo != null) {
                studyInfo.requestChkSession();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            int cnt = 0;
            while (isRun && !isCancelled()) {
                publishProgress(cnt++);
                try {
                    Thread.sleep(REFRESH_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        void setRun(boolean run) {
            isRun = run;
        }
    }

    private int getCorrectSignDelay() {
        if (AppConfig.isDebugStudyTestMenu()) {
            return 200;
        } else {
            return CORRECT_SIGN_DELAY;
        }
    }
}
