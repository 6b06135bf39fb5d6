/*
 * Supplies the feedback sounds for picture-book study steps, and plays the score sound once a
 * record has been saved. Sound choices come first from the reading unit loaded at construction.
 * When the unit gives an empty value, they fall back to the fixed effect URLs held in the fields.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.ReadingUnit;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.StepBase;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.OnSoundListener;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.QuizSound;

public abstract class PBBase extends StepBase {
	private String correct = "http://sounds.example/Sound/SoundEffect/correct.mp3";
	private String wrong = "http://sounds.example/Sound/SoundEffect/wrong.mp3";
	private String chime = "http://sounds.example/Sound/SoundEffect/chimeup.mp3";
	private String levelup = "http://sounds.example/Sound/SoundEffect/acclaim.mp3";
	private String good_job = "http://sounds.example/Sound/SoundEffect/goodjob.mp3";
	private String crStartAud = "http://sounds.example/Sound/SoundEffect/start.mp3";
	private String try_again1 = "http://sounds.example/Sound/SoundEffect/tryagain.mp3";

	/**
	 * Filled once in the constructor from the shared legacy interface; getScoreSound later reads
	 * its quiz sounds from here.
	 */
	private ReadingUnit readingUnit = new ReadingUnit();

	public PBBase(IStudy study, String audioPath, String sPart) {
		super(study, audioPath, sPart);
		this.readingUnit.build(LegacyInterface.getInstance().getReadingUnit());
	}

	@Override
	protected void onSavedRecord() {
		// setScore runs from onSoundStart, so the score is applied as playback begins; onSoundEnd
		// does nothing.
		OnSoundListener listener = new OnSoundListener() {

			@Override
			public void onSoundStart(QuizSound sound) {
				setScore(crCorChk);
			}

			@Override
			public void onSoundEnd(QuizSound sound) {
			}
		};

		// Passing -1 means a wrong answer here falls back to the plain wrong sound, never to the
		// try-again sound.
		QuizSound sound = getScoreSound(crCorChk, -1);
		sound.listener = listener;
		soundPlayer.playSound(sound);
	}

	protected QuizSound getScoreSound(boolean correct, int r) {
		String snd = null;
		if (correct) {
			snd = readingUnit.getSndStudyQuizCorrect();
		} else {
			snd = readingUnit.getSndStudyQuizWrong();
		}

		// An empty unit sound selects a built-in one: a correct answer gets the correct effect,
		// and a wrong one gets try-again only when r is 1, otherwise the wrong effect.
		if (Util.isEmpty(snd)) {
			if (correct) {
				snd = this.correct;
			} else {
				if (r == 1)
					snd = this.try_again1;
				else
					snd = this.wrong;
			}
		}

		return makeQuizSound(snd, false);
	}

	protected String getCrStartAud() {
		return crStartAud;
	}

	protected QuizSound getChimeSound() {
		return makeQuizSound(this.chime, false);
	}
	protected QuizSound getLevelUpSound() {
		return makeQuizSound(this.levelup, false);
	}
	protected QuizSound getGoodJobSound() {
		return makeQuizSound(this.good_job, false);
	}
}
