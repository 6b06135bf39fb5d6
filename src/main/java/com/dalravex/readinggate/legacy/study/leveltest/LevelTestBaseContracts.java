/*
 * Defines the presenter callbacks that the level test screen sends and the view updates that
 * LevelTestBase pushes back: popups, alerts, countdown, click lock, layout and quiz display.
 */
package com.dalravex.readinggate.legacy.study.leveltest;

import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestRecord;

import java.util.ArrayList;

public class LevelTestBaseContracts {

    interface Presenter {

        void onStartPopupClick();

        void onNextClick(int exAnswerIdx);

        void onSoundPlayClick();

    }

    public interface View {

        void updateShowStartPopup();
        /**
         * resultCode is an ERROR_ constant, a server error number or a result code; message is set
         * only for server errors 1000 and 1001.
         */
        void updateShowAlert(String retCmd, String resultCode, String message);
        void updateTimeout(int timeout);
        void updateShowResultPopup(ArrayList<LevelTestRecord> bagRc);
        void updateQuizClickLock();
        void updateQuizClickUnlock();

        void updateLayoutSet(String level, int quizSet, String type, String kindCode);
        void setQuiz(LevelTestQuizData q, int quizNo, int timeLimit);

    }
}
