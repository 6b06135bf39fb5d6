/*
 * Runs the quiz study screen for one book. onCreate turns intent extras into a BookInfo and three
 * flags, then builds a StudyQuizPresenter that calls back through the StudyQuizContracts.View
 * methods below. Those callbacks swap the single tagged quiz fragment in the container and stack
 * OverlayView popups such as the menu, records and result screens inside layoutOverlay. onStart
 * starts and resumes the presenter, onStop pauses it and onDestroy destroys it. Result popups and
 * alerts store a command string in callbackCmd, which runCommend later routes to root, logout,
 * step change, close or finish. Most exits end in finishStudy, which hands an optional target path
 * to LegacyInterface.goMain and then closes the activity.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.AndroidBug5497Workaround;
import com.dalravex.readinggate.legacy.common.DialogBuilder;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.model.LevelCode;
import com.dalravex.readinggate.legacy.model.ReadingUnit;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.StudyBookReadingFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.menu.BookReadingMenuView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.BookInfoOverlayView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizFinishGetUnitView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizFinishGoodJobView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizFinishLevelUpView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizFinishSuccessView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizFinishTryAgainView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizLowScoreTryAgainView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizRecordView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizRecordWritingView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizStartDialog;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.dalravex.readinggate.legacy.widget.ReadinggateTitleBar;
import com.dalravex.readinggate.legacy.widget.TitleBar;
import com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceCallBackInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity that acts as the presenter's view. Every presenter call from here is guarded against
 * null except in the start-dialog listeners, the read-again dialog, onBookReadingGoStudy and
 * runCommend's step change. Those paths expect a live presenter.
 */
public class StudyQuizActivity extends ReadinggateActivity implements StudyQuizContracts.View {

    /**
     * Intent extra keys read once in onCreate. KEY_BOOK_INFO carries a string that BookInfo.build
     * parses. The other three are booleans that default to false when absent.
     */
    public static final String KEY_STAFF_MODE = "KEY_STAFF_MODE";
    public static final String KEY_SKIP_BOOKREADING = "KEY_SKIP_BOOKREADING";
    public static final String KEY_START_TRIAL = "KEY_START_TRIAL";
    public static final String KEY_BOOK_INFO = "KEY_BOOK_INFO";

    /**
     * 1,200,000 ms is 20 minutes. onStart compares it against the time since the last network
     * request that LegacyInterface recorded.
     */
    private static final long AUTO_LOGOUT_CHECK_TIME = 1200000;

    /**
     * Command strings that the popup callbacks store in callbackCmd. runCommend matches
     * CMD_GO_NEXT_STEP as a prefix and all the others by exact equality.
     */
    public static final String CMD_CLOSE = "CLOSE";
    public static final String CMD_GO_LOGOUT = "GO_LOGOUT";
    public static final String CMD_GO_ROOT = "GO_ROOT";
    public static final String CMD_GO_NEXT_STEP = "GO_NEXT#";
    public static final String CMD_FINISH_STUDY = "FINISH_STUDY";

    /**
     * Null when the intent has no book info, and again after onDestroy. The view callbacks check
     * for this before use.
     */
    private StudyQuizPresenter presenter;
    /**
     * Container for every OverlayView shown by showOverlayView. Back handling looks only at its
     * child 0, which is the earliest overlay still attached.
     */
    private ViewGroup layoutOverlay;
    private BookReadingMenuView studyMenuView;
    private BookInfoOverlayView bookInfoView;
    private StudyQuizRecordView studyRecordView;
    private StudyQuizRecordWritingView studyRecordWritingView;

    /**
     * Replaced by a new QuizSoundPlayer each time a result popup that plays sound is first built.
     * closeStudy clears the sound of whichever player was created last.
     */
    private QuizSoundPlayer player;

    private StudyQuizStartDialog quizStartDialog;

    private StudyQuizFinishSuccessView finishSuccessView;
    private StudyQuizFinishTryAgainView finishTryAgainView;
    private StudyQuizLowScoreTryAgainView lowScoreTryAgainView;
    private StudyQuizFinishGoodJobView finishGoodJobView;
    private StudyQuizFinishLevelUpView finishLevelUpView;
    private StudyQuizFinishGetUnitView finishGetUnitView;

    private BookInfo receiveBookInfo;
    /**
     * Last command handed in by a result popup or alert. The alert's dismiss listener reads the
     * field at dismissal time, not at the time the alert was shown.
     */
    private String callbackCmd;
    private boolean receiveIsStaffMode;
    private boolean receiveIsSkipBookReading;
    private boolean receiveIsStartTrial;
    private ReadingUnit readingUnit;
    private AndroidBug5497Workaround keyTracker;

    /**
     * Stays 0 until the title bar's posted runnable measures it. setTitleBarStackMode called
     * before that gives the fragment container no top margin.
     */
    private int titleBarHeight = 0;
    /**
     * -1 marks that no start event has been logged yet. onStart logs once, sets this to the
     * current time, and never logs again for this instance.
     */
    private long logEventStartTime = -1;

    private LGUPEyeTrackingServiceWrapper eyeTrackingWrapper;
    /**
     * -1 until a result popup records a score. The result popups send it with their end-of-study
     * log.
     */
    private int studyScore = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system recreated this activity. It is closed at once instead
        // of restoring the study, so fields such as layoutOverlay and presenter stay null.
        // onDestroy still tolerates that because of its null checks.
        if(savedInstanceState!=null){
            finish();
            return;
        }
        // Keeps the display on for the whole study and lets the volume keys adjust the music
        // stream that quiz sounds use.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Created before any layout so start/stopKeyboardEventTracking can rely on it. Tracking
        // itself only begins on request.
        keyTracker = new AndroidBug5497Workaround();

        setContentView(R.layout.activity_study_quiz);
        layoutOverlay = (ViewGroup) findViewById(R.id.layoutOverlay);

        LegacyInterface legacyI = LegacyInterface.getInstance();

        // With no book info extra, receiveBookInfo stays null. Then neither the presenter nor eye
        // tracking are set up, and only the reading unit below is built.
        if (getIntent() != null) {
            receiveIsStaffMode = getIntent().getBooleanExtra(KEY_STAFF_MODE, false);
            receiveIsSkipBookReading = getIntent().getBooleanExtra(KEY_SKIP_BOOKREADING, false);
            receiveIsStartTrial = getIntent().getBooleanExtra(KEY_START_TRIAL, false);
            String bookInfo = getIntent().getStringExtra(KEY_BOOK_INFO);
            if (bookInfo != null) {
                receiveBookInfo = new BookInfo();
                receiveBookInfo.build(bookInfo);
            }
        }

        if (receiveBookInfo != null) {
            // The presenter gets the application context, the parsed book, the default orientation
            // and the three flags. setView must follow so presenter callbacks reach this activity.
            presenter = new StudyQuizPresenter(getApplicationContext(),
                    receiveBookInfo,
                    isDefaultPortrait(), receiveIsStaffMode, receiveIsSkipBookReading, receiveIsStartTrial);
            presenter.setView(this);

            // Records the book's identifiers under the STUDY_BOOK key so that crash reports show
            // which study was running.
            legacyI.setCrashlyticsLog("STUDY_BOOK",
                    receiveBookInfo.getBookCode()
                            + " | " + receiveBookInfo.getTitle()
                            + " | StudyId=" + receiveBookInfo.getStudyId()
                            + " , StdHistoryId=" + receiveBookInfo.getStudentHistoryId()
                            + " , ClassId=" + receiveBookInfo.getClassId()
                            + " , StudentId=" + receiveBookInfo.getStudentId()
                            + " , LevelRoundId=" + receiveBookInfo.getLevelRoundId());

            // Eye tracking is set up only when this app-variant check passes. The wrapper is
            // fetched by agent id and given the URL-decoded title and the book code before
            // binding.
            if (legacyI.isLgUplusApp()) {
                eyeTrackingWrapper = LGUPEyeTrackingServiceWrapper.getInstance(legacyI.getAgentId());
                //현재 진행중인 학습의 정보 전달
                eyeTrackingWrapper
                        .setStudyInfo(Util.UrlDecoding(receiveBookInfo.getTitle()),
                                receiveBookInfo.getBookCode());

                // Every callback in this stub only writes to the debug log. None of them changes
                // activity or presenter state, so gaze events do not affect the quiz flow.
                eyeTrackingWrapper.bindService(this, new ISmartHomeSchoolGazeServiceCallBackInterface.Stub() {

                    // Log tag used by every callback in this stub.
                    private final static String Tag = "wii_EyeTrackingCallback";

                    @Override
                    public void gazeTrackingStarted() throws RemoteException {
                        Logg.d(Tag, "gazeTrackingStarted()");
                    }

                    @Override
                    public void gazeTrackingStopped(long trackingTime, double trackingRate, int focusTrackingCount, long focusTrackingTime) throws RemoteException {
                        Logg.d(Tag, "gazeTrackingStopped " + "총시간 : " + trackingTime + ", " + "집중도점수 : " + trackingRate + ", " + "딴짓횟수 = " + focusTrackingCount + ", " + "딴짓시간 = " + focusTrackingTime);
                    }

                    @Override
                    public void calibrationStarted() throws RemoteException {
                        Logg.d(Tag, "calibrationStarted()");
                    }

                    @Override
                    public void calibrationCompleted(boolean isCompleted) throws RemoteException {
                        Logg.d(Tag, "calibrationCompleted(" + isCompleted + " )");
                        //동작 성공 실패 구분 보정이 성공/실패인지 여부를 전달 성공 : true 실패 : false
                    }

                    @Override
                    public void gazeSDKInitState(boolean isNormal) throws RemoteException {
                        //Gaze Sdk 초기화시 Sdk 상태 전달
                    }

                    @Override
                    public void notConcentration() throws RemoteException {
                        Logg.d(Tag, "notConcentration()");
                        //딴짓(집중력이 떨어졌을 때) 상태로 변경이 된경우
                    }

                    @Override
                    public void onError(int errorType) throws RemoteException {
                        Logg.d(Tag, "onError( " + errorType + " )");
                        //에러상황이 발생한경우 에러 코드를 전달
                    }

                    @Override
                    public void gazeTrackingState(int trackingState, int eyeMovementState, int concentrationState) throws RemoteException {
                        Logg.d(Tag, "gazeTrackingStateTrackingState : " + trackingState + ", eyeMovementState = " + eyeMovementState + ", concentrationState : " + concentrationState);
                        //gaze 솔루션의 실시간 추적 상태전달
                    }

                    @Override
                    public void deviceState(int deviceState) throws RemoteException {
                        Logg.d(Tag, "deviceState ( " + deviceState + " )");
                        //Device State 전달
                    }


                });
            }
        }

        // Built on every creation, even without book info. Record views and result popups draw
        // their images and sounds from it through getReadingUnit.
        readingUnit = new ReadingUnit();
        readingUnit.build(legacyI.getReadingUnit());

        // Entry transition. finish() applies the matching exit transition.
        overridePendingTransition(TRANSITION_DEFAULT_IN_ENTER, TRANSITION_DEFAULT_IN_EXIT);
    }

    @Override
    public void finish() {
        // Each finish path, including the early exit in onCreate, goes through this override, so
        // the exit animation always follows.
        super.finish();
        overridePendingTransition(TRANSITION_DEFAULT_OUT_ENTER, TRANSITION_DEFAULT_OUT_EXIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter starts before the session check below. If that check logs out, resume
        // still runs afterwards, because finish() does not end this method.
        if (presenter != null) presenter.start();

        Logg.e("wii test ", "# onStart [StudyQuizActivity]");

        LegacyInterface legacyi = LegacyInterface.getInstance();
        // Sends the start event only once and only with a book. It carries the start time, a zero
        // end time and a score of -1.
        if (logEventStartTime < 0 && receiveBookInfo != null) {
            logEventStartTime = System.currentTimeMillis();
            legacyi.sendToLgLog(logEventStartTime, 0, receiveBookInfo.getTitle(),
                    receiveBookInfo.getBookCode(), -1);
        }

        // The debug flag from AppConfig disables the idle-session check entirely.
        if (!AppConfig.isDebugStopCheckSession()) {
            // 로그인 상태 점검. 20분 뒤에 로그인 상태라면 자동으로 로그아웃 시킴.
            long networkRequestInterval = System.currentTimeMillis() - legacyi.getNetworkRequestTime();
            Logg.e("wii_net test ", "# LOGOUT CHECK TIME(" + AUTO_LOGOUT_CHECK_TIME + ") [ " + networkRequestInterval + " ]");
            // Example: a last request 25 minutes ago gives 1,500,000 ms, which is more than
            // 1,200,000, so the user is logged out and the screen closes. At 19 minutes the study
            // continues.
            if (networkRequestInterval > AUTO_LOGOUT_CHECK_TIME) {
                legacyi.goLogout();
                finish();
            }
        }

        if (presenter != null) presenter.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logg.e("wii test ", "# onStop [StudyQuizActivity]");
        // Mirrors the resume in onStart, so the presenter is paused whenever the activity leaves
        // the foreground.
        if (presenter != null) presenter.pause();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The study style applies only to ReadinggateTitleBar. Other title bars keep the base
        // setup.
        if (titleBar instanceof ReadinggateTitleBar) {
            ((ReadinggateTitleBar) titleBar).setTitleBarStudyStyle(this);
        }
        // Height is read in a posted runnable so the title bar has been laid out. Reading it
        // directly here would give 0.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                if (getTitleBar() != null) {
                    titleBarHeight = getTitleBar().getHeight();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after destroy makes the guarded calls in later callbacks skip the presenter.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        // Unbinds only when onCreate created a wrapper, which needs both book info and the
        // app-variant check.
        if (eyeTrackingWrapper != null) {
            eyeTrackingWrapper.unbindService(this);
        }

    }

    @Override
    public void onBackPressed() {
        // When an overlay is attached, back only hides child 0, and only if it is cancelable. A
        // non-cancelable overlay swallows the key. The cast assumes every child is an OverlayView.
        if (layoutOverlay.getChildCount() > 0) {
            OverlayView v = (OverlayView) layoutOverlay.getChildAt(0);
            if (v.isCancelable()) v.hide();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // With more than one back-stack entry, the default handling pops a fragment. With one
            // or none, the study ends through finishStudy.
            super.onBackPressed();
        } else {
            finishStudy(null);
        }
    }

    @Override
    protected boolean onActivityBackPressed() {
        // In staff mode, returning false leaves the title bar's back action to the base class.
        // Otherwise it ends the study and reports the press as handled.
        if (receiveIsStaffMode) return false;
        finishStudy(null);
        return true;
    }

    @Override
    public void bindFragment(Fragment fragment) {
        // Overlays are cleared first so that no popup from the previous step stays over the new
        // fragment.
        clearOverlayView();

        FragmentManager fm = getSupportFragmentManager();
        Fragment find = fm.findFragmentByTag("QuizFragment");

        boolean passBindFragment = false;
        // When a story fragment is requested while one is already shown, the existing instance is
        // kept and the new one is dropped.
        if (fragment instanceof StudyBookReadingFragment && find instanceof StudyBookReadingFragment) {
            passBindFragment = true;
        }
        if (passBindFragment == false) {
            // Pops every entry up to and including the one named QuizFragment, then replaces the
            // container and pushes again under that name. The stack therefore holds one quiz entry
            // built this way.
            fm.popBackStack("QuizFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragmentContainer, fragment, "QuizFragment")
                    .addToBackStack("QuizFragment").commit();
        }
    }

    @Override
    public void showStudyMenu() {
        // The menu is built once and cached. The EB level check and the item list reflect the
        // state at first display only.
        if (studyMenuView == null) {
            studyMenuView = new BookReadingMenuView(this);
            ArrayList<BookReadingMenuView.MenuItem> menuList = new ArrayList<>();
            // The story item appears only when the full level name starts with EB. The book info
            // and exit items are always present.
            if (presenter != null && presenter.getLevelName(true).startsWith("EB")) {
                menuList.add(new BookReadingMenuView.MenuItem(R.drawable.icon_rg_study, getString(R.string.study_watch_story)));
            }
            menuList.add(new BookReadingMenuView.MenuItem(R.drawable.icon_info, getString(R.string.study_bookinfo)));
            menuList.add(new BookReadingMenuView.MenuItem(R.drawable.icon_exit_dark, getString(R.string.study_exit)));
            studyMenuView.setMenuList(menuList);
            studyMenuView.setOnMenuClickListener(new BookReadingMenuView.OnMenuClickListener() {
                @Override
                public void onMenuClick(BookReadingMenuView.MenuItem menu, int position) {
                    // Items are told apart by icon id, not position, because the optional story
                    // item shifts the positions.
                    if (menu.getIconId() == R.drawable.icon_rg_study) {
                        if (presenter != null) presenter.startStory();
                    } else if (menu.getIconId() == R.drawable.icon_info) {
                        showBookInfo(isDefaultPortrait());
                    } else if (menu.getIconId() == R.drawable.icon_exit_dark) {
                        // In a trial start, exit simply closes the screen. Otherwise it goes
                        // through onGoRoot and finishStudy to the main screen.
                        if (receiveIsStartTrial) {
                            finish();
                        } else {
                            onGoRoot();
                        }
                    }
                }
            });
        }
        showOverlayView(studyMenuView);
    }

    @Override
    public void showStudyRecordDialog(int currentStep, int studyType, ArrayList<QuizRecord> recordList, int studyScore, String studyDate, String teacherMsg) {
        // Without a presenter, the data the record view needs is unavailable, so nothing is shown.
        if (presenter == null) return;

        // The view is created lazily. Its hide listener nulls the field, so the next call after
        // hiding builds a new view, while set() refreshes the data on every call.
        if (studyRecordView == null) {
            studyRecordView = new StudyQuizRecordView(this);
            studyRecordView.setUnitImage(getReadingUnit().getImgStudyBasicIntro());
            studyRecordView.setOnStudyStepClickListener(new StudyQuizRecordView.OnStudyStepClickListener() {
                @Override
                public void onStepClick(int step) {
                    if (presenter != null) presenter.requestStepChange(step);
                }
            });
        }
        // Step clicks go back to the presenter as step-change requests. isStepMoveLock is passed
        // so the view can restrict movement between steps.
        studyRecordView.set(recordList, currentStep, studyType, presenter.getLevelName(true), presenter.getBookTitle(), studyScore, studyDate, teacherMsg, presenter.getStepUriList(), presenter.isStepMoveLock());
        studyRecordView.addOnViewHideListener(new OverlayView.OnViewHideListener() {
            @Override
            public void onHide(OverlayView v) {
                studyRecordView = null;
            }
        });
        showOverlayView(studyRecordView);
    }

    @Override
    public void showStudyRecordWrtingDialog(int currentStep, String studyDate, String scoreArray, String teacherMsg) {
        if (presenter == null) return;

        // Same lazy build and reset-on-hide pattern as the record view, for the writing-step
        // record. It takes a score string in place of a record list.
        if (studyRecordWritingView == null) {
            studyRecordWritingView = new StudyQuizRecordWritingView(this);
            studyRecordWritingView.setUnitImage(getReadingUnit().getImgStudyBasicIntro());
            studyRecordWritingView.setOnStudyStepClickListener(new StudyQuizRecordWritingView.OnStudyStepClickListener() {
                @Override
                public void onStepClick(int step) {
                    if (presenter != null) presenter.requestStepChange(step);
                }
            });
        }

        studyRecordWritingView.set(presenter.getLevelName(true), presenter.getBookTitle(), currentStep, studyDate, scoreArray, presenter.getStepUriList(), presenter.isStepMoveLock(), teacherMsg);
        studyRecordWritingView.addOnViewHideListener(new OverlayView.OnViewHideListener() {
            @Override
            public void onHide(OverlayView v) {
                studyRecordWritingView = null;
            }
        });
        showOverlayView(studyRecordWritingView);
    }

    /**
     * Hides whichever record views are showing. Their hide listeners then null the fields, and
     * showOverlayView's listener detaches them from the container.
     */
    public void hideStudyMenuDialog() {
        if (studyRecordView != null && studyRecordView.isShowing()) {
            studyRecordView.hide();
        }
        if (studyRecordWritingView != null && studyRecordWritingView.isShowing()) {
            studyRecordWritingView.hide();
        }
    }

    @Override
    public void showStartQuizDialog(BookInfo bookInfo, boolean isBookPortrait) {
        // Default variant with no read-again action. Cancelling the dialog leaves the study
        // through onGoRoot.
        showStartQuizDialog(bookInfo, isBookPortrait, null, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onGoRoot();
            }
        });
    }

    @Override
    public void showStartQuizDialog(BookInfo bookInfo, boolean isBookPortrait, final View.OnClickListener startStudyClick, DialogInterface.OnCancelListener cancelListener) {
        // Any start dialog still showing is dismissed first, so at most one is on screen.
        if (quizStartDialog != null && quizStartDialog.isShowing()) {
            quizStartDialog.dismiss();
        }

        quizStartDialog = new StudyQuizStartDialog(this, bookInfo, isBookPortrait);
        quizStartDialog.setOnQuizStartListener(new StudyQuizStartDialog.OnQuizStartListener() {
            @Override
            public void onBookRatingSave(DialogInterface dialog, int rating) {
                // Rating saves and review clicks go straight to the presenter. The read-again
                // click and cancel behaviour come from the caller's listeners.
                presenter.requestInsertBookPreference(rating);
            }

            @Override
            public void onReviewClick(DialogInterface dialog) {
                presenter.startStudy();
            }
        });
        quizStartDialog.setReadAgainClickListener(startStudyClick);
        quizStartDialog.setOnCancelListener(cancelListener);
        quizStartDialog.show();
    }

    @Override
    public void hideStartQuizDialog() {
        // Only a dialog that is currently showing is dismissed. The dismissal goes through the
        // chime routine rather than a plain dismiss.
        if (quizStartDialog != null && quizStartDialog.isShowing()) {
            quizStartDialog.playChimeSoundAndDismiss();
        }
    }

    @Override
    public void closeStudy() {
        // Stops any result sound before leaving, because onGoRoot closes the activity.
        if (player != null) player.clearSound();
        onGoRoot();
    }

    public void finishStudy(String gotoCmdButton) {
        // With no explicit target and a book whose study status is "E", the main screen is sent to
        // the report history path. Example: finishStudy(null) for status "E" calls
        // goMain("/Home/Report/History"), while status "N" passes null on unchanged.
        if (Util.isEmpty(gotoCmdButton)) {
            if (receiveBookInfo != null && receiveBookInfo.getThisStudyStatus().equals("E")) {
                gotoCmdButton = "/Home/Report/History";
            }
        }
        LegacyInterface.getInstance().goMain(gotoCmdButton);
        finish();
    }

    @Override
    public void showReadAgainDialog(BookInfo bookInfo, final View.OnClickListener readAgainListener) {
        // Yes restarts the study through the presenter. No and cancel both invoke the caller's
        // listener with a null view, so that listener must not use its argument.
        DialogBuilder d = new DialogBuilder(this);
        d.setMessage(R.string.study_message_try_continue);
        d.setPositiveButton(R.string.yes_eng, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.startStudy();
            }
        });
        d.setNegativeButton(R.string.no_eng, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (readAgainListener != null) readAgainListener.onClick(null);
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (readAgainListener != null) readAgainListener.onClick(null);
            }
        });
        d.create().show();
    }

    @Override
    public void onGoRoot() {
        finishStudy(null);
    }

    @Override
    public void onLogout() {
        // Logs out through LegacyInterface, then closes this screen without the goMain step that
        // finishStudy performs.
        LegacyInterface.getInstance().goLogout();
        finish();
    }

    @Override
    public void onShowPopupSuccess(int completePage, String commend, int score, float point, float learningPoint, boolean isNewUnit, String freeLessonId, String freeAlbumId, String freeCourseId) {
        // The command is stored now and acted on later, when an alert built by onShowAlertDialog
        // is dismissed.
        this.callbackCmd = commend;

        // Built once per activity together with a new sound player over the sound cache directory.
        // Closing asks the presenter to refresh user info. A tap closes the view only when it has
        // no further page to show.
        if (finishSuccessView == null) {
            finishSuccessView = new StudyQuizFinishSuccessView(this);
            finishSuccessView.setUnit(getReadingUnit());
            File audioDir = LegacyInterface.getInstance().getSoundCacheDir(false);
            player = new QuizSoundPlayer(audioDir);
            finishSuccessView.setPopupSound(player, audioDir);
            finishSuccessView.setOnCloseListener(new StudyQuizFinishSuccessView.OnCloseListener() {
                @Override
                public void onClose() {
                    if (presenter != null) presenter.requestRefreshMyInfo();
                }
            });
            finishSuccessView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finishSuccessView.hasNextView()) finishSuccessView.close();
                }
            });
        }
        finishSuccessView.setSuccessData(completePage, score, point, learningPoint, isNewUnit, freeLessonId, freeAlbumId, freeCourseId);
        showOverlayView(finishSuccessView);
        // The score is kept and then sent with a zero start time, the current time as end and that
        // score. This marks the end of the study in the same log that onStart used for the start.
        studyScore = score;

        LegacyInterface legacyi = LegacyInterface.getInstance();
        legacyi.sendToLgLog(0, System.currentTimeMillis(), receiveBookInfo.getTitle(),
                receiveBookInfo.getBookCode(), studyScore);
    }

    @Override
    public void onShowPopupTryAgain(String commend, int score, float point) {
        this.callbackCmd = commend;

        if (finishTryAgainView == null) {
            finishTryAgainView = new StudyQuizFinishTryAgainView(this);
            // Try-again result: built once with the unit's try-again image and sound. Any tap
            // closes it, and closing refreshes user info.
            finishTryAgainView.setUnit(getReadingUnit().getImgStudyTryAgain());
            File audioDir = LegacyInterface.getInstance().getSoundCacheDir(false);
            player = new QuizSoundPlayer(audioDir);
            finishTryAgainView.setPopupSound(player, getReadingUnit().getSndStudyTryAgain());
            finishTryAgainView.setOnCloseListener(new StudyQuizFinishSuccessView.OnCloseListener() {
                @Override
                public void onClose() {
                    if (presenter != null) presenter.requestRefreshMyInfo();
                }
            });
            finishTryAgainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishTryAgainView.close();
                }
            });
        }
        finishTryAgainView.setScore(score);
        showOverlayView(finishTryAgainView);
        studyScore = score;

        LegacyInterface legacyi = LegacyInterface.getInstance();
        legacyi.sendToLgLog(0, System.currentTimeMillis(), receiveBookInfo.getTitle(),
                receiveBookInfo.getBookCode(), studyScore);
    }

    @Override
    public void onShowLowScoreTryAgain(String commend, int score) {
        this.callbackCmd = commend;

        if (lowScoreTryAgainView == null) {
            // Low-score variant: same flow as try-again but with no sound player, so the player
            // field is left as it was.
            lowScoreTryAgainView = new StudyQuizLowScoreTryAgainView(this);
            lowScoreTryAgainView.setUnit(getReadingUnit().getImgStudyTryAgain());
            lowScoreTryAgainView.setOnCloseListener(new StudyQuizFinishSuccessView.OnCloseListener() {
                @Override
                public void onClose() {
                    if (presenter != null) presenter.requestRefreshMyInfo();
                }
            });
            lowScoreTryAgainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lowScoreTryAgainView.close();
                }
            });
        }
        lowScoreTryAgainView.setScore(score);
        showOverlayView(lowScoreTryAgainView);
        studyScore = score;

        LegacyInterface legacyi = LegacyInterface.getInstance();
        legacyi.sendToLgLog(0, System.currentTimeMillis(), receiveBookInfo.getTitle(),
                receiveBookInfo.getBookCode(), studyScore);
    }

    @Override
    @Deprecated
    public void onShowPopupGoodJob(String commend, int score, float point) {
        this.callbackCmd = commend;

        if (finishGoodJobView == null) {
            finishGoodJobView = new StudyQuizFinishGoodJobView(this);
            finishGoodJobView.setUnit(getReadingUnit().getImgStudyGoodJob());
            File audioDir = LegacyInterface.getInstance().getSoundCacheDir(false);
            player = new QuizSoundPlayer(audioDir);
            finishGoodJobView.setPopupSound(player, getReadingUnit().getSndStudyGoodJob());
        }

        finishGoodJobView.setScore(score);
        finishGoodJobView.setPoint(point);
        // The click listener is set again on every call and replaces the previous one. A tap only
        // requests a refresh and does not close this view.
        finishGoodJobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.requestRefreshMyInfo();
            }
        });
        showOverlayView(finishGoodJobView);
        studyScore = score;

        LegacyInterface legacyi = LegacyInterface.getInstance();
        legacyi.sendToLgLog(0, System.currentTimeMillis(), receiveBookInfo.getTitle(),
                receiveBookInfo.getBookCode(), studyScore);
    }

    @Override
    @Deprecated
    public void onShowPopupLevelUp(String commend, String prevLevel, int score, float point) {
        this.callbackCmd = commend;

        if (finishLevelUpView == null) {
            finishLevelUpView = new StudyQuizFinishLevelUpView(this);
            finishLevelUpView.setUnit(getReadingUnit().getImgStudyLevelUp());
            File audioDir = LegacyInterface.getInstance().getSoundCacheDir(false);
            player = new QuizSoundPlayer(audioDir);
            finishLevelUpView.setPopupSound(player, getReadingUnit().getSndStudyLevelUp());
        }
        // setLevel gets the level that getPreviousLevel derives from prevLevel, with prevLevel
        // itself as the second argument.
        String currentLevel = LevelCode.getPreviousLevel(prevLevel);
        finishLevelUpView.setLevel(currentLevel, prevLevel);
        finishLevelUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.requestRefreshMyInfo();
            }
        });
        showOverlayView(finishLevelUpView);
        studyScore = score;

        LegacyInterface legacyi = LegacyInterface.getInstance();
        legacyi.sendToLgLog(0, System.currentTimeMillis(), receiveBookInfo.getTitle(),
                receiveBookInfo.getBookCode(), studyScore);
    }

    @Override
    @Deprecated
    public void onShowPopupNewReadingUnit(boolean isChangedLevel, String commend, String level, int gradeCode, float point) {
        this.callbackCmd = commend;

        if (finishGetUnitView == null) {
            finishGetUnitView = new StudyQuizFinishGetUnitView(this);
            finishGetUnitView.setUnit(getReadingUnit().getImgStudyExReadingUnit());
            File audioDir = LegacyInterface.getInstance().getSoundCacheDir(false);
            player = new QuizSoundPlayer(audioDir);
            finishGetUnitView.setPopupSound(player, getReadingUnit().getSndStudyNewReadingUnit());
        }
        finishGetUnitView.setTotalPoint(point);
        // The next-unit image comes from the readingUnit field, the same object that
        // getReadingUnit returns.
        finishGetUnitView.setNextReadingUnit(readingUnit.getImgStudyNewReadingUnit());
        finishGetUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.requestRefreshMyInfo();
            }
        });
        showOverlayView(finishGetUnitView);

        // Sends whatever studyScore holds at this point, since this method does not set it.
        LegacyInterface legacyi = LegacyInterface.getInstance();
        legacyi.sendToLgLog(0, System.currentTimeMillis(), receiveBookInfo.getTitle(),
                receiveBookInfo.getBookCode(), studyScore);
    }

    @Override
    public void onShowAlertDialog(String message, String commend) {
        // Dismissal by OK, by cancel or in any other way runs the stored command, unless it is
        // empty. A blank command leaves the user on the current screen.
        this.callbackCmd = commend;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!Util.isEmpty(callbackCmd)) {
                    runCommend(callbackCmd);
                }
            }
        });
        builder.show();
    }

    /**
     * Null unless onCreate bound eye tracking, so callers must check.
     */
    public LGUPEyeTrackingServiceWrapper getEyeTracking() {
        return eyeTrackingWrapper;
    }

    public ReadingUnit getReadingUnit() {
        return readingUnit;
    }

    /**
     * Built once, and the book and orientation from the first call stick. Later calls only show it
     * again.
     */
    public void showBookInfo(boolean isOrientationPortrait) {
        if (bookInfoView == null) {
            bookInfoView = new BookInfoOverlayView(this);
            bookInfoView.setBookInfo(receiveBookInfo);
            bookInfoView.setOrientation(isOrientationPortrait);
        }
        showOverlayView(bookInfoView);
    }

    /**
     * Stack mode pushes the fragment container below the title bar with a top margin equal to the
     * measured title bar height. The cast assumes the container's parent uses margin layout
     * params.
     */
    public void setTitleBarStackMode() {
        if (getTitleBar() == null) return;

        View fragmentContainer = findViewById(R.id.fragmentContainer);
        if (fragmentContainer == null) return;

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fragmentContainer.getLayoutParams();
        lp.topMargin = titleBarHeight;
        fragmentContainer.setLayoutParams(lp);
    }

    /**
     * Overlay mode removes the top margin so fragment content extends under the title bar.
     */
    public void setTitleBarOverlayMode() {
        if (getTitleBar() == null) return;

        View fragmentContainer = findViewById(R.id.fragmentContainer);
        if (fragmentContainer == null) return;

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fragmentContainer.getLayoutParams();
        lp.topMargin = 0;
        fragmentContainer.setLayoutParams(lp);
    }

    /**
     * Null once the presenter is destroyed, so callers must handle a missing list.
     */
    public ArrayList<String> getStepUriList() {
        if (presenter == null) return null;
        return presenter.getStepUriList();
    }

    /**
     * Empty string once the presenter is gone. The false argument asks for the other form of the
     * level name than the true used by the menu and record views.
     */
    public String getStudyLevel() {
        if (presenter == null) return "";
        return presenter.getLevelName(false);
    }

    /**
     * Delegates without a null check, so this must only be called while the presenter is alive,
     * between onCreate with a book and onDestroy.
     */
    public void onBookReadingGoStudy(boolean isStartTry, View.OnClickListener startClick, DialogInterface.OnCancelListener cancelListener) {
        presenter.requestStartStudyFromStory(isStartTry, startClick, cancelListener);
    }

    /**
     * Guarded because onCreate can finish before layoutOverlay is assigned.
     */
    public void clearOverlayView() {
        if (layoutOverlay == null) return;
        layoutOverlay.removeAllViews();
    }

    /**
     * A view already in the container is removed and re-added, which moves it to the end of the
     * child list.
     */
    public void showOverlayView(OverlayView view) {
        if (view == null) return;
        boolean isOverlap = false;
        for (int i = 0; i < layoutOverlay.getChildCount(); i++) {
            if (layoutOverlay.getChildAt(i) == view) {
                isOverlap = true;
                break;
            }
        }
        if (isOverlap) {
            layoutOverlay.removeView(view);
        }
        // A hide listener is added on every show, so a reused view collects several. Each one
        // searches the container and does nothing if the view is already gone.
        view.addOnViewHideListener(new OverlayView.OnViewHideListener() {
            @Override
            public void onHide(OverlayView v) {
                Logg.v("wii Hide", "OK Hide View");
                for (int i = 0; i < layoutOverlay.getChildCount(); i++) {
                    if (layoutOverlay.getChildAt(i) == v) {
                        layoutOverlay.removeView(v);
                        break;
                    }
                }
                // The container becomes invisible only after its last overlay is removed.
                if (layoutOverlay.getChildCount() == 0) {
                    layoutOverlay.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The container is made visible before adding the view, so the view's show() runs inside a
        // visible parent.
        layoutOverlay.setVisibility(View.VISIBLE);
        layoutOverlay.addView(view);
        view.show();
    }

    public void startKeyboardEventTracking() {
        if (keyTracker == null || layoutOverlay == null) return;
        // Posted so the overlay container has its laid-out height when keyboard tracking starts
        // with it.
        layoutOverlay.post(new Runnable() {
            @Override
            public void run() {
                // 키보드 Visible 감지 start
                keyTracker.startKeyboardTrackingWindow(StudyQuizActivity.this, layoutOverlay.getHeight());
            }
        });
    }

    /**
     * Safe to call without a matching start. It only checks that the tracker exists.
     */
    public void stopKeyboardEventTracking() {
        if (keyTracker != null) {
            keyTracker.stopKeyboardTrackingWindow();
        }
    }

    /**
     * Routes a stored command to its action. A command that matches none of the branches does
     * nothing.
     */
    private void runCommend(String command) {
        if (command.equals(CMD_GO_ROOT)) {
            onGoRoot();

        } else if (command.equals(CMD_GO_LOGOUT)) {
            onLogout();

        } else if (command.startsWith(CMD_GO_NEXT_STEP)) {
            //command = GO_NEXT#4
            String nextStep = command.substring(command.indexOf("#"));
            // For "GO_NEXT#4", indexOf("#") is 7, so substring(7) gives "#4", and that string is
            // passed to the presenter as it stands.
            if (!Util.isEmpty(nextStep)) {
                presenter.doStepChanged(nextStep);
            } else {
                onGoRoot();
            }

        } else if (command.equals(CMD_CLOSE)) {
            // Closes only this screen, without the goMain navigation that finishStudy performs.
            finish();

        } else if (command.equals(CMD_FINISH_STUDY)) {
            // FINISH_STUDY first clears the result sound, then leaves through onGoRoot.
            closeStudy();
        }
    }

}
