/*
 * Shows a revision screen in a web view, with up to two images and a comment supplied by the
 * presenter. Its buttons send write and re-writing requests back to the presenter. The quiz info
 * bar is hidden, and the menu's function button takes the place of its progress display. The start
 * popup offers a way back to the root of the hosting StudyQuizActivity. updateOpportunityCount and
 * updateShowTestRecordPopup do nothing here.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.RevisionContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.widget.RevisionWebView;

import java.util.ArrayList;

/**
 * Revision view
 */
public class RevisionFragment extends StudyQuizFragment implements RevisionContracts.View {

    private RevisionWebView webRevision = null;
    private Button btnWriting = null;
    private RevisionContracts.Presenter presenter;

    private boolean isClickLock = false;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);

        if (quiz instanceof RevisionContracts.Presenter) {
            // presenter stays null unless the step implements the revision Presenter contract; the
            // button listeners check for that.
            this.presenter = (RevisionContracts.Presenter) quiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root around the revision layout; every view below is found
        // from it.
        View root = attachBaseView(inflater, container, R.layout.fragment_quiz_revision);

        // 퀴즈 정보 뷰 비활성
        quizInfo.setVisibility(View.GONE);

        // 첨삭 화면 활성
        ViewGroup layoutRevisionView = (ViewGroup) root.findViewById(R.id.layoutRevisionMode);
        layoutRevisionView.setVisibility(View.VISIBLE);

        btnWriting = (Button) root.findViewById(R.id.btnWriting);

        webRevision = (RevisionWebView) root.findViewById(R.id.webRevision);
        // The page starts loading when the view is created, before updateSetQuiz fills in images
        // or a comment.
        webRevision.loadPage();

        return root;
    }

    @Override
    public void updateSetQuiz(String fileUrl1, String fileUrl2, String comment) {
        // 기능 버튼 및 진행률 표시 비활성
        quizMenu.hideFunctionButtonAndProgressBar();

        // 첨삭 이미지 및 코멘트 설정
        if (!Util.isEmpty(fileUrl1)) {
            webRevision.setImage(1, fileUrl1);
        }
        if (!Util.isEmpty(fileUrl2)) {
            webRevision.setImage(2, fileUrl2);
        }
        if (!Util.isEmpty(comment)) {
            webRevision.setComment(comment);
        }

        // 쓰기 버튼 이벤트 설정
        btnWriting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onWriteClick();
                }
            }
        });

        // 기능 모드 버튼 설정
        quizMenu.setFunctionButton("Re-Writing", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onRewritingClick();
                }
            }
        });
    }

    @Override
    public void updateShowCorrectSign() {
        // Here a correct answer only shows the sign, without advancing menu progress.
        showCorrectIncorrectSign(true);
    }

    @Override
    public void updateShowIncorrectSign() {
        quizMenu.setProgressBarStyle(false);

        showCorrectIncorrectSign(false);
    }

    @Override
    public void updateHideCorrectIncorrectSign() {
        hideCorrectIncorrectSign();
    }

    @Override
    public void updateOpportunityCount(int life) {

    }

    @Override
    public void updateShowStartPopup(int quizMax) {
        // Returns early when the fragment is not attached, because getString below needs a host.
        if (!isAdded()) {
            return;
        }

        // The title is "Step" plus the presenter's step. The close listener calls onGoRoot only
        // when the host is a StudyQuizActivity.
        showStartWritingReviewPopup("Step " + presenter.getStep(),
                getString(R.string.study_my_proofread_read),
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof StudyQuizActivity) {
                    StudyQuizActivity activity = (StudyQuizActivity) getActivity();
                    activity.onGoRoot();
                }
            }
        });
    }

    @Override
    protected void onStartButtonClick(boolean hasBefore) {
        // hasBefore is ignored; the start click always goes to the presenter.
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int line, int step, ArrayList<QuizRecord> recordList) {
        // 사용되지 않음.
    }

    @Override
    public void updateTimeout(int elapsedTimeSeconds) {
        // Shows the elapsed seconds reported by the presenter in the info bar, even though that
        // bar is hidden on this screen.
        quizInfo.setTime(elapsedTimeSeconds);
    }

    @Override
    public void updateQuizClickLock() {
        // Locking here only marks the info bar as working and sets the flag; no buttons are
        // disabled.
        quizInfo.setPageWorking(true);
        isClickLock = true;
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        isClickLock = false;
    }
}
