/*
 * Displays a level test driven by a LevelTestBase model. Once the activity exists, the fragment
 * registers itself as the model's view, and the model then pushes layout changes, quiz data, timer
 * values, popups and click locks back through the update methods. User actions from the container
 * layout (sound, answer, start, close, finish) flow back to the model, and sound and answer taps
 * are dropped while clicks are locked. updateLayoutSet remembers the last level, set, type and
 * kind and creates the container lazily. It picks a sub-layout for each K-level set and kind, and
 * one shared layout for all other levels. The model's lifecycle follows the fragment's resume,
 * pause and detach.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.DialogBuilder;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.common.ReadinggateFragment;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.leveltest.LevelTestBase;
import com.dalravex.readinggate.legacy.study.leveltest.LevelTestBaseContracts;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestRecord;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestContainerLayout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet1Kind1Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet1Kind2Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet1Kind3Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet2Kind1Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet2Kind2Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet2Kind3Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet3Kind1Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet3Kind2Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet3Kind3Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestLayoutBase;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestQ1Layout;
import com.dalravex.readinggate.legacy.widget.TitleBar;

import java.util.ArrayList;

public class LevelTestFragment extends ReadinggateFragment implements LevelTestBaseContracts.View,
    LevelTestContainerLayout.OnLevelTestContainerListener {

    /**
     * Model that drives the test; it is null before setQuiz and after onDetach, and onResume
     * closes the activity when it is null.
     */
    private LevelTestBase levelTest;

    /**
     * Created by the first updateLayoutSet call and reused afterwards; it is re-inflated only when
     * switching between K and non-K levels.
     */
    private LevelTestContainerLayout layoutContainer;
    /**
     * Quiz sub-layout currently attached to the container; it is replaced when the K set or kind
     * changes or when the test moves between K and another level.
     */
    private LevelTestLayoutBase leveltestView;
    private FrameLayout layoutRoot;

    /**
     * Set through updateQuizClickLock; while true, sound and answer taps return before reaching
     * the model.
     */
    private boolean isClickLock = false;

    /**
     * Present only with the debug study test menu; it turns red when clicks are locked and green
     * when they are unlocked.
     */
    private View testView;

    /**
     * Last values applied by updateLayoutSet and compared on each call to skip redundant work;
     * they are written only after the whole update succeeds.
     */
    private String quizType = "";
    private String quizLevel = "";
    private int quizSet = 0;
    private String quizKind = "";

    /**
     * Must be called before the fragment is attached, because onActivityCreated starts the
     * model only when levelTest is set.
     */
    public void setQuiz(LevelTestBase data) {
        levelTest = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Root that receives the container later; in debug mode it is wrapped in a RelativeLayout
        // with a 10-pixel-high indicator view laid over its top edge.
        layoutRoot = new FrameLayout(getActivity());

        if (AppConfig.isDebugStudyTestMenu()) {
            RelativeLayout wrap = new RelativeLayout(getActivity());
            wrap.addView(layoutRoot, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
            testView = new View(getActivity());
            wrap.addView(testView, RelativeLayout.LayoutParams.MATCH_PARENT, 10);
            return wrap;
        }

        return layoutRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (levelTest != null) {
            // The view is registered before doStart so the model's first callbacks already reach
            // this fragment.
            levelTest.setView(this);
            levelTest.doStart();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (levelTest != null) {
            levelTest.onResume();
        } else {
            // Without a model there is nothing to run, for example when the fragment was created
            // without setQuiz, so the host activity is closed.
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (levelTest != null) {
            levelTest.onPause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (levelTest != null) {
            // The model is torn down here and released; container callbacks that check levelTest
            // then do nothing.
            levelTest.onDestroy();
            levelTest = null;
        }
    }

    // Model의 프로시져들
    @Override
    public void updateLayoutSet(String level, int set, String type, String number) {
        // If all four values match the last applied ones, for example level "K", set 2 and kind
        // "3" twice with the same type, nothing is rebuilt and the timer is not reset.
        if (quizLevel.equals(level) && quizSet == set && quizType.equals(type) && quizKind
            .equals(number)) {
            return;
        }

        try {
            // 1. 레이아웃을 세팅한다.
            if (layoutContainer == null) {
                // 컨테이너 레이아웃 생성
                layoutContainer = new LevelTestContainerLayout(getContext());

                // 레이아웃 생성
                layoutContainer.inflateLevelTestLayout(level);

                // 리스너 등록
                layoutContainer.setOnLevelTestContainerListener(
                    LevelTestFragment.this);

                layoutRoot.addView(layoutContainer);

                // 가로 화면으로 고정한다.
                getActivity()
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // An existing container is re-inflated only when crossing between "K" and any
                // other level; a move from one non-K level to another keeps the current inflation.
                if ((layoutContainer.getLevel().equals("K") && !level.equals("K")) ||
                    (!layoutContainer.getLevel().equals("K") && level.equals("K"))) {
                    // 인플레이션
                    layoutContainer.inflateLevelTestLayout(level);
                }
            }

            // The shown time is reset to 0 on every layout change; the actual limit arrives later
            // through setQuiz's initTimer call.
            layoutContainer.setTime(0);

            // 레이아웃 크기가 정해진 뒤 컨테이너를 다시 스케일링한다.
            if (layoutRoot != null) {
                // post waits until the root has been laid out, and the further 500 ms delay gives
                // the container time to reach its final size before reScaleLayout reads its width
                // and height.
                layoutRoot.post(new Runnable() {
                    public void run() {
                        // 2. 문제출제에 동반된 레이아웃 관리(디자인 처리)
                        layoutContainer.postDelayed(new Runnable() {
                            public void run() {
                                layoutContainer
                                    .reScaleLayout(layoutContainer.getWidth(),
                                        layoutContainer.getHeight());
                            }
                        }, 500);
                    }
                });
            }

            // 3. 문제 타입에 따른 문제 레이아웃 추가
            int inumber = Integer.parseInt(number);

            // K레벨 처리
            if (level.equals("K")) {
                // On K, only level, set and kind decide the sub-layout; a call that differs only
                // in type keeps the current one and does not call setType.
                if (quizLevel.equals(level) && quizSet == set && quizKind.equals(number)) {
                    // 동일한 쿼리 의 경우이다. do nothing
                } else {
                    // 기존 문제가 없거나, K 레벨로 이전까지 다른것을 풀었거나
                    if (leveltestView != null) {
                        // 이전 문제는 remove한다.
                        leveltestView = null;
                    }
                    // A sub-layout is built for the K set and kind and attached with the current
                    // type; for example, set 2 and number "3" give LevelTestKSet2Kind3Layout.
                    leveltestView = makeLeveltestView(true, set, inumber);
                    layoutContainer.attachQuizLayout(leveltestView, type);
                }
            } else {
                // K레벨이 아닌 경우로 변경됬지만 K 레벨문제를 풀고 있다가 Q레벨로 변경된 경우 다시 attach해준다.
                if (leveltestView != null && leveltestView.isPreK()) {
                    leveltestView = null;

                    leveltestView = makeLeveltestView(false, set, inumber);
                    layoutContainer.attachQuizLayout(leveltestView, type);
                } else {
                    // For non-K levels one layout serves every set and kind, so only a type change
                    // is forwarded through setType; a change of set or kind alone leaves the view
                    // as it is.
                    if (leveltestView != null && !quizType.equals(type)) {
                        // Type만 달라진 경우에만 변경처리 한다.
                        layoutContainer.setType(type);
                    } else if (leveltestView == null) {
                        // 새로 만들어 준다
                        leveltestView = makeLeveltestView(false, set, inumber);
                        layoutContainer.attachQuizLayout(leveltestView, type);
                    }
                }
            }

            quizLevel = level;
            quizType = type;
            quizSet = set;
            quizKind = number;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setQuiz(LevelTestQuizData data, int size, int time) {
        // The quiz data goes to the sub-layout attached by updateLayoutSet, which must therefore
        // have run first; the timer then starts with the level recorded by that call.
        leveltestView.setQuizData(data, size);
        if (layoutContainer != null) {
            layoutContainer.initTimer(quizLevel, time);
        }
    }

    //
    // 레벨테스트 컨테이너의 핸들러들
    //
    @Override
    public void onClose() {
        // 모든 진행 종료
        if (getActivity() != null) {
            // Asks for confirmation first: only Yes finishes the activity, and No just dismisses
            // the dialog.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setMessage(getString(R.string.leveltest_finish_reset_message));
            alertBuilder.setPositiveButton(R.string.yes_eng, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Checked again because the fragment may have been detached by the time the
                    // user answers.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
            alertBuilder.setNegativeButton(R.string.no_eng, null);
            alertBuilder.show();
        }
    }

    @Override
    public void onFinish() {
        // 전체 결과 화면까지 보여주게 된 경우
        if (getActivity() != null) {
            // Only a ReadinggateActivity host reports RESULT_OK to its caller and closes; any
            // other host is left open.
            if (getActivity() instanceof ReadinggateActivity) {
                // 결과를 전달하고 끝내야 한다.
                ((ReadinggateActivity) getActivity())
                    .setResultAndFinish(Activity.RESULT_OK, null);
            }
        }
    }

    @Override
    public void onSoundPlay() {
        if (isClickLock) {
            return;
        }

        // levelTest is null after onDetach, so taps that arrive late are ignored.
        if (levelTest != null) {
            levelTest.onSoundPlayClick();
        }
    }

    @Override
    public void onAnswerSelected(int state) {
        if (isClickLock) {
            return;
        }

        if (levelTest != null) {
            // The answer state from the container is passed to the model's onNextClick unchanged.
            levelTest.onNextClick(state);
        }
    }

    @Override
    public void onTestStart() {
        // The start-popup confirmation is passed on without the click-lock check used for sound
        // and answer taps.
        levelTest.onStartPopupClick();
    }

    @Override
    public void updateShowStartPopup() {
        layoutContainer.showStartPopup();
    }

    @Override
    public void updateShowResultPopup(ArrayList<LevelTestRecord> record) {
        layoutContainer.showResultPopup(record);
    }

    @Override
    public void updateShowAlert(final String cmd, final String resultCode, String message) {
        // With no message, result code ERR_QUIZ_OVER gets the quiz-data failure text, and any
        // other code gets the network failure text.
        if (Util.isEmpty(message)) {
            // 메시지가 없으면 결과 코드에 따라 기본 메시지를 사용한다.
            if (resultCode.equals("ERR_QUIZ_OVER")) {
                message = getString(R.string.study_quiz_get_data_fail);
            } else {
                message = getString(R.string.common_network_fail);
            }
        }

        Dialog dialog = DialogBuilder
            .simpleMessageDialog(getActivity(), message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On OK, only the GO_ROOT command closes the activity; any other command just
                    // dismisses the dialog.
                    if ("GO_ROOT".equals(cmd) && getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

        if (!Util.isEmpty(cmd)) {
            // With any non-empty command, the back key and outside taps cannot dismiss the dialog,
            // so the user must press its button.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    public void updateQuizClickLock() {
        if (testView != null) {
            testView.setBackgroundColor(Color.RED);
        }
        isClickLock = true;
        if (leveltestView != null) {
            // The lock is also passed to the current sub-layout through setClickLockState.
            leveltestView.setClickLockState(true);
        }
    }

    @Override
    public void updateQuizClickUnlock() {
        if (testView != null) {
            testView.setBackgroundColor(Color.GREEN);
        }
        isClickLock = false;
        if (leveltestView != null) {
            leveltestView.setClickLockState(false);
        }
    }

    @Override
    public void updateTimeout(int sec) {
        // 컨테이너의 남은 시간 표시를 갱신한다.
        if (layoutContainer != null) {
            layoutContainer.setTime(sec);
        }
    }

    // utilities
    private LevelTestLayoutBase makeLeveltestView(boolean isKLevel, int set, int kind) {
        // Maps K-level sets 1 to 3 and kinds 1 to 3 to one of nine sub-layouts; a set or kind
        // outside that range leaves v null, and every non-K level gets a LevelTestQ1Layout
        // whatever its set and kind.
        LevelTestLayoutBase v = null;
        if (isKLevel) {
            switch (set) {
                case 1:
                    switch (kind) {
                        case 1:
                            v = new LevelTestKSet1Kind1Layout(getContext());
                            break;
                        case 2:
                            v = new LevelTestKSet1Kind2Layout(getContext());
                            break;
                        case 3:
                            v = new LevelTestKSet1Kind3Layout(getContext());
                            break;
                    }
                    break;
                case 2:
                    switch (kind) {
                        case 1:
                            v = new LevelTestKSet2Kind1Layout(getContext());
                            break;
                        case 2:
                            v = new LevelTestKSet2Kind2Layout(getContext());
                            break;
                        case 3:
                            v = new LevelTestKSet2Kind3Layout(getContext());
                            break;
                    }
                    break;
                case 3:
                    switch (kind) {
                        case 1:
                            v = new LevelTestKSet3Kind1Layout(getContext());
                            break;
                        case 2:
                            v = new LevelTestKSet3Kind2Layout(getContext());
                            break;
                        case 3:
                            v = new LevelTestKSet3Kind3Layout(getContext());
                            break;
                    }
                    break;
            }
        } else {
            v = new LevelTestQ1Layout(getContext());
        }

        return v;
    }
}
