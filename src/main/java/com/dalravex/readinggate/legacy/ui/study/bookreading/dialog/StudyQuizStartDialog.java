/*
 * Shows a fullscreen dialog before a quiz with the book cover and, depending on isRating, either a
 * five-star rating row or a next button. Star clicks, the next button and the close button report
 * through OnQuizStartListener and the stored cancel listener. The dialog registers itself as the
 * platform cancel listener and forwards cancellation to the caller's listener, which
 * setOnCancelListener keeps in a field. A read-again button is shown when a listener for it
 * exists. playChimeSoundAndDismiss plays a fixed sound and closes the dialog.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.FullscreenDialog;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.bumptech.glide.Glide;

import java.io.File;

public class StudyQuizStartDialog extends FullscreenDialog implements DialogInterface.OnCancelListener {

	private static final String CHIME_SOUND_PATH = "http://media.example/Sound/SoundEffect/chimeup.mp3";
	/**
	 * Holds the caller's cancel listener; the overridden setOnCancelListener writes here instead
	 * of to the dialog.
	 */
	private OnCancelListener cancelListener;
	private View.OnClickListener readAgainClickListener;
	private OnQuizStartListener listener;
	private BookInfo bookInfo;
	private Button btnReadAgain;
	private boolean isRating;
	private Button[] btnStars;

	public StudyQuizStartDialog(Context context, BookInfo bookInfo, boolean isRating) {
		super(context);
		this.bookInfo = bookInfo;
		this.isRating = isRating;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super is called explicitly because this.setOnCancelListener would only overwrite the
		// field. With the dialog itself registered, a back-key cancel reaches onCancel(), which
		// forwards to cancelListener.
		super.setOnCancelListener(this);
		setContentView(R.layout.dialog_study_quiz_start);

		ImageView imgBookCover = (ImageView) findViewById(R.id.imgBookCover);
		Glide.with(getContext())
				.load(bookInfo.getSurfaceImage())
				.fitCenter()
				.into(imgBookCover);

		// Index i holds star i+1; the rating loop depends on this order.
		btnStars = new Button[5];
		btnStars[0] = (Button) findViewById(R.id.btnStar1);
		btnStars[1] = (Button) findViewById(R.id.btnStar2);
		btnStars[2] = (Button) findViewById(R.id.btnStar3);
		btnStars[3] = (Button) findViewById(R.id.btnStar4);
		btnStars[4] = (Button) findViewById(R.id.btnStar5);

		View.OnClickListener ratingClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If no star id matches the clicked view, every star turns yellow and rate stays
				// 0.
				boolean isFilled = true;
				int rate = 0;

				// Stars up to and including the clicked one turn yellow, the rest gray
				for (int i = 0; i < btnStars.length; i++) {
					if (isFilled) {
						btnStars[i].setBackgroundResource(R.drawable.icon_star_yellow);
					} else {
						btnStars[i].setBackgroundResource(R.drawable.icon_star_gray);
					}

					// The clicked star is colored before this check, so it stays yellow and only
					// later stars turn gray. Clicking the third star (i = 2) gives rate 30;
					// ratings run from 10 to 50.
					if (view.getId() == btnStars[i].getId()) {
						isFilled = false;
						rate = (i + 1) * 10;
					}
				}

				// A rating is reported on every star click, and the dialog stays open.
				if (listener != null) {
					listener.onBookRatingSave(StudyQuizStartDialog.this, rate);
				}
			}
		};

		for (Button btn : btnStars) {
			btn.setOnClickListener(ratingClickListener);
			btn.setBackgroundResource(R.drawable.icon_star_gray);
		}

		// The close button calls the cancel listener directly and then dismisses. A back-key
		// cancel reaches the same listener through onCancel().
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancel(StudyQuizStartDialog.this);
				}
				dismiss();
			}
		});

		btnReadAgain = (Button) findViewById(R.id.btnReadAgain);
		btnReadAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (readAgainClickListener != null) {
					readAgainClickListener.onClick(v);
				}
				dismiss();
			}
		});

		// This depends on whether a read-again listener was set before onCreate.
		// setReadAgainClickListener called after creation replaces this wrapper with the given
		// listener, so that click no longer dismisses the dialog.
		if (readAgainClickListener == null) {
			btnReadAgain.setVisibility(View.INVISIBLE);
		} else {
			btnReadAgain.setVisibility(View.VISIBLE);
		}

		Button btnNext = (Button) findViewById(R.id.btnNext);
		// The next button reports the review click but does not dismiss the dialog.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReviewClick(StudyQuizStartDialog.this);
				}
			}
		});

		ViewGroup layoutStar = (ViewGroup) findViewById(R.id.layoutStar);
		TextView txtMainMessage = (TextView) findViewById(R.id.txtMainMessage);
		TextView txtSubMessage = (TextView) findViewById(R.id.txtSubMessage);

		// Rating mode shows the stars and hides the next button; review mode does the reverse.
		// Each mode sets its own pair of messages.
		if (isRating) {
			layoutStar.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);

			txtMainMessage.setText(R.string.study_preference_title);
			txtSubMessage.setText(R.string.study_preference_subtitle);
		} else {
			layoutStar.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);

			txtMainMessage.setText(R.string.study_start_review_title);
			txtSubMessage.setText(R.string.study_start_review_subtitle);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the field after dismissal means the read-again wrapper forwards nothing until a
		// listener is set again.
		this.readAgainClickListener = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	public void setOnQuizStartListener(OnQuizStartListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public void setReadAgainClickListener(View.OnClickListener listener) {
		this.readAgainClickListener = listener;
		if (btnReadAgain != null) {
			btnReadAgain.setOnClickListener(listener);
			btnReadAgain.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The chime is loaded through a new QuizSoundPlayer backed by the sound cache directory.
	 * dismiss() is called as soon as playSound returns.
	 */
	public void playChimeSoundAndDismiss() {
		File cacheDir = LegacyInterface.getInstance().getSoundCacheDir(false);
		QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
		sound.path = CHIME_SOUND_PATH;
		QuizSoundPlayer player = new QuizSoundPlayer(cacheDir);
		player.playSound(sound);

		dismiss();
	}

	/**
	 * Receives star ratings (10 to 50) and next-button clicks. Both calls pass this dialog as the
	 * DialogInterface.
	 */
	public interface OnQuizStartListener {
		void onBookRatingSave(DialogInterface dialog, int rate);

		void onReviewClick(DialogInterface dialog);
	}
}
