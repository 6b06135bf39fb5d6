/*
 * Runs one book-study session: it asks the server for start parameters, builds a Study from the
 * reply, and then turns Study's callbacks into screens by binding either the story reader or one
 * quiz-step fragment into the view. Data moves through shared fields. The parse callback fills
 * userType, custType and studyTypeCode, and the response callback reads them to build study. After
 * that, most contract methods work on study. Call start() first, because startStudy, startStory,
 * getStepUriList and requestInsertBookPreference use study without a null check. resume(), pause()
 * and destroy() forward lifecycle events to the optional time task, and destroy() also detaches
 * the view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.common.mvppattern.BasePresenter;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.model.BookReadingWords;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.IStudyListener;
import com.dalravex.readinggate.legacy.study.bookreading.StepMessageConstants;
import com.dalravex.readinggate.legacy.study.bookreading.Study;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.StudyBookReadingFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb1.EB11AFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb1.EB11Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb1.EB12Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb1.EB12TFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb1.EB13Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb1.EB14Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb1.EB14NFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb1.EB15Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB21Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB22Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB22TFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB23Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB23NFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB24Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB25Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB25NFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB25RFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB25RVFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.eb2.EB25RWFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.ebk.EBK1AFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.ebk.EBK1Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.ebk.EBK2Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.ebk.EBK2TFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.ebk.EBK3AFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.ebk.EBK3Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.ebk.EBK4Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pb1.PB11Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pb1.PB12Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pb1.PB12TFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pb1.PB13Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pb1.PB13NFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pb1.PB14Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pb1.PB15Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pb1.PB1C4Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH1Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH2Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH2TFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH3Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH3NFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH4Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH5Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH5NFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH5RVFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbh.PBH5RWFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbk.PBK1Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbk.PBK2Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbk.PBK2TFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbk.PBK3Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbk.PBK4Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbk.PBK5Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL1Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL2Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL2TFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL3Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL3NFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL4Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL5Fragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL5GFFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL5GNFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL5NFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL5RVFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.pbl.PBL5RWFragment;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.ArrayList;

/**
 * One object plays three roles: presenter for the quiz view, listener handed to Study through
 * setListener in the response handler, and tick receiver for CumulativeTimeTask. Callbacks from
 * Study and the view therefore meet on the same fields.
 */
public class StudyQuizPresenter extends BasePresenter<StudyQuizContracts.View>
        implements StudyQuizContracts.Presenter, IStudyListener, CumulativeTimeTask.TimeTick{

    /**
     * A single API client with a single response listener. Only replies tagged GetStudyStartParam
     * are acted on; on a successful reply, any other tag falls through both handlers without
     * effect.
     */
    private ReadinggateAPI studyApi;
    /**
     * Stays null until a successful start-parameter reply carries an accepted type code. start()
     * uses that null to decide whether a request is still needed.
     */
    private Study study;
    private BookInfo bookInfo;
    /**
     * Set by doStepBookReading and passed to the story fragment only when it is non-empty.
     */
    private ArrayList<BookReadingWords> arrWords;
    /**
     * Starts as "", then the constructor sets "Trial" or "Staff". onParsing overwrites it with the
     * server's value whenever staffMode is false, so a trial user who is not staff ends up with
     * the server's userType.
     */
    private String userType = "";
    private String custType = "";
    /**
     * Empty until parsed. Only "001006" and "001001" lead to a Study. "001006" also selects the
     * story screen and the "EB-" level prefix; every other code gets "PB-".
     */
    private String studyTypeCode = "";
    /**
     * Fetched once in the constructor and given to the quiz before each step fragment is bound.
     */
    private File soundCacheDir;
    private ArrayList<String> arrStepUri;
    /**
     * The URI of the last step fragment actually bound. It stays null until the first bind, and
     * while it is null requestStepChange ignores every index.
     */
    private String currentStepUri;
    private boolean isPhone;
    private boolean staffMode;
    private boolean isSkipBookReading;
    private boolean isTrialMode;

    /**
     * Created only when LegacyInterface.isLgUplusApp() returns true. When it stays null, resume,
     * pause, destroy and the tick path do nothing.
     */
    private CumulativeTimeTask timeTask;

    /**
     * The constructor makes no network call; it only stores flags and wires the response listener.
     * Trial mode takes precedence, so a caller passing both isTrialMode and staffMode gets
     * userType "Trial".
     */
    StudyQuizPresenter(Context context, BookInfo bookInfo, boolean isPhone, boolean staffMode, boolean isSkipBookReading, boolean isTrialMode) {
        super(context);

        this.bookInfo = bookInfo;
        this.isPhone = isPhone;
        this.staffMode = staffMode;
        this.isSkipBookReading = isSkipBookReading;
        this.isTrialMode = isTrialMode;

        if(isTrialMode) {
            userType = "Trial";
        } else if(staffMode) {
            userType = "Staff";
        }
        // Resolved here so each quiz built later shares the same directory.
        soundCacheDir = LegacyInterface.getInstance().getSoundCacheDir(true);
        this.studyApi = new ReadinggateAPI();
        // onResponse reads studyTypeCode, custType and userType, which onParsing stores for the
        // same reply, so both handlers must see the same response.
        this.studyApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if(isSuccess) {
                    if(response.getTag().equals("GetStudyStartParam")) {
                        // Any other type code, including the empty default left by a failed parse,
                        // takes the else branch and closes the study with the network-failure
                        // message.
                        if(studyTypeCode.equals("001006") || studyTypeCode.equals("001001")) {

                            // A trial Study is built from the book and level-round ids alone. It
                            // gets no session data, study id, history id, user type or customer
                            // type.
                            if(isTrialMode){
                                study = new Study(studyTypeCode,bookInfo.getBookId(), bookInfo.getLevelRoundId(), isPhone);
                            } else {
                                study = new Study(studyTypeCode,bookInfo.getBookId(), bookInfo.getLevelRoundId(), isPhone, LegacyInterface.getInstance().getSdata(), bookInfo.getStudyId(), bookInfo.getStudentHistoryId(), userType, custType);
                            }
                            // The listener is attached before initialize() so that callbacks fired
                            // during initialization reach this presenter.
                            study.setListener(StudyQuizPresenter.this);
                            // For type 001001 with study status "E", initialization is postponed
                            // behind the start-quiz dialog. startStudy() performs the postponed
                            // initialize() for this same case. Every other case initializes
                            // immediately.
                            if(studyTypeCode.equals("001001") && bookInfo.getThisStudyStatus().equals("E")) {
                                if(view != null)
                                    view.showStartQuizDialog(bookInfo, false);
                            } else {
                                study.initialize();
                            }

                            // Any earlier task is stopped and cancelled before a new one is
                            // considered, so a repeated start-parameter reply does not leave two
                            // tickers sending logs.
                            if (timeTask != null) {
                                timeTask.setStop();
                                timeTask.cancel(true);
                            }
                            if (LegacyInterface.getInstance().isLgUplusApp())
                                timeTask = new CumulativeTimeTask(StudyQuizPresenter.this);
                            // THREAD_POOL_EXECUTOR lets the long-running tick task run in parallel
                            // instead of queuing behind other AsyncTasks on the default serial
                            // executor.
                            if (timeTask != null) {
                                timeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else {
                            // An unrecognised type code is treated the same way as a network
                            // failure: the study closes.
                            showAlertDialogCommand(getString(R.string.common_network_fail), "CLOSE");
                        }
                    }
                } else {
                    // Nothing is shown when the view is already detached. Otherwise a
                    // system-working state gets the server's result message, and any other failure
                    // gets the network-failure alert with the CLOSE command.
                    if(view != null) {
                        if (isSystemWorking()) {
                            view.onSystemWorking(getResultMessage());
                        } else {
                            showAlertDialogCommand(getString(R.string.common_network_fail), "CLOSE");
                        }
                    }
                }
            }

            @Override
            public boolean onParsing(NetOkResponse response) {
                // The base parse runs first; getData below reads the "data" node from it.
                super.onParsing(response);
                if(response.getTag().equals("GetStudyStartParam")) {
                    if(response.isSuccess()) {
                        JsonNode studyParam = getData("data", false);
                        // In staff mode the constructor's "Staff" value is kept. custType and
                        // studyTypeCode are always taken from the server.
                        if(!staffMode) {
                            userType = studyParam.get("userType").asText();
                        }
                        custType = studyParam.get("custType").asText();
                        studyTypeCode = studyParam.get("studyTypeCode").asText();
                    }
                }
                // The response's own success flag is returned, so a failed reply reports false and
                // none of the three fields are touched.
                return response.isSuccess();
            }
        });
    }

    /**
     * Does nothing when study already exists or a request is still in flight, so repeated calls
     * (for example from lifecycle events) send at most one request at a time. Trial requests carry
     * only LevelRoundId; all others carry session data, study id and history id.
     */
    public void start() {
        if(study == null) {
            if(!studyApi.isHttpRun()) {
                NetOkRequest request = ReadinggateAPI.getStudyStartParam();
                if(isTrialMode){
                    request.addParameter("LevelRoundId", bookInfo.getLevelRoundId());
                }else {
                    request.addParameter("SData", LegacyInterface.getInstance().getSdata());
                    request.addParameter("studyId", bookInfo.getStudyId());
                    request.addParameter("studentHistoryId", bookInfo.getStudentHistoryId());
                }
                studyApi.requestAsync(request);
            }
        }
    }

    /**
     * Each lifecycle method forwards to the time task only if one was created.
     */
    public void resume() {
        if (timeTask != null)
        timeTask.setResume();
    }

    public void pause() {
        if (timeTask != null)
        timeTask.setPause();
    }

    public void destroy() {
        if (timeTask != null)
        timeTask.setStop();
        // Detaching the view makes every view-guarded callback skip its UI work after destroy.
        setView(null);
    }

    /**
     * Chooses what follows the story. Status "E" always gets the start-quiz dialog with the
     * preference flag false. Otherwise a positive preference score with isStudy true gets the
     * read-again dialog. A score of 0 or less with a non-null readAgain gets the start-quiz dialog
     * with the preference flag true. Anything else starts the quiz at once. Example: score 3 and
     * isStudy false fails the first test; 3 is not at most 0, so startStudy() runs.
     */
    @Override
    public void requestStartStudyFromStory(boolean isStudy, View.OnClickListener readAgain, DialogInterface.OnCancelListener cancelListener) {
        if(bookInfo.getThisStudyStatus().equals("E")) {
            if (view != null) view.showStartQuizDialog(bookInfo, false, readAgain, cancelListener);
        } else {
            // Requires study to exist; the score comes from the study's info data.
            int preventScore = study.getStudyInfoData().getPreferenceScore();
            if (preventScore > 0 && isStudy == true) {
                if(view != null) view.showReadAgainDialog(bookInfo, readAgain);
            } else {
                if(preventScore <= 0 && readAgain != null){
                    if(view != null) view.showStartQuizDialog(bookInfo, true, readAgain, cancelListener);
                }else{
                    startStudy();
                }
            }
        }
    }

    @Override
    public void startStudy() {
        // This completes the initialization that the response handler postponed for type 001001
        // with status "E". Every other case asks the study to start its quiz.
        if(studyTypeCode.equals("001001") && bookInfo.getThisStudyStatus().equals("E")) {
            study.initialize();
        } else {
            study.requestQuizStart();
        }
    }

    @Override
    public void startStory() {
        study.doBookReading();
    }

    /**
     * Builds the story fragment only for type 001006 and only while a view is attached; otherwise
     * the call has no effect.
     */
    private void moveToStory() {
        if(studyTypeCode.equals("001006")) {
            if(view != null) {
                // The folder name is EB-level-round_bookId. For example, level "1A", round "3" and
                // book id "B7" give "EB-1A-3_B7".
                String storyPath = "EB"+"-"+study.getStudyInfoData().LevelName+"-"+study.getStudyInfoData().Round+"_"+bookInfo.getBookId();
                Bundle args = new Bundle();
                // The word list key is omitted when there are no words.
                if(!Util.isEmpty(arrWords)) args.putParcelableArrayList("KEY_WORD_LIST",arrWords);
                args.putParcelable("KEY_BOOK_INFO", bookInfo);
                args.putString("KEY_BOOK_DIR_NAME", storyPath);
                StudyInfoData info = study.getStudyInfoData();
                // The video URL is added only when an animation path exists. Session data, study
                // id and history id go into it only when the book has a study id; otherwise all
                // three are passed as null.
                if(!Util.isEmpty(info.getAnimationPath())) {
                    String sdata = null;
                    String studyId = null;
                    String historyId = null;
                    if(!Util.isEmpty(bookInfo.getStudyId())) {
                        sdata = LegacyInterface.getInstance().getSdata();
                        studyId = bookInfo.getStudyId();
                        historyId = bookInfo.getStudentHistoryId();
                    }
                    args.putString("KEY_VIDEO_URL", ReadinggateAPI.getAnimationVideoUrl(study.getStudyInfoData().getAnimationPath(), sdata,studyId,historyId));
                }
                if(!Util.isEmpty(info.getEBBookMark())) {
                    // A bookmark that fails to parse as an integer is still sent, as page 0. An
                    // empty bookmark leaves the key out.
                    int pageBookmark = 0;
                    try{
                        pageBookmark = Integer.parseInt(info.getEBBookMark());
                    } catch(NumberFormatException ex) {}
                    args.putInt("KEY_PAGE_BOOKMARK", pageBookmark);
                }
                // The skin comes from the first character of the level name: "K…" uses EBKSkinNum,
                // "1…" uses EB1SkinNum, and anything else, such as "2B", uses EB2SkinNum.
                String skinNum;
                String levelName = info.getLevelName();
                if(levelName.startsWith("K"))
                    skinNum = info.EBKSkinNum;
                else if(levelName.startsWith("1"))
                    skinNum = info.EB1SkinNum;
                else
                    skinNum = info.EB2SkinNum;
                // An empty skin number becomes id 0.
                args.putInt("KEY_SKIN_ID", Util.isEmpty(skinNum) ? 0 : Integer.parseInt(skinNum));
                // The staff key is added only in staff mode, so the fragment sees it absent rather
                // than false otherwise.
                if(study.isModeStaff())
                    args.putBoolean("KEY_USE_STAFF", true);
                args.putBoolean("KEY_USE_LISTEN_REPEAT", info.isListenAndRepeat());
                StudyBookReadingFragment storyFragment = StudyBookReadingFragment.getInstance();
                storyFragment.setArguments(args);
                view.bindFragment(storyFragment);
                LegacyInterface.getInstance().setCrashlyticsLog("STUDY_VIEW", "BOOK READING");
            }
        }
    }

    /**
     * Moves to an opened step chosen by position. The index is checked only against the list size.
     * A change is requested only when a step is already bound and the target differs from it.
     * Example: opened ["EB11", "EB12"], current "EB11", index 1 passes "EB12" to
     * study.doStepChanged; index 2 or index 0 does nothing. The request goes to study rather than
     * binding a fragment directly.
     */
    @Override
    public void requestStepChange(int nIndex) {
        if(study != null) {
            ArrayList<String> stepUris = study.getOpenedStepUri();
            if(stepUris != null && stepUris.size() > nIndex) {
                String stepUri = stepUris.get(nIndex);
                if(!Util.isEmpty(stepUri) && !Util.isEmpty(currentStepUri) && !currentStepUri.equals(stepUri)) {
                    study.doStepChanged(stepUri);
                }
            }
        }
    }

    @Override
    public void requestInsertBookPreference(int preference) {
        // Requires study to exist.
        study.requestSetBookPreference(preference);
    }

    @Override
    public void requestRefreshMyInfo() {
        // User info is refreshed before the view closes the study.
        LegacyInterface.getInstance().updateUserInfo();
        if (view != null) view.closeStudy();
    }

    @Override
    public ArrayList<String> getStepUriList() {
        // Returns the study's list directly and requires study to exist.
        return study.getOpenedStepUri();
    }

    @Override
    public String getBookTitle() {
        // Returns null until study exists.
        String title = null;
        if(study != null) {
            title = study.getStudyInfoData().Title;
        }
        return title;
    }

    @Override
    public String getLevelName(boolean isPREFIX) {
        // With the prefix flag, level "2B" and round "4" give "EB-2B-4" for type 001006 and
        // "PB-2B-4" for any other type. Without it, only "2B" is returned. Before study exists the
        // result is null.
        String levelName = null;
        if(study != null) {
            if(isPREFIX) {
                if (studyTypeCode.equals("001006"))
                    levelName = "EB-" + study.getStudyInfoData().LevelName + "-" + study.getStudyInfoData().Round;
                else
                    levelName = "PB-" + study.getStudyInfoData().LevelName + "-" + study.getStudyInfoData().Round;
            } else {
                levelName = study.getStudyInfoData().LevelName;
            }
        }
        return levelName;
    }

    @Override
    public boolean isStepMoveLock() {
        if(study == null) {
            // Steps stay locked until the study has been set up
            return true;
        } else {
            // Once study exists, moving between steps is allowed only in complete mode or staff
            // mode.
            if (study.isModeComplete() || study.isModeStaff())
                return false;
            else
                return true;
        }
    }

    /**
     * Words are stored first because moveToStory reads the field when it builds the fragment
     * arguments.
     */
    public void doStepBookReading(ArrayList<BookReadingWords> arrWords) {
        this.arrWords = arrWords;
        moveToStory();
    }

    public void doPreferencePopup() {
        if(view != null)
            view.showStartQuizDialog(bookInfo, true);
    }

    /**
     * Binds the screen for a step URI. An empty URI ends the session through goRoot. The remaining
     * URIs are matched exactly against the chains below.
     */
    @Override
    public void doStepChanged(String stepUri) {
        if(Util.isEmpty(stepUri)) {
            goRoot();
        } else {
            String sLetter = stepUri.substring(stepUri.length()-1);
            // A step URI ending in "6" ends the study instead of opening a quiz step
            if(sLetter.equals("6")) {
                // Trial sessions go straight to goRoot, which shows the trial-finish alert. Others
                // show message key "@MSG224" with the GO_ROOT command. In both cases no fragment
                // is bound.
                if (isTrialMode)
                    goRoot();
                else
                    onShowAlertDialogAndGoToRoot("@MSG224");
                return;
            }
            // The start-quiz dialog is closed before a step screen replaces the content.
            if (view != null) view.hideStartQuizDialog();

            StudyQuizFragment stepFragment = null;
            // Every step fragment is handed this same quiz object from study, whatever its URI.
            IStepBase quiz = study.quiz;
            if (stepUri.equals("EBK1")) {
                stepFragment = EBK1Fragment.getInstance();
            } else if (stepUri.equals("EBK1A")) {
                stepFragment = EBK1AFragment.getInstance();
            } else if (stepUri.equals("EBK2")) {
                stepFragment = EBK2Fragment.getInstance();
            } else if (stepUri.equals("EBK2T")) {
                stepFragment = EBK2TFragment.getInstance();
            } else if (stepUri.equals("EBK3")) {
                stepFragment = EBK3Fragment.getInstance();
            } else if (stepUri.equals("EBK3A")) {
                stepFragment = EBK3AFragment.getInstance();
            } else if (stepUri.equals("EBK3B")) {
                // EBK3B has no fragment of its own here; it binds the same EBK3Fragment used for
                // EBK3.
                stepFragment = EBK3Fragment.getInstance();
            } else if (stepUri.equals("EBK4")) {
                stepFragment = EBK4Fragment.getInstance();
            } else if (stepUri.equals("EB11")) {
                stepFragment = EB11Fragment.getInstance();
            } else if (stepUri.equals("EB11A")) {
                stepFragment = EB11AFragment.getInstance();
            } else if (stepUri.equals("EB12")) {
                stepFragment = EB12Fragment.getInstance();
            } else if (stepUri.equals("EB12T")) {
                stepFragment = EB12TFragment.getInstance();
            } else if (stepUri.equals("EB13")) {
                stepFragment = EB13Fragment.getInstance();
            } else if (stepUri.equals("EB14")) {
                stepFragment = EB14Fragment.getInstance();
            } else if (stepUri.equals("EB14N")) {
                stepFragment = EB14NFragment.getInstance();
            } else if (stepUri.equals("EB15")) {
                stepFragment = EB15Fragment.getInstance();
            } else if (stepUri.equals("EB21")) {
                stepFragment = EB21Fragment.getInstance();
            } else if (stepUri.equals("EB22")) {
                stepFragment = EB22Fragment.getInstance();
            } else if (stepUri.equals("EB22T")) {
                stepFragment = EB22TFragment.getInstance();
            } else if (stepUri.equals("EB23")) {
                stepFragment = EB23Fragment.getInstance();
            } else if (stepUri.equals("EB23N")) {
                stepFragment = EB23NFragment.getInstance();
            } else if (stepUri.equals("EB24")) {
                stepFragment = EB24Fragment.getInstance();
            } else if (stepUri.equals("EB25")) {
                stepFragment = EB25Fragment.getInstance();
            } else if (stepUri.equals("EB25N")) {
                stepFragment = EB25NFragment.getInstance();
            } else if (stepUri.equals("EB25R")) {
                stepFragment = EB25RFragment.getInstance();
            } else if (stepUri.equals("EB25RV")) {
                stepFragment = EB25RVFragment.getInstance();
            } else if (stepUri.equals("EB25RW")) {
                stepFragment = EB25RWFragment.getInstance();
            } else if (stepUri.equals("PBL1")) {
                stepFragment = PBL1Fragment.getInstance();
            } else if (stepUri.equals("PBL2")) {
                stepFragment = PBL2Fragment.getInstance();
            } else if (stepUri.equals("PBL2T")) {
                stepFragment = PBL2TFragment.getInstance();
            } else if (stepUri.equals("PBL3")) {
                stepFragment = PBL3Fragment.getInstance();
            } else if (stepUri.equals("PBL3N")) {
                stepFragment = PBL3NFragment.getInstance();
            } else if (stepUri.equals("PBL4")) {
                stepFragment = PBL4Fragment.getInstance();
            } else if (stepUri.equals("PBL5")) {
                stepFragment = PBL5Fragment.getInstance();
            } else if (stepUri.equals("PBL5N")) {
                stepFragment = PBL5NFragment.getInstance();
            } else if (stepUri.equals("PBL5GF")) {
                stepFragment = PBL5GFFragment.getInstance();
            } else if (stepUri.equals("PBL5GN")) {
                stepFragment = PBL5GNFragment.getInstance();
            } else if (stepUri.equals("PBL5RV")) {
                stepFragment = PBL5RVFragment.getInstance();
            } else if (stepUri.equals("PBL5RW")) {
                stepFragment = PBL5RWFragment.getInstance();
            } else if (stepUri.equals("PBH1")) {
                stepFragment = PBH1Fragment.getInstance();
            } else if (stepUri.equals("PBH2")) {
                stepFragment = PBH2Fragment.getInstance();
            } else if (stepUri.equals("PBH2T")) {
                stepFragment = PBH2TFragment.getInstance();
            } else if (stepUri.equals("PBH3")) {
                stepFragment = PBH3Fragment.getInstance();
            } else if (stepUri.equals("PBH3N")) {
                stepFragment = PBH3NFragment.getInstance();
            } else if (stepUri.equals("PBH4")) {
                stepFragment = PBH4Fragment.getInstance();
            } else if (stepUri.equals("PBH5")) {
                stepFragment = PBH5Fragment.getInstance();
            } else if (stepUri.equals("PBH5N")) {
                stepFragment = PBH5NFragment.getInstance();
            } else if (stepUri.equals("PBH5RV")) {
                stepFragment = PBH5RVFragment.getInstance();
            } else if (stepUri.equals("PBH5RW")) {
                stepFragment = PBH5RWFragment.getInstance();
            } else if (stepUri.equals("PB11")) {
                stepFragment = PB11Fragment.getInstance();
            } else if (stepUri.equals("PB12")) {
                stepFragment = PB12Fragment.getInstance();
            } else if (stepUri.equals("PB12T")) {
                stepFragment = PB12TFragment.getInstance();
            } else if (stepUri.equals("PB13")) {
                stepFragment = PB13Fragment.getInstance();
            } else if (stepUri.equals("PB13N")) {
                stepFragment = PB13NFragment.getInstance();
            } else if (stepUri.equals("PB14")) {
                stepFragment = PB14Fragment.getInstance();
            } else if (stepUri.equals("PB1C4")) {
                stepFragment = PB1C4Fragment.getInstance();
            } else if (stepUri.equals("PB15")) {
                stepFragment = PB15Fragment.getInstance();
            } else if (stepUri.equals("PBK1")) {
                stepFragment = PBK1Fragment.getInstance();
            } else if (stepUri.equals("PBK2")) {
                stepFragment = PBK2Fragment.getInstance();
            } else if (stepUri.equals("PBK2T")) {
                stepFragment = PBK2TFragment.getInstance();
            } else if (stepUri.equals("PBK3")) {
                stepFragment = PBK3Fragment.getInstance();
            } else if (stepUri.equals("PBK4")) {
                stepFragment = PBK4Fragment.getInstance();
            } else if (stepUri.equals("PBK5")) {
                stepFragment = PBK5Fragment.getInstance();
            }
            // An unmatched URI binds nothing and leaves currentStepUri and the quiz unchanged. For
            // a match, the sound directory is set on the quiz before the fragment receives it.
            if(stepFragment != null) {
                quiz.setSoundCacheDirectory(soundCacheDir);
                stepFragment.setQuiz(quiz);
                if(view != null) {
                    view.bindFragment(stepFragment);
                    LegacyInterface.getInstance().setCrashlyticsLog("STUDY_VIEW", stepUri);
                }
                // currentStepUri is updated even when no view is attached, so later step-change
                // checks compare against this URI.
                currentStepUri = stepUri;
            }
        }
    }

    @Override
    public void goLogout(String msg) {
        Logg.d("wii_StudyQuizPresenter","goLogout() ");
        // The logout path goes through the same alert helper, with the GO_LOGOUT command.
        showAlertDialogCommand(msg, "GO_LOGOUT");
    }

    @Override
    public void goRoot() {
        // Trial sessions with a context show the trial-finish alert with CLOSE instead of
        // returning to root. With no view attached nothing is shown, though the log line is still
        // written.
        if(view != null) {
            if (isTrialMode && context != null){
                showAlertDialogCommand(getString(R.string.study_quiz_finish_trial), "CLOSE");
            } else {
                view.onGoRoot();
            }
        }
        Logg.d("wii_StudyQuizPresenter","goRoot() ");
    }

    @Override
    public void popupStudyFinish(int type, String jsName, int score, float getPoint, float totalPoint, boolean isLevelUP, String lvName, String uriDailyStudy, String uriStdp) {
        if(view != null) {
            // Type 1 maps to the try-again popup, using only the name, score and points. Every
            // other type goes to the success popup with the totals, level-up flag, level name and
            // both URIs.
            if(type == 1) {
                view.onShowPopupTryAgain(jsName, score, getPoint);
            } else {
                view.onShowPopupSuccess(type, jsName, score, getPoint, totalPoint, isLevelUP, lvName, uriDailyStudy, uriStdp);
            }
        }

        Logg.d("wii_StudyQuizPresenter","popupStudyFinish : \n"
                +"Type : "+type
                +"\nisLevelUP : "+isLevelUP
                +"\n lv : "+lvName
                +"\n js : "+jsName
                +"\n Score : "+score
                +"\nTotalPoint : "+totalPoint
                +"\ngetPoint : "+getPoint
                +"\ndailyStudySuccessUrl : "+uriDailyStudy
                +"\nreadingKingSuccessUrl : "+uriStdp);
    }

    @Override
    public void popupLowScore(int score) {
        // A low score shows its try-again popup with the GO_ROOT command.
        if(view != null) view.onShowLowScoreTryAgain("GO_ROOT", score);
        Logg.d("wii_StudyQuizPresenter","popupLowScore : "+score);
    }

    @Override
    @Deprecated
    public void popupLevelUp(String lv, String js, int score, float point) {
        // Each of these older popup callbacks forwards its values unchanged to the matching view
        // method when a view is attached, then logs them.
        if(view != null) view.onShowPopupLevelUp(js, lv, score, point);
        Logg.d("wii_StudyQuizPresenter","popupLevelUp : \n"
                +" lv : "+lv
                +"\n js : "+js
                +"\n Score : "+score
                +"\nPoint : "+point);
    }

    @Override
    @Deprecated
    public void popupGoodJob(String js, int score, float point) {
        if(view != null) view.onShowPopupGoodJob(js, score, point);
        Logg.d("wii_StudyQuizPresenter","popupGoodJob : \n"
                +" js : "+js
                +"\n Score : "+score
                +"\nPoint : "+point);
    }

    @Override
    @Deprecated
    public void popupTryAgain(String js, int score, float point) {
        if(view != null) view.onShowPopupTryAgain(js, score, point);
        Logg.d("wii_StudyQuizPresenter","popupTryAgain : \n"
                +" js : "+js
                +"\n Score : "+score
                +"\nPoint : "+point);
    }

    @Override
    @Deprecated
    public void popupNewReadingUnit(boolean isLevelUP, String lv, String js, int score, float point) {
        if(view != null) view.onShowPopupNewReadingUnit(isLevelUP, lv, js, score, point);
        Logg.d("wii_StudyQuizPresenter","popupNewReadingUnit : \n"
                +"isLevelUP : "+isLevelUP
                +"\n lv : "+lv
                +"\n js : "+js
                +"\n Score : "+score
                +"\nPoint : "+point);
    }

    @Override
    public void onShowAlertDialog(String msg) {
        Logg.d("wii_StudyQuizPresenter","onShowAlertDialog : "+msg);
        // A null command is passed, so the alert carries no follow-up action.
        showAlertDialogCommand(msg, null);
    }

    @Override
    public void onShowAlertDialogAndGoToRoot(String msg) {
        Logg.d("wii_StudyQuizPresenter","onShowAlertDialogAndGoToRoot : "+msg);
        // Same alert path as above, but with the GO_ROOT command.
        showAlertDialogCommand(msg, "GO_ROOT");
    }

    /**
     * An empty msg is replaced by the network-failure text. Any other msg is resolved through
     * StepMessageConstants with languageContext. The log keeps the raw msg and command.
     */
    private void showAlertDialogCommand(String msg, String go) {
        String message;
        if(Util.isEmpty(msg))
            message = getString(R.string.common_network_fail);
        else
            message = StepMessageConstants.getMessage(languageContext, msg);

        if(view != null) view.onShowAlertDialog(message, go);
        Logg.d("wii_StudyQuizPresenter","showAlertDialogCommand : "+msg+" ("+go+")");
    }

    /**
     * Called on each time-task tick. It sends the book's study id to LegacyInterface's cumulative
     * study log and sends nothing when bookInfo is null or the id is empty.
     */
    @Override
    public void onCumulativeTimeTick() {
        String studyId = null;
        if (bookInfo != null)
            studyId = bookInfo.getStudyId();

        if (!Util.isEmpty(studyId))
            LegacyInterface.getInstance().sendToLgCumulativeStudyLog(studyId);
    }
}
