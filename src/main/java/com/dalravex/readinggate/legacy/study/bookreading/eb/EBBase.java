/*
 * Gives EB quiz steps their answer feedback sounds. The constructor builds a ReadingUnit from the
 * one held by LegacyInterface. After a record is saved, onSavedRecord picks a correct or wrong
 * sound and sets the score as the sound starts. Sound URLs come from the reading unit first, and
 * the built-in URLs below are used only when it has none. The remaining getters hand subclasses
 * the start, chime, level up and good job sounds.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.ReadingUnit;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.StepBase;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.OnSoundListener;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.QuizSound;

import java.util.Random;

public abstract class EBBase extends StepBase {
    /**
     * Fallback effect URLs, used in getScoreSound when the reading unit gives no correct or wrong
     * sound.
     */
    private String correctO = "http://sound-resource.example/Sound/SoundEffect/correct.mp3";
    private String[] correct = {
        "http://sound-resource.example/Sound/SoundEffect/correct1.mp3",
        "http://sound-resource.example/Sound/SoundEffect/correct1.mp3",
        "http://sound-resource.example/Sound/SoundEffect/correct2.mp3",
        "http://sound-resource.example/Sound/SoundEffect/correct3.mp3",
        "http://sound-resource.example/Sound/SoundEffect/correct4.mp3",
        "http://sound-resource.example/Sound/SoundEffect/correct5.mp3",
        "http://sound-resource.example/Sound/SoundEffect/correct6.mp3"
    };
    private String wrongX = "http://sound-resource.example/Sound/SoundEffect/wrong.mp3";
    private String[] wrong = {
        "http://sound-resource.example/Sound/SoundEffect/wrong1.mp3",
        "http://sound-resource.example/Sound/SoundEffect/wrong2.mp3"
    };
    private String try_again1 = "http://sound-resource.example/Sound/SoundEffect/tryagain.mp3";
    private String level_up_eb2 = "http://sound-resource.example/Sound/SoundEffect/acclaim.mp3";
    private String level_up = "http://sound-resource.example/Sound/SoundEffect/congratulation.mp3";
    private String good_job = "http://sound-resource.example/Sound/SoundEffect/goodjob.mp3";
    private String try_again2 = "http://sound-resource.example/Sound/SoundEffect/tryagain.mp3";
    String chime = "http://sound-resource.example/Sound/SoundEffect/chimeup.mp3";
    private String crStartAud = "http://sound-resource.example/Sound/SoundEffect/start.mp3";
    private String crStartAudEBK = "http://sound-resource.example/Sound/BookReading/EB/StepGuide/PK/start.mp3";

    private ReadingUnit readingUnit;

    public EBBase(IStudy iStudy, String skin, String step) {
        super(iStudy, skin, step);
        readingUnit = new ReadingUnit();
        readingUnit.build(LegacyInterface.getInstance().getReadingUnit());
    }

    @Override
    protected void onSavedRecord() {
        int wrongCount;
        // EB2 skins pass -1 so they get the single correct or wrong sound; other skins pass the
        // answer count.
        if (crSkin.startsWith("EB2")) {
            wrongCount = -1;
        }
        else {
            wrongCount = crAnwrCnt;
        }

        QuizSound sound = getScoreSound(crCorChk, wrongCount);
        sound.listener = new OnSoundListener() {
            @Override
            public void onSoundStart(QuizSound sound) {
                setScore(crCorChk);
            }

            @Override
            public void onSoundEnd(QuizSound sound) {
            }
        };
        soundPlayer.playSound(sound);
    }

    /**
     * Example with an empty reading unit sound: correct with wrongCount 2 picks correct[1..6] at
     * random; wrong with wrongCount 1 picks the try-again sound; wrong with 2 picks one of the two
     * wrong sounds; -1 picks the single correct or wrong sound.
     */
    protected QuizSound getScoreSound(boolean isCorrect, int wrongCount) {
        String soundUrl;
        if (isCorrect) {
            soundUrl = readingUnit.getSndStudyQuizCorrect();
        }
        else {
            soundUrl = readingUnit.getSndStudyQuizWrong();
        }

        if (Util.isEmpty(soundUrl)) {
            Random rand = new Random();
            if (isCorrect) {
                if (wrongCount < 0) {
                    soundUrl = correctO;
                }
                else {
                    // nextInt(6) gives 0 to 5, so the index runs 1 to 6 and stays inside the
                    // seven-element array.
                    int i = rand.nextInt(6) + 1;
                    soundUrl = correct[i];
                }
            }
            else {
                if (wrongCount < 0) {
                    soundUrl = wrongX;
                }
                else if (wrongCount == 1) {
                    soundUrl = try_again1;
                }
                else {
                    // nextInt(2) gives 0 or 1, matching the two-element array.
                    int i = rand.nextInt(2);
                    soundUrl = wrong[i];
                }
            }
        }

        return makeQuizSound(soundUrl, false);
    }

    protected String getCrStartAud() {
        return crStartAud;
    }

    /**
     * Separate start sound for the EBK skin; subclasses choose between this and getCrStartAud.
     */
    protected String getCrStartAudEBK() {
        return crStartAudEBK;
    }

    protected QuizSound getChimeSound() {
        return makeQuizSound(chime, false);
    }

    protected QuizSound getLevelUpSound() {
        return makeQuizSound(level_up, false);
    }

    protected QuizSound getGoodJobSound() {
        return makeQuizSound(good_job, false);
    }
}
