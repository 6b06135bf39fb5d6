/*
 * Runs one book-reading study session. The constructor picks a navigation object from the study
 * type code, sets the user mode and school flag from the user type and school code, and makes one
 * ReadinggateAPI object for each kind of request. Navigation is given this Study and is told to
 * initialize, start, load info and update. doStepChanged builds the quiz object for the current
 * step into quiz, which setQuizStart then starts. Every request takes its parameters from fields
 * set at construction. Alerts and popups go to the IStudyListener set through setListener, and
 * onStudyEnd turns a final error code into a finish popup, an alert or a return to root.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.BookReadingWords;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBNavigation;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB11;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB11A;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB12;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB12T;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB13;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB14;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB14N;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB15;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB21;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB22;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB22T;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB23;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB23N;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB24;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25N;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25R;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25RV;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25RW;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK1;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK1A;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK2;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK2T;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK3;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK3A;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK3B;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK4;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBNavigation;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB11;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB12;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB12T;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB13;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB13N;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB14;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB15;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB1C4;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH1;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH2;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH2T;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH3;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH3N;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH4;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5N;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5RV;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5RW;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK1;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK2;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK2T;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK3;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK4;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK5;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL1;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL2;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL2T;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL3;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL3N;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL4;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5GF;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5GN;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5N;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5RV;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5RW;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizPresenter;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class Study implements IStudy {

    /**
     * Returned by getParamDvc and sent as the Dvc parameter with saved test results: "A" for a
     * phone, "B" otherwise.
     */
    private static final String PARAM_DVC_PHONE = "A";
    private static final String PARAM_DVC_TABLET = "B";

    public static final int HINT_STEP2_FIRST_CHAR = 23;
    public static final int HINT_STEP2_WORD_MIX = 24;
    public static final int HINT_STEP2_WORD_LIST = 21;
    public static final int HINT_STEP2_WORD_SPEAK = 22;
    public static final int HINT_STEP3_SENTENCE = 31;

    /**
     * Last code and message stored by parseResponseCode. doFinishStudy passes them to onStudyEnd,
     * so the end screen depends on the most recent parsed response. The starting value 0 falls
     * into onStudyEnd's finish-popup branch.
     */
    private int crErrNo = 0;
    private String crErrMsg = "";

    private boolean isPhone = false;
    /**
     * The constructor sets this to "3", "4" or "1" from userType. Only changeModeComplete ever
     * sets "2".
     */
    private String gvMode = "1"; // 1:학습중, 2:이미완료, 3:Staff 모드, 4:Guest 모드
    /**
     * Kept as a "Y"/"N" string and turned into a boolean by isGvSchoolUserYn.
     */
    private String gvSchoolUserYn = "N";
    /**
     * Only stored and returned here. No logic in this class reads it.
     */
    private boolean isForcedPractice = false;

    // 학습정보
    protected String StudyTypeCode;
    protected String BookId;
    /**
     * Sent only by requestQuizData, and only in trial mode.
     */
    protected String LevelRoundId; // For Guest
    protected String StudyId;
    protected String StudentHistoryId;
    /**
     * The guest constructor passes null here. requestStudyInfo and requestQuizData leave it out in
     * trial mode, and every other request sends it as it is.
     */
    protected String SData;
    /**
     * Shared info object: reloadStudyInfo parses into it and hands it to navigation, and
     * getStudyInfoData returns this same instance. onStudyEnd parses into a separate object, so
     * the final reload leaves this one unchanged.
     */
    private StudyInfoData studyInfo;
    /**
     * Stays null until requestStudyWordList parses a successful response. Each success replaces
     * the whole list. doBookReading passes whatever is here to the presenter.
     */
    private ArrayList<BookReadingWords> arrWords;

    /**
     * Null until setListener is called. Most forwarders check for null, but doStepChanged calls it
     * directly, so a listener must be set before any step change.
     */
    protected IStudyListener callback;
    private StudyNavigation navigation;

    // Api
    private ReadinggateAPI apiStudy;
    /**
     * Each request kind has its own ReadinggateAPI object. requestChkSession asks its object
     * through isHttpRun whether a check is already running.
     */
    private ReadinggateAPI apiPractice;
    private ReadinggateAPI apiQuiz;
    private ReadinggateAPI apiRecord;
    private ReadinggateAPI apiSaveResult;
    private ReadinggateAPI apiSaveRewrite;
    private ReadinggateAPI apiPreference;
    private ReadinggateAPI apiChkSession;
    private ReadinggateAPI apiHint;

    /**
     * Replaced by doStepChanged when the step name is known. setQuizStart calls doStart on it, so
     * a step must have been chosen first.
     */
    public IStepBase quiz;

    // LevelRoundId 는 Guest 에서만 사용
    public Study(String studyTypeCode, String bookId, String levelRoundId, boolean isPhone) {
        // Guest constructor: userType "guest" makes gvMode "4" (trial), the empty school code
        // makes the school flag "N", and SData is null with empty study and history ids.
        this(studyTypeCode, bookId, levelRoundId, isPhone, null, "", "", "guest", "");
    }

    /**
     * studyTypeCode, userType and school are dereferenced with equals or toLowerCase, so none of
     * them may be null. The sdata and id values are stored without checks.
     */
    public Study(String studyTypeCode, String bookId, String levelRoundId, boolean isPhone,
                 String sdata, String studyId, String studentHistoryId, String userType, String school) {
        // setup parameter
        StudyTypeCode = studyTypeCode;
        BookId = bookId;
        LevelRoundId = levelRoundId;
        StudyId = studyId;
        StudentHistoryId = studentHistoryId;
        SData = sdata;
        this.isPhone = isPhone;

        // Only these two codes set navigation. With any other code it stays unset, so callers must
        // pass one of them before initialize or any navigation call.
        if (studyTypeCode.equals("001006")) {
            this.navigation = new EBNavigation(this, studyTypeCode);
        } else if (studyTypeCode.equals("001001")) {
            this.navigation = new PBNavigation(this, studyTypeCode);
        }

        studyInfo = new StudyInfoData();
        apiStudy = new ReadinggateAPI();
        apiPractice = new ReadinggateAPI();
        apiQuiz = new ReadinggateAPI();
        apiRecord = new ReadinggateAPI();
        apiSaveResult = new ReadinggateAPI();
        apiSaveRewrite = new ReadinggateAPI();
        apiPreference = new ReadinggateAPI();
        apiChkSession = new ReadinggateAPI();
        apiHint = new ReadinggateAPI();

        // Installed once here because requestChkSession calls requestAsync without a listener of
        // its own. Only a failed check acts, by asking the listener to log out with the server's
        // result message.
        apiChkSession.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if (!isSuccess) {
                    if (callback != null) {
                        callback.goLogout(getResultMessage());
                    }
                }
            }
        });

        // Lower-cased first, so "Staff" or "GUEST" also match. Any other user type, including an
        // empty one, becomes mode "1".
        if (userType.toLowerCase().equals("staff")) {
            gvMode = "3";
        } else if (userType.toLowerCase().equals("guest")) {
            gvMode = "4";
        } else {
            gvMode = "1";
        }

        // Only these four exact school codes give "Y". Everything else, including the guest
        // constructor's empty string, gives "N".
        if (school.equals("002001")
                || school.equals("002002")
                || school.equals("002003")
                || school.equals("002008")) {
            gvSchoolUserYn = "Y";
        } else {
            gvSchoolUserYn = "N";
        }

    }

    @Override
    public void initialize() {
        // Delegates fully to navigation, which must have been set by the constructor.
        this.navigation.initialize();
    }

    @Override
    public String getParamDvc() {
        return (isPhone) ? PARAM_DVC_PHONE : PARAM_DVC_TABLET;
    }

    @Override
    public boolean isModeStudy() {
        return gvMode.equals("1");
    }

    @Override
    public boolean isModeComplete() {
        return gvMode.equals("2");
    }

    @Override
    public boolean isModeStaff() {
        return gvMode.equals("3");
    }

    @Override
    public boolean isModeTrial() {
        return gvMode.equals("4");
    }

    @Override
    public void changeModeComplete() {
        // The only way into mode "2". Afterwards isModeStudy, isModeStaff and isModeTrial all
        // return false.
        gvMode = "2";
    }

    @Override
    public StudyInfoData getStudyInfoData() {
        return studyInfo;
    }

    /**
     * Returns navigation's own list field, so the caller and navigation work on the same list.
     */
    public ArrayList<String> getOpenedStepUri() {
        return navigation.arrStepUri;
    }

    /**
     * Starting happens in two stages: navigation decides when to start, and setQuizStart later
     * runs doStart on the step object that doStepChanged built.
     */
    public void requestQuizStart() {
        navigation.requestStudyStart();
    }

    @Override
    public void setQuizStart() {
        quiz.doStart();
    }

    @Override
    public String getNextStep(String step) {
        return this.navigation.getNextStep(step);
    }

    @Override
    public String getStepUri(String step) {
        return this.navigation.getStepUri(step);
    }

    @Override
    public boolean isGvSchoolUserYn() {
        return this.gvSchoolUserYn.equals("Y");
    }

    @Override
    public void setForcedPractice(boolean isForced) {
        this.isForcedPractice = isForced;
    }

    @Override
    public boolean isForcedPractice() {
        return this.isForcedPractice;
    }

    /**
     * This overload only forwards the type code and book id to navigation. The overload that takes
     * a listener builds the request from this object's fields.
     */
    @Override
    public void requestStudyInfo(String studyTypeCode, String bookId) {
        navigation.requestStudyInfo(studyTypeCode, bookId);

    }

    @Override
    public void reloadStudyInfo() {
        // onParsing fills the shared studyInfo from the "data" node before onResponse hands it to
        // navigation. onResponse relies on that order. On failure, the server's result message is
        // shown as an alert.
        requestStudyInfo(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if(isSuccess) {
                    navigation.updateStudyInfo(studyInfo);
                    Logg.i("wii onResponse","Response...");
                } else {
                    onShowAlertDialog(getResultMessage());
                }
            }

            @Override
            public boolean onParsing(NetOkResponse response) {
                // Runs the base parsing first, as every parsing override here does, before getData
                // reads from the response.
                super.onParsing(response);
                if (response.isSuccess()) {
                    JsonNode data = this.getData("data");
                    studyInfo.parseJson(data);
                }
                return response.isSuccess();
            }
        });
    }

    @Override
    public void requestStudyWordList() {
        // onResponse calls doStartAfter whether the request worked or not. Navigation goes on even
        // when the words fail to load, and arrWords then keeps its previous value, which is null
        // on the first load.
        requestQuizData("2P", new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                navigation.doStartAfter();
            }

            @Override
            public boolean onParsing(NetOkResponse response) {
                super.onParsing(response);
                if (response.isSuccess()) {
                    arrWords = new ArrayList<>();
                    // Each element of the data array becomes one BookReadingWords, in array order.
                    // A 3-element array gives a new 3-entry list, and an empty array gives an
                    // empty list.
                    JsonNode data = this.getData("data", true);
                    for (int i = 0; i < data.size(); i++) {
                        BookReadingWords words = new BookReadingWords();
                        words.parseJson(data.get(i));
                        arrWords.add(words);
                    }
                }
                return response.isSuccess();
            }
        });
    }

    @Override
    public void requestSetBookPreference(float point) {
        // Staff sessions never save a rating and only disable the rating control. Other modes save
        // first and disable it in the callback, whether the save worked or not.
        if (isModeStaff()) {
            navigation.setInactiveRating();
        } else {
            requestSaveBookPreference(point, new OnReadinggateResponse() {
                @Override
                public void onResponse(NetOkResponse response, boolean isSuccess) {
                    navigation.setInactiveRating();
                }
            });
        }
    }

    /**
     * Stores the code and message, then returns true only for codes below 1000 other than -1.
     * Traces: 500 or -2 give true with no dialog; -1 shows the message and returns to root; 1000
     * shows "Err: 1000, Msg: <message>"; 1500 shows "Error : Not Expected". Every case except the
     * true ones returns false.
     */
    public boolean parseResponseCode(int errorNo, String message) {
        crErrNo = errorNo;
        crErrMsg = message;

        if (crErrNo == -1) {
            onShowAlertDialogAndGoToRoot(crErrMsg);
            return false;
        } else if (crErrNo < 1000) {
            return true;
        } else if ((crErrNo == 1000) || (crErrNo == 1001)) {
            // 1000, 1001 -> 서버에서 에러 메시지 보내는 경우 출력한다.
            onShowAlertDialog("Err: " + crErrNo + ", Msg: " + crErrMsg);
        } else {
            // 그외의 에러 코드
            onShowAlertDialog("Error : Not Expected");
        }
        return false;
    }

    public void onStudyEnd(final int errNo, String errMsg, String command) {
        if (command == null || command.equals("")) {
            command = "GO_ROOT";
        }

        if (errNo == 0 || errNo == 1 || errNo == 2 || errNo == 4 || errNo == 5) {
            // A fresh info object keeps the shared studyInfo untouched. cmd is a final copy
            // because command is reassigned above, and the anonymous class can only capture
            // effectively final locals.
            final StudyInfoData stiData = new StudyInfoData();
            final String cmd = command;

            requestStudyInfo(new OnReadinggateResponse() {
                // These fields carry the two page paths from onParsing to onResponse on the same
                // listener object. They stay null when parsing fails.
                String todayStudyPath = null;
                String readingKingPath = null;

                @Override
                public void onResponse(NetOkResponse response, boolean isSuccess) {
                    if (isSuccess) {
                        String lvName = stiData.LevelName;
                        // Score
                        String score = stiData.Average;
                        String temp = stiData.GetRgPoint;
                        // Empty strings count as 0. Trace: Average "85", GetRgPoint "1.5" and a
                        // current point of 100.0 give score 85, point 1.5 and totalPoint 101.5.
                        int intScore = (!Util.isEmpty(score)) ? Integer.parseInt(score) : 0;
                        float getPoint = (!Util.isEmpty(temp)) ? Float.parseFloat(temp) : 0.0f;
                        // Only adds the values for display. The value held by LegacyInterface is
                        // not changed here.
                        float totalPoint = getPoint + LegacyInterface.getInstance().getCurrentPoint();

                        boolean isCompleteLess = false;
                        // Codes 2 and 5 set this flag, and it is passed as the popup's isComplete
                        // argument. Codes 0, 1 and 4 pass false.
                        if (errNo == 2 || errNo == 5) {
                            isCompleteLess = true;
                        }

                        String path1 = todayStudyPath;
                        String path2 = readingKingPath;
                        showFinishPopup(errNo, cmd, intScore, getPoint, totalPoint, isCompleteLess,
                                lvName, path1, path2);

                    } else {
                        onShowAlertDialog(getResultMessage());
                    }
                }

                @Override
                public boolean onParsing(NetOkResponse response) {
                    super.onParsing(response);
                    if (response.isSuccess()) {
                        JsonNode data = getData("data");
                        stiData.parseJson(data);

                        // Two blocking requests made inside parsing, one after the other. Each
                        // returns null unless its response succeeds with a non-empty Path, and the
                        // popup receives them as they are.
                        todayStudyPath = requestTodayStudyStateSync();
                        readingKingPath = requestReadingKingStateSync();

                    }
                    return response.isSuccess();
                }
            });
        } else if (errNo == 3) {
            // The message key is passed through unchanged to the listener.
            onShowAlertDialogAndGoToRoot("@MSG216");
        } else {
            goRoot();
        }
    }


    /////////////////////////////////////////////////
    // callback/popup
    /////////////////////////////////////////////////
    public void setListener(IStudyListener listener) {
        // Must be called before doStepChanged, which uses the listener without a null check.
        this.callback = listener;
    }

    /**
     * This and the popup forwarders below do nothing when no listener is set, so alerts and popups
     * are dropped silently in that case.
     */
    @Override
    public void goRoot() {
        Logg.e("wii goRoot","GO ROOT...");
        if (callback != null) {
            callback.goRoot();
        }
    }

    @Override
    public void onShowAlertDialogAndGoToRoot(String msg) {
        if (callback != null) {
            callback.onShowAlertDialogAndGoToRoot(msg);
        }
    }

    @Override
    public void onShowAlertDialog(String msg) {
        if (callback != null) {
            callback.onShowAlertDialog(msg);
        }
    }

    public void showLowScorePopup(int score) {
        if (callback != null) {
            callback.popupLowScore(score);
        }
    }

    public void showFinishPopup(int errNo, String cmd, int score, float point, float totalPoint, boolean isComplete,
                                String levelName, String todayPath, String readingKingPath) {
        if (callback != null) {
            callback.popupStudyFinish(errNo, cmd, score, point, totalPoint, isComplete, levelName, todayPath, readingKingPath);
        }
    }

    /**
     * Deprecated forwarders that follow the same null-check pattern as the active ones.
     */
    @Deprecated
    public void showTryAgainPopup(String message, int score, float point) {
        if (callback != null) {
            callback.popupTryAgain(message, score, point);
        }
    }

    @Deprecated
    public void showGoodJobPopup(String message, int score, float point) {
        if (callback != null) {
            callback.popupGoodJob(message, score, point);
        }
    }

    @Deprecated
    public void showLevelUpPopup(String currentLvName, String nextLvName, int score, float point) {
        if (callback != null) {
            callback.popupLevelUp(currentLvName, nextLvName, score, point);
        }
    }

    @Deprecated
    public void showNewReadingUnitPopup(boolean isLevelUp, String currentLvName, String nextLvName,
                                        int score, float point) {
        if (callback != null) {
            callback.popupNewReadingUnit(isLevelUp, currentLvName, nextLvName, score, point);
        }
    }

    /////////////////////////////////////////////////
    // Interface
    /////////////////////////////////////////////////

    @Override
    public void doBookReading() {
        Logg.i("wii Do","DO BOOKREADING - ");
        // Acts only when the listener is a StudyQuizPresenter; any other listener type ignores the
        // call. The list may still be null if the word request has not succeeded.
        if(callback instanceof StudyQuizPresenter) {
            ((StudyQuizPresenter) callback).doStepBookReading(arrWords);
        }
    }

    @Override
    public void showStartPopup() {
        Logg.i("wii Do","DO doPreferencePopup - ");
        // Like doBookReading, this is a no-op for listeners that are not a StudyQuizPresenter.
        if(callback instanceof StudyQuizPresenter) {
            ((StudyQuizPresenter) callback).doPreferencePopup();
        }
    }

    @Override
    public void doFinishStudy(final String command) {
        // Uses the code and message stored by the last parseResponseCode call instead of taking
        // its own, so with no earlier call it ends with code 0.
        onStudyEnd(crErrNo, crErrMsg, command);
    }

    @Override
    public void doStepChanged(String step) {

        // Step names are matched without regard to case, so "eb11" builds EB11. A name with no
        // match leaves the previous quiz in place, but the listener is still told about the step.
        if (step.equalsIgnoreCase("EBK1")) {
            quiz = new EBK1(this);
        } else if (step.equalsIgnoreCase("EBK1A")) {
            quiz = new EBK1A(this);
        } else if (step.equalsIgnoreCase("EBK2")) {
            quiz = new EBK2(this);
        } else if (step.equalsIgnoreCase("EBK2T")) {
            quiz = new EBK2T(this);
        } else if (step.equalsIgnoreCase("EBK3")) {
            quiz = new EBK3(this);
        } else if (step.equalsIgnoreCase("EBK3A")) {
            quiz = new EBK3A(this);
        } else if (step.equalsIgnoreCase("EBK3B")) {
            quiz = new EBK3B(this);
        } else if (step.equalsIgnoreCase("EBK4")) {
            quiz = new EBK4(this);
        } else if (step.equalsIgnoreCase("EB11")) {
            quiz = new EB11(this);
        } else if (step.equalsIgnoreCase("EB11A")) {
            quiz = new EB11A(this);
        } else if (step.equalsIgnoreCase("EB12")) {
            quiz = new EB12(this);
        } else if (step.equalsIgnoreCase("EB12T")) {
            quiz = new EB12T(this);
        } else if (step.equalsIgnoreCase("EB13")) {
            quiz = new EB13(this);
        } else if (step.equalsIgnoreCase("EB14")) {
            quiz = new EB14(this);
        } else if (step.equalsIgnoreCase("EB14N")) {
            quiz = new EB14N(this);
        } else if (step.equalsIgnoreCase("EB15")) {
            quiz = new EB15(this);
        } else if (step.equalsIgnoreCase("EB21")) {
            quiz = new EB21(this);
        } else if (step.equalsIgnoreCase("EB22")) {
            quiz = new EB22(this);
        } else if (step.equalsIgnoreCase("EB22T")) {
            quiz = new EB22T(this);
        } else if (step.equalsIgnoreCase("EB23")) {
            quiz = new EB23(this);
        } else if (step.equalsIgnoreCase("EB23N")) {
            quiz = new EB23N(this);
        } else if (step.equalsIgnoreCase("EB24")) {
            quiz = new EB24(this);
        } else if (step.equalsIgnoreCase("EB25")) {
            quiz = new EB25(this);
        } else if (step.equalsIgnoreCase("EB25N")) {
            quiz = new EB25N(this);
        } else if (step.equalsIgnoreCase("EB25R")) {
            quiz = new EB25R(this);
        } else if (step.equalsIgnoreCase("EB25RV")) {
            quiz = new EB25RV(this);
        } else if (step.equalsIgnoreCase("EB25RW")) {
            quiz = new EB25RW(this);
        } else if (step.equalsIgnoreCase("PBL1")) {
            quiz = new PBL1(this);
        } else if (step.equalsIgnoreCase("PBL2")) {
            quiz = new PBL2(this);
        } else if (step.equalsIgnoreCase("PBL2T")) {
            quiz = new PBL2T(this);
        } else if (step.equalsIgnoreCase("PBL3")) {
            quiz = new PBL3(this);
        } else if (step.equalsIgnoreCase("PBL3N")) {
            quiz = new PBL3N(this);
        } else if (step.equalsIgnoreCase("PBL4")) {
            quiz = new PBL4(this);
        } else if (step.equalsIgnoreCase("PBL5")) {
            quiz = new PBL5(this);
        } else if (step.equalsIgnoreCase("PBL5N")) {
            quiz = new PBL5N(this);
        } else if (step.equalsIgnoreCase("PBL5GF")) {
            quiz = new PBL5GF(this);
        } else if (step.equalsIgnoreCase("PBL5GN")) {
            quiz = new PBL5GN(this);
        } else if (step.equalsIgnoreCase("PBL5RV")) {
            quiz = new PBL5RV(this);
        } else if (step.equalsIgnoreCase("PBL5RW")) {
            quiz = new PBL5RW(this);
        } else if (step.equalsIgnoreCase("PBH1")) {
            quiz = new PBH1(this);
        } else if (step.equalsIgnoreCase("PBH2")) {
            quiz = new PBH2(this);
        } else if (step.equalsIgnoreCase("PBH2T")) {
            quiz = new PBH2T(this);
        } else if (step.equalsIgnoreCase("PBH3")) {
            quiz = new PBH3(this);
        } else if (step.equalsIgnoreCase("PBH3N")) {
            quiz = new PBH3N(this);
        } else if (step.equalsIgnoreCase("PBH4")) {
            quiz = new PBH4(this);
        } else if (step.equalsIgnoreCase("PBH5")) {
            quiz = new PBH5(this);
        } else if (step.equalsIgnoreCase("PBH5N")) {
            quiz = new PBH5N(this);
        } else if (step.equalsIgnoreCase("PBH5RV")) {
            quiz = new PBH5RV(this);
        } else if (step.equalsIgnoreCase("PBH5RW")) {
            quiz = new PBH5RW(this);
        } else if (step.equalsIgnoreCase("PB11")) {
            quiz = new PB11(this);
        } else if (step.equalsIgnoreCase("PB12")) {
            quiz = new PB12(this);
        } else if (step.equalsIgnoreCase("PB12T")) {
            quiz = new PB12T(this);
        } else if (step.equalsIgnoreCase("PB13")) {
            quiz = new PB13(this);
        } else if (step.equalsIgnoreCase("PB13N")) {
            quiz = new PB13N(this);
        } else if (step.equalsIgnoreCase("PB14")) {
            quiz = new PB14(this);
        } else if (step.equalsIgnoreCase("PB1C4")) {
            quiz = new PB1C4(this);
        } else if (step.equalsIgnoreCase("PB15")) {
            quiz = new PB15(this);
        } else if (step.equalsIgnoreCase("PBK1")) {
            quiz = new PBK1(this);
        } else if (step.equalsIgnoreCase("PBK2")) {
            quiz = new PBK2(this);
        } else if (step.equalsIgnoreCase("PBK2T")) {
            quiz = new PBK2T(this);
        } else if (step.equalsIgnoreCase("PBK3")) {
            quiz = new PBK3(this);
        } else if (step.equalsIgnoreCase("PBK4")) {
            quiz = new PBK4(this);
        } else if (step.equalsIgnoreCase("PBK5")) {
            quiz = new PBK5(this);
        }

        // Notified after quiz is replaced, so the listener already sees the new step object
        // through the public field.
        this.callback.doStepChanged(step);
    }

    /////////////////////////////////////////////////
    // API Request
    /////////////////////////////////////////////////

    @Override
    public void requestStudyInfo(OnReadinggateResponse listener) {

        // Trial mode sends only the type code and BookId. Other modes send SData, StudyId and
        // StudentHistoryId instead of BookId.
        NetOkRequest request = ReadinggateAPI.getStudyInfo();
        request.addParameter("StudyTypeCode", StudyTypeCode);
        if (isModeTrial()) {
            request.addParameter("BookId", BookId);
        } else {
            request.addParameter("SData", SData);
            request.addParameter("StudyId", StudyId);
            request.addParameter("StudentHistoryId", StudentHistoryId);
        }
        apiStudy.requestAsync(request, listener);
    }

    @Override
    public void requestCheckPractice(String step, OnReadinggateResponse listener) {
        // Unlike study info and quiz data, this request sends the session ids in every mode.
        NetOkRequest request = ReadinggateAPI.getChkPractice();
        request.addParameter("SData", SData);
        request.addParameter("StudyId", StudyId);
        request.addParameter("StudentHistoryId", StudentHistoryId);
        request.addParameter("StudyTypeCode", StudyTypeCode);
        request.addParameter("Step", step);
        apiPractice.requestAsync(request, listener);
    }

    @Override
    public void requestQuizData(String step, OnReadinggateResponse listener) {
        NetOkRequest request = ReadinggateAPI.getQuizData();
        request.addParameter("StudyTypeCode", StudyTypeCode);
        request.addParameter("Step", step);
        // Trial mode identifies the quiz by LevelRoundId. Other modes use the session ids instead.
        if (isModeTrial()) {
            request.addParameter("LevelRoundId", LevelRoundId);
        } else {
            request.addParameter("SData", SData);
            request.addParameter("StudyId", StudyId);
            request.addParameter("StudentHistoryId", StudentHistoryId);
        }
        apiQuiz.requestAsync(request, listener);
    }

    @Override
    public void requestTestRecord(String step, OnReadinggateResponse listener) {
        NetOkRequest request = ReadinggateAPI.getTestRecord();
        request.addParameter("SData", SData);
        request.addParameter("StudyId", StudyId);
        request.addParameter("StudentHistoryId", StudentHistoryId);
        request.addParameter("Step", step);
        apiRecord.requestAsync(request, listener);
    }

    @Override
    public void requestSaveTestResult(String resultJson, OnReadinggateResponse listener) {
        NetOkRequest request = ReadinggateAPI.getSaveTestResult();
        request.addParameter("SData", SData);
        request.addParameter("jsonStr", resultJson);
        // This request spells the key "studyTypeCode" with a lower-case s, unlike the
        // "StudyTypeCode" key the other requests use.
        request.addParameter("Dvc", getParamDvc());
        request.addParameter("studyTypeCode", StudyTypeCode);
        apiSaveResult.requestAsync(request, listener);
    }

    @Override
    public void requestSaveTestRewrite(String resultJson, OnReadinggateResponse listener) {
        NetOkRequest request = ReadinggateAPI.getRewriteResult();
        request.addParameter("SData", SData);
        request.addParameter("jsonStr", resultJson);
        apiSaveRewrite.requestAsync(request, listener);
    }

    @Override
    public void requestSaveBookPreference(float point, OnReadinggateResponse listener) {
        NetOkRequest request = ReadinggateAPI.getInsertBookPreference();
        request.addParameter("SData", SData);
        request.addParameter("StudyId", StudyId);
        request.addParameter("StudentHistoryId", StudentHistoryId);
        // The cast drops the fraction toward zero, so a point of 3.9 is sent as "3" and 4.5 as
        // "4".
        request.addParameter("Point", String.valueOf((int) point));
        apiPreference.requestAsync(request, listener);
    }

    /**
     * Both numbers are sent as decimal strings. The hint is requested for the current SData,
     * StudyId and StudentHistoryId.
     */
    public void requestGetQuizHint(int quizNo, int step, OnReadinggateResponse listener){
        NetOkRequest request = ReadinggateAPI.getQuizHint();
        request.addParameter("SData", SData);
        request.addParameter("StudyId", StudyId);
        request.addParameter("StudentHistoryId", StudentHistoryId);
        request.addParameter("Step", String.valueOf(step));
        request.addParameter("QuizNo", String.valueOf(quizNo));
        apiHint.requestAsync(request, listener);

    }

    public String requestReadingKingStateSync() {
        // Uses a new API object for each call instead of a shared field, and blocks until the
        // response arrives. The wrapper turns the response into a page path, or null.
        ReadinggateAPI api = new ReadinggateAPI();

        NetOkRequest request = ReadinggateAPI.getReadingKingState();
        request.addParameter("SData", SData);
        request.addParameter("StudentHistoryId", StudentHistoryId);

        NetOkResponse response = api.requestSync(request);
        ReadingKingResponseWrapper wrapper = new ReadingKingResponseWrapper(response);
        return wrapper.path;
    }

    public String requestTodayStudyStateSync() {
        ReadinggateAPI api = new ReadinggateAPI();

        NetOkRequest request = ReadinggateAPI.getTodayStudyState();
        request.addParameter("SData", SData);
        request.addParameter("StudentHistoryId", StudentHistoryId);

        NetOkResponse response = api.requestSync(request);
        // Parsed with the same wrapper as the reading-king request, since both answers carry their
        // page in data.Path.
        ReadingKingResponseWrapper wrapper = new ReadingKingResponseWrapper(response);
        return wrapper.path;
    }

    @Override
    public void requestChkSession() {
        // Skips the request while an earlier check on the same object is still running. The result
        // reaches the listener installed in the constructor.
        if (!apiChkSession.isHttpRun()) {

            NetOkRequest request = ReadinggateAPI.getChkSession();
            request.addParameter("SData", SData);
            apiChkSession.requestAsync(request);
        }
    }

    /////////////////////////////////////////////////
    // Hidden Inner Class
    /////////////////////////////////////////////////

    // Parses a synchronous response and resolves its "Path" into a study end page URL.
    private class ReadingKingResponseWrapper extends OnReadinggateResponse {
        /**
         * Set only when the response succeeds, data exists and Path is non-empty. The raw Path is
         * then turned into a page URL by getStudyEndPageUrl.
         */
        String path = null;

        ReadingKingResponseWrapper(NetOkResponse result) {
            // Parsing runs right away in the constructor, so path is ready as soon as the object
            // is built. No asynchronous request is involved.
            onParsing(result);
        }

        @Override
        public boolean onParsing(NetOkResponse response) {
            super.onParsing(response);

            if (response.isSuccess()) {
                JsonNode data = getData("data");
                if (data != null && data.get("Path") != null) {
                    String tmp = data.get("Path").asText();
                    if (!Util.isEmpty(tmp)) {
                        this.path = ReadinggateAPI.getStudyEndPageUrl(tmp);
                    }
                }
            }
            return response.isSuccess();
        }

        @Override
        public void onResponse(NetOkResponse response, boolean isSuccess) {
        }
    }

}
