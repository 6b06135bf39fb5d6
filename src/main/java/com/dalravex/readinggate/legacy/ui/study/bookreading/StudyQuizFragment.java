/*
 * Provides the shared frame and start popups for one study quiz step, and forwards the fragment
 * lifecycle to an IStepBase quiz object. A subclass builds its view through attachBaseView, which
 * wraps the step layout in a common frame and binds the answer signs, the menus, the start popup
 * and the hide-keyboard button. setQuiz must be called before onActivityCreated, which binds
 * subclass views through linkingView and then asks the quiz for study info; if onResume finds no
 * quiz, it ends the study. The start popup (layoutStart) and its countdown animator
 * (startPopupLoadingAnimator) are reused by every show...Popup method, and each method resets the
 * popup's alpha and visibility. Most actions reach the host through StudyQuizActivity casts, so
 * with any other host they do nothing or return defaults.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.common.ReadinggateFragment;
import com.dalravex.readinggate.legacy.model.ReadingUnit;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.menu.BookReadingMenuView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyQuizResultView;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.dalravex.readinggate.legacy.widget.QuizInfoView;
import com.dalravex.readinggate.legacy.widget.QuizMenuView;
import com.dalravex.readinggate.legacy.widget.TitleBar;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StudyQuizFragment extends ReadinggateFragment {

	/**
	 * Countdown length used by showStartPopup(String): 3 × 1000 = 3000 ms, or 3 × 100 = 300 ms
	 * when the debug study test menu is on.
	 */
	protected static final int DEFAULT_START_LOADING_TIME_SECOND = 3;

	/**
	 * Step logic that receives lifecycle and menu events; it stays null until setQuiz is called
	 * and is cleared in onDetach after onDestroy, so the null-guarded callbacks do nothing after
	 * that.
	 */
	private IStepBase quiz;

	// 공통으로 사용
	protected ViewGroup layoutSignCorrect;
	/**
	 * The sign fields are bound in attachBaseView and stay null until it runs, so the sign methods
	 * must not be called earlier.
	 */
	protected ViewGroup layoutSignIncorrect;
	protected ImageView imgCorrectImage;
	protected ImageView imgIncorrectImage;

	protected QuizInfoView quizInfo;
	protected QuizMenuView quizMenu;
	/**
	 * Full-screen start popup shared by all four show...Popup methods; a previous fade can leave
	 * it at alpha 0 and GONE, so each method restores it first.
	 */
	private View layoutStart;
	private ImageView imgUnitImage;
	private BookReadingMenuView studyMenuView;

	/**
	 * Built on the first showTestResultPopup and then reused, so the finish listener passed to
	 * that first call stays in effect.
	 */
	private StudyQuizResultView studyResultView;

	/**
	 * Countdown for whichever start popup is showing; each countdown popup replaces it, and
	 * onDestroyView cancels it with its listeners removed so its end handler cannot run against a
	 * destroyed view.
	 */
	private ValueAnimator startPopupLoadingAnimator;
	private ImageButton ibtnHideKeyboard;

	/**
	 * Must be called before onActivityCreated and onResume, because both read the quiz to decide
	 * whether to set up or end the study.
	 */
	public void setQuiz(IStepBase quiz) {
		this.quiz = quiz;
	}

	public IStepBase getQuiz() {
		return this.quiz;
	}

	/**
	 * Wraps the step layout in the non-scrolling quiz frame; returns null when the fragment is not
	 * attached to an activity.
	 */
	public View attachBaseView(LayoutInflater inflater, ViewGroup container, int layout_id) {
		if (getActivity() == null) {
			return null;
		}
		return attachBaseView(inflater, container, R.layout.fragment_quiz_base, layout_id);
	}

	/**
	 * Same as attachBaseView, but uses fragment_quiz_base_wrap_scroll as the frame.
	 */
	public View attachBaseScrollView(LayoutInflater inflater, ViewGroup container, int layout_id) {
		if (getActivity() == null) {
			return null;
		}
		return attachBaseView(inflater, container, R.layout.fragment_quiz_base_wrap_scroll, layout_id);
	}

	/**
	 * Inflates the frame, then inflates layout_id into its layoutContents FrameLayout with
	 * attachToRoot true, so the step views live inside the shared frame; it then binds every
	 * common field that the other methods use.
	 */
	public View attachBaseView(LayoutInflater inflater, ViewGroup container, int base_layout_id, int layout_id) {
		if (getActivity() == null) {
			return null;
		}
		// Locks the orientation from isDefaultPortrait() before inflating: portrait when it
		// returns true, landscape otherwise.
		if (isDefaultPortrait()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// landspace 로 들어온 것들은 정사 방향(landspace)으로 고정 시켜 주기
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		View baseView = inflater.inflate(base_layout_id, container, false);
		FrameLayout frameLayout = (FrameLayout)baseView.findViewById(R.id.layoutContents);
		inflater.inflate(layout_id, frameLayout, true);

		layoutSignCorrect = (ViewGroup)baseView.findViewById(R.id.layoutSignCorrect);
		layoutSignIncorrect = (ViewGroup)baseView.findViewById(R.id.layoutSignIncorrect);

		// INVISIBLE keeps the signs' layout space while they wait for the first answer.
		layoutSignCorrect.setVisibility(View.INVISIBLE);
		layoutSignIncorrect.setVisibility(View.INVISIBLE);

		imgCorrectImage = (ImageView)baseView.findViewById(R.id.imgCorrectImage);
		imgIncorrectImage = (ImageView)baseView.findViewById(R.id.imgIncorrectImage);
		// Image sources come from the reading unit; with a host other than StudyQuizActivity, this
		// is a freshly constructed ReadingUnit.
		Glide.with(imgCorrectImage.getContext()).load(getReadingUnit().getImgStudyQuizCorrect()).into(imgCorrectImage);
		Glide.with(imgIncorrectImage.getContext()).load(getReadingUnit().getImgStudyQuizWrong()).into(imgIncorrectImage);

		quizInfo = (QuizInfoView)baseView.findViewById(R.id.quizInfo);
		quizMenu = (QuizMenuView)baseView.findViewById(R.id.quizMenu);
		// Opens the study menu only when the host is a StudyQuizActivity, and hides the soft
		// keyboard first.
		quizMenu.setMenuClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() instanceof StudyQuizActivity) {
					hideSoftKeyboard(getView());
					((StudyQuizActivity)getActivity()).showStudyMenu();
				}
			}
		});
		// Asks the quiz to show its test record; after onDetach clears the quiz, the click is
		// ignored.
		quizMenu.setStepMenuClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quiz != null) {
					hideSoftKeyboard(getView());
					quiz.onShowTestRecord();
				}
			}
		});

		layoutStart = baseView.findViewById(R.id.layoutStart);
		// The popup starts visible and covers the quiz until a countdown or button fades it out,
		// or hideStartPopup hides it.
		layoutStart.setVisibility(View.VISIBLE);
		// Returning true consumes every touch that reaches the popup's background, so taps do not
		// fall through to the quiz views beneath it.
		layoutStart.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		imgUnitImage = (ImageView)baseView.findViewById(R.id.imgUnitImage);

		studyMenuView = new BookReadingMenuView(getActivity());
		ibtnHideKeyboard = (ImageButton)baseView.findViewById(R.id.ibtnHideKeyboard);
		// The hide-keyboard button starts GONE; subclasses reveal it with showKeyboardHideButton.
		hideKeyboardHideButton();
		return baseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Setup runs only with a quiz; linkingView runs before requestStudyInfo so the subclass
		// views are bound first, and the screen name is "Study (Step <step>)#[" plus the quiz
		// class's simple name plus "]".
		if (quiz != null) {
			linkingView();
			quiz.requestStudyInfo();
			quizMenu.setStep(quiz.getStep());
			if (getActivity() instanceof ReadinggateActivity) {
				String currentScreenName = "Study (" + getStepName() + ")#[" + quiz.getClass().getSimpleName() + "]";
				((ReadinggateActivity)getActivity()).setCurrentScreen(currentScreenName);

			}
		}
	}

	/**
	 * Hook for subclasses to bind their own views; onActivityCreated calls it after attachBaseView
	 * has run.
	 */
	protected void linkingView() {

	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		// The title bar gets the step title and a home action that ends the study, then is set to
		// GONE and the host is switched to overlay mode.
		if (titleBar != null) {
			titleBar.setTitleBarTitleText(quiz.getStepTitle());
			titleBar.setActionButtonRight(1, R.drawable.bt_top_home, -1, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getActivity() instanceof StudyQuizActivity) {
						((StudyQuizActivity)getActivity()).finishStudy(null);
					}
				}
			});
			titleBar.setActionButtonLeft(-1);
			titleBar.setActionButtonRight(2, -1);
			if (getActivity() instanceof StudyQuizActivity) {
				((StudyQuizActivity)getActivity()).setTitleBarOverlayMode();
			}
			titleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Eye tracking starts here and onStop stops it, so it runs only between onStart and
		// onStop.
		if (getActivity() instanceof StudyQuizActivity) {
			if (((StudyQuizActivity)getActivity()).getEyeTracking() != null) {
				((StudyQuizActivity)getActivity()).getEyeTracking().startEyeTrackingTypeText();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getActivity() instanceof StudyQuizActivity) {
			if (((StudyQuizActivity)getActivity()).getEyeTracking() != null) {
				((StudyQuizActivity)getActivity()).getEyeTracking().stopEyeTracking();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the quiz with the fragment; a missing quiz ends the study through the host, or
		// with a plain finish() for other activities.
		if (quiz != null) {
			quiz.onResume();
		} else {
			// 만일 비정상적인 방법으로 진입되어 Quiz 가 생성되지 않았다면,
			// 학습 종료 시키기
			if (getActivity() instanceof StudyQuizActivity) {
				((StudyQuizActivity)getActivity()).finishStudy(null);
			} else if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (quiz != null) {
			quiz.onPause();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Listeners are removed before cancel() because cancel() would otherwise fire
		// onAnimationEnd, which calls onStartButtonClick and animates layoutStart.
		if (startPopupLoadingAnimator != null) {
			startPopupLoadingAnimator.removeAllListeners();
			startPopupLoadingAnimator.cancel();
		}
		startPopupLoadingAnimator = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The quiz is released on detach rather than in onDestroyView, so it survives a rebuilt
		// view.
		if (quiz != null) {
			quiz.onDestroy();
			quiz = null;
		}
	}

	/**
	 * Only a correct answer changes the quiz menu's progress bar style; hideCorrectIncorrectSign
	 * later uses GONE, not INVISIBLE.
	 */
	protected void showCorrectIncorrectSign(boolean isCorrect) {
		if (isCorrect) {
			layoutSignCorrect.setVisibility(View.VISIBLE);
			quizMenu.setProgressBarStyle(true);
		} else {
			layoutSignIncorrect.setVisibility(View.VISIBLE);
		}
	}

	protected void hideCorrectIncorrectSign() {
		layoutSignCorrect.setVisibility(View.GONE);
		layoutSignIncorrect.setVisibility(View.GONE);
	}

	/**
	 * Uses the quiz's step title and the default 3-second countdown.
	 */
	protected void showStartPopup(String step) {
		showStartPopup(step, quiz.getStepTitle(), DEFAULT_START_LOADING_TIME_SECOND);
	}

	/**
	 * Shows the popup and counts down from loadingValueParam seconds to zero; when the countdown
	 * ends, whether it finishes or is cancelled, it calls onStartButtonClick(false) and fades the
	 * popup out over 300 ms.
	 */
	protected void showStartPopup(final String step, final String stepTitle, final int loadingValueParam) {
		// 시작 문제 팝업 표시되는 경우, 표시되고 있을 수 있는 메뉴 팝업 감추기
		if (getActivity() instanceof StudyQuizActivity) {
			((StudyQuizActivity)getActivity()).hideStudyMenuDialog();
		}

		// Stops any fade still running from an earlier popup and restores full opacity before
		// reuse.
		layoutStart.animate().cancel();
		layoutStart.setAlpha(1.0f);
		layoutStart.setVisibility(View.VISIBLE);
		String stepTxt = step;
		String stepTitleTxt = stepTitle;
		((TextView)layoutStart.findViewById(R.id.txtStep)).setText(stepTxt);
		((TextView)layoutStart.findViewById(R.id.txtStepTitle)).setText(stepTitleTxt);

		layoutStart.findViewById(R.id.layoutStartCount).setVisibility(View.VISIBLE);
		final TextView txtStartCount = (TextView)layoutStart.findViewById(R.id.txtStartCount);
		final ProgressBar prbCount = (ProgressBar)layoutStart.findViewById(R.id.prbCount);
		prbCount.setProgress(100);

		final float loadingValue = (float)loadingValueParam;
		startPopupLoadingAnimator =  ValueAnimator.ofFloat(loadingValue, 00f);
		startPopupLoadingAnimator.setInterpolator(new LinearInterpolator());
		if (AppConfig.isDebugStudyTestMenu()) {
			// The duration is loadingValueParam × 100 ms in debug mode, otherwise × 1000 ms; for
			// example, 10 gives 10000 ms.
			startPopupLoadingAnimator.setDuration(loadingValueParam * 100);
		} else {
			startPopupLoadingAnimator.setDuration(loadingValueParam * 1000);
		}
		startPopupLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float aValue = (Float)animation.getAnimatedValue();
				// The shown number is the truncated remaining value plus one. With loadingValue 3,
				// aValue 2.4 shows 3 and 0.7 shows 1; the first frame at 3.0 gives 4, which is
				// clamped to 3, so the label counts 3, 2, 1 and never shows 0.
				int intVal = (int)aValue + 1;
				int prg = 100 - (int)((aValue / loadingValue) * 100F);
				if (intVal > (int)loadingValue) {
					intVal = (int)loadingValue;
					prg = 0;
				}
				Logg.i("wii progress", "aValue: " + aValue + " ,prg: " + prg + " ,intVal: " + intVal);
				txtStartCount.setText(String.valueOf(intVal));
			}
		});

		// ValueAnimator.cancel() also calls onAnimationEnd, so this handler runs both on a natural
		// finish and on a cancel that keeps its listeners.
		startPopupLoadingAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				onStartButtonClick(false);
				layoutStart.setAlpha(1.0f);
				layoutStart.animate().alpha(0.f).setDuration(300).setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						layoutStart.setVisibility(View.GONE);
					}
				}).start();
			}
		});

		startPopupLoadingAnimator.start();

		// The intro image loads into imgUnitImage, which showStartVocabularyPopup hides
		// beforehand.
		Glide.with(imgUnitImage.getContext()).load(getReadingUnit().getImgStudyBasicIntro()).into(imgUnitImage);
	}

	protected void onStartButtonClick(boolean isUserClick) {

	}

	/**
	 * Vocabulary variant with a 10-second countdown. Start calls cancel() only, so the end
	 * listener still runs onStartButtonClick(false) and the fade at once. "not yet" removes the
	 * listeners first, so neither runs, the popup stays up, and notYetListener decides what
	 * happens next.
	 */
	protected void showStartVocabularyPopup(final String step, final View.OnClickListener notYetListener) {
		View.OnClickListener onCancelClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (startPopupLoadingAnimator != null) {
					startPopupLoadingAnimator.cancel();
				}
			}
		};
		// These buttons are wired before showStartPopup creates the new animator; the click
		// handlers read the field when clicked, so they act on that new animator.
		View btnStart = layoutStart.findViewById(R.id.btnStart);
		btnStart.setVisibility(View.VISIBLE);
		btnStart.setOnClickListener(onCancelClick);

		Button btnCancel = (Button)layoutStart.findViewById(R.id.btnCancel);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (startPopupLoadingAnimator != null) {
					startPopupLoadingAnimator.removeAllListeners();
					startPopupLoadingAnimator.cancel();
				}
				if (notYetListener != null) {
					notYetListener.onClick(v);
				}
			}
		});
		btnCancel.setText("not yet");

		((ImageView)layoutStart.findViewById(R.id.imgUnitImage)).setVisibility(View.GONE);
		showStartPopup(step, quiz.getStepTitle(), 10);
	}


	/**
	 * Writing variant. When isFirst is true, it runs a fixed 3-second countdown and then
	 * onStartButtonClick. Otherwise it shows no countdown, only Start and Pass buttons, which call
	 * the given listeners; these must be non-null in that case.
	 */
	protected void showStartWritingPopup(final String step, final int totalCount, final int resultCount, final boolean isFirst, final View.OnClickListener onStartClickListener, final View.OnClickListener onExitClickListener) {
		layoutStart.animate().cancel();
		layoutStart.setAlpha(1.0f);
		layoutStart.setVisibility(View.VISIBLE);

		((TextView)layoutStart.findViewById(R.id.txtStep)).setText(step);
		String stepTitle = "Writing Activity";
		((TextView)layoutStart.findViewById(R.id.txtStepTitle)).setText(stepTitle);
		TextView txtRevisionCount = (TextView)layoutStart.findViewById(R.id.txtRevisionCount);
		// For example, resultCount 2 and totalCount 5 show the study_proofread text followed by "
		// 2 / 5". A negative count hides the line with INVISIBLE, keeping its space.
		if (totalCount >= 0 && resultCount >= 0) {

			txtRevisionCount.setText(getString(R.string.study_proofread) + " " + resultCount + " / " + totalCount);
			txtRevisionCount.setVisibility(View.VISIBLE);
		} else {
			txtRevisionCount.setVisibility(View.INVISIBLE);
		}
		ImageView imgUnitImage = (ImageView)layoutStart.findViewById(R.id.imgUnitImage);

		final View btnStart = layoutStart.findViewById(R.id.btnStart);
		if (isFirst) {
			layoutStart.findViewById(R.id.layoutStartCount).setVisibility(View.VISIBLE);
			final TextView txtStartCount = (TextView)layoutStart.findViewById(R.id.txtStartCount);
			final ProgressBar prbCount = (ProgressBar)layoutStart.findViewById(R.id.prbCount);
			prbCount.setProgress(100);

			// Fixed 3-second countdown that ignores DEFAULT_START_LOADING_TIME_SECOND; it shortens
			// to 300 ms when isDebugQuizDontShuffle is on. The label behaves as in showStartPopup.
			startPopupLoadingAnimator = ValueAnimator.ofFloat(3, 0);
			startPopupLoadingAnimator.setInterpolator(new LinearInterpolator());
			if (AppConfig.isDebugQuizDontShuffle()) {
				startPopupLoadingAnimator.setDuration(300); // 디버깅을 위한 cheat
			} else {
				startPopupLoadingAnimator.setDuration(3000);
			}
			startPopupLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float aValue = (Float)animation.getAnimatedValue();
					int intVal = (int)aValue + 1;
					int prg = 100 - (int)((aValue / 3f) * 100F);
					if (intVal > 3) {
						intVal = 3;
						prg = 0;
					}
					Logg.i("wii progress", "aValue: " + aValue + " ,prg: " + prg + " ,intVal: " + intVal);
					txtStartCount.setText(String.valueOf(intVal));
				}
			});

			startPopupLoadingAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					onStartButtonClick(false);
					layoutStart.setAlpha(1.0f);
					layoutStart.animate().alpha(0.f).setDuration(300).setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							layoutStart.setVisibility(View.GONE);
						}
					}).start();
				}
			});

			startPopupLoadingAnimator.start();

			Glide.with(imgUnitImage.getContext()).load(getReadingUnit().getImgStudyBasicIntro()).into(imgUnitImage);
		} else {
			imgUnitImage.setVisibility(View.GONE);
			TextView txrHasWriting = (TextView)layoutStart.findViewById(R.id.txrHasWriting);
			txrHasWriting.setVisibility(View.VISIBLE);
			ImageView imgUnitImageWriting = (ImageView)layoutStart.findViewById(R.id.imgUnitImageWriting);
			imgUnitImageWriting.setVisibility(View.VISIBLE);
			Glide.with(imgUnitImageWriting.getContext()).load(getReadingUnit().getImgStudyBasicIntro()).into(imgUnitImageWriting);

			btnStart.setVisibility(View.VISIBLE);
			// This Start calls the caller's listener instead of onStartButtonClick, then fades the
			// popup out.
			btnStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onStartClickListener.onClick(v);
					layoutStart.setAlpha(1.0f);
					layoutStart.animate().alpha(0.f).setDuration(300).setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							layoutStart.setVisibility(View.GONE);
						}
					}).start();
				}
			});
			Button btnCancel = (Button)layoutStart.findViewById(R.id.btnCancel);
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onExitClickListener.onClick(v);
				}
			});
			btnCancel.setText("Pass");

		}
	}

	/**
	 * Review variant with no countdown: resultTxt is shown in the writing area, Start runs
	 * onStartButtonClick(false) and fades out, and "exit" calls onExitClickListener, which must be
	 * non-null.
	 */
	protected void showStartWritingReviewPopup(final String step, final String resultTxt, final View.OnClickListener onExitClickListener) {
		layoutStart.animate().cancel();
		layoutStart.setAlpha(1.0f);
		layoutStart.setVisibility(View.VISIBLE);

		((TextView)layoutStart.findViewById(R.id.txtStep)).setText(step);
		String stepTitle = "Writing Activity";
		((TextView)layoutStart.findViewById(R.id.txtStepTitle)).setText(stepTitle);
		ImageView imgUnitImage = (ImageView)layoutStart.findViewById(R.id.imgUnitImage);

		final View btnStart = layoutStart.findViewById(R.id.btnStart);
		imgUnitImage.setVisibility(View.GONE);
		TextView txrHasWriting = (TextView)layoutStart.findViewById(R.id.txrHasWriting);
		txrHasWriting.setVisibility(View.VISIBLE);
		txrHasWriting.setText(resultTxt);
		ImageView imgUnitImageWriting = (ImageView)layoutStart.findViewById(R.id.imgUnitImageWriting);
		imgUnitImageWriting.setVisibility(View.VISIBLE);
		Glide.with(imgUnitImageWriting.getContext()).load(getReadingUnit().getImgStudyBasicIntro()).into(imgUnitImageWriting);

		btnStart.setVisibility(View.VISIBLE);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onStartButtonClick(false);
				layoutStart.setAlpha(1.0f);
				layoutStart.animate().alpha(0.f).setDuration(300).setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						layoutStart.setVisibility(View.GONE);
					}
				}).start();
			}
		});
		Button btnCancel = (Button)layoutStart.findViewById(R.id.btnCancel);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExitClickListener.onClick(v);
			}
		});
		btnCancel.setText("exit");
	}

	/**
	 * Hides the popup at once with no fade; it does nothing before attachBaseView has bound
	 * layoutStart.
	 */
	protected void hideStartPopup() {
		if (layoutStart != null) {
			layoutStart.setVisibility(View.GONE);
		}
	}

	/**
	 * Enables the button together with its listener; removeOn... clears the listener and disables
	 * it. Both do nothing if the button was never bound.
	 */
	protected void setOnKeyboardHideButtonClickListener(View.OnClickListener listener) {
		if (ibtnHideKeyboard == null) { return; }
		ibtnHideKeyboard.setOnClickListener(listener);
		ibtnHideKeyboard.setEnabled(true);
	}

	protected void removeOnKeyboardHideButtonClickListener() {
		if (ibtnHideKeyboard == null) { return; }
		ibtnHideKeyboard.setOnClickListener(null);
		ibtnHideKeyboard.setEnabled(false);
	}

	/**
	 * Empty hooks that subclasses override.
	 */
	protected void hideGoButton() {
	}

	protected void showGoButton() {
	}

	protected void showKeyboardHideButton() {
		if (ibtnHideKeyboard == null) { return; }
		ibtnHideKeyboard.setVisibility(View.VISIBLE);
	}

	protected void hideKeyboardHideButton() {
		if (ibtnHideKeyboard == null) { return; }
		ibtnHideKeyboard.setVisibility(View.GONE);
	}

	/**
	 * Runs only while the fragment is added, the quiz is set and the host is a StudyQuizActivity;
	 * it passes the step, the "Step N" name and the step title with the record set.
	 */
	protected void showTestRecordPopup(int result_score, int result_number_of_correctness, ArrayList<QuizRecord> result_record_set) {
		if (!isAdded()) { return; }
		if (quiz == null) { return; }
		if (getActivity() == null) { return; }
		if ((getActivity() instanceof StudyQuizActivity) == false) { return; }
		StudyQuizActivity quizActivity = (StudyQuizActivity)getActivity();
		quizActivity.showStudyRecordDialog(result_score, result_number_of_correctness, result_record_set, quiz.getStep(), getStepName(), quiz.getStepTitle());
	}

	protected void showTestResultPopup(ArrayList<QuizRecord> resultArrayList, int testQuizCount, boolean hasReTestBtn, int userScore, int passScore, View.OnClickListener clickListener) {
		if (getActivity() == null) { return; }
		ReadingUnit readingUnit = getReadingUnit();

		String unitImageUrl = readingUnit.getImgStudyTestResult();
		String resultMessageTxt = "OK";

		// The message stays "OK" unless the score is below passScore and at least 50. With
		// passScore 70: a score of 80 gives "OK" and the test-result image, 60 gives study_re_test
		// and the retest image, and 40 gives "OK" with the retest image.
		if (passScore > userScore) {
			// 재시험인 경우
			if (userScore >= 50) {
				resultMessageTxt = getString(R.string.study_re_test);
			}
			unitImageUrl = readingUnit.getImgStudyRetest();
		}

		// Later calls reuse this view, so a clickListener passed after the first call is not
		// applied.
		if (studyResultView == null) {
			studyResultView = new StudyQuizResultView(getActivity());
			studyResultView.setOnFinishClickListener(clickListener);
			studyResultView.setOnDetailClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (quiz != null) {
						quiz.onShowTestRecord();
					}
				}
			});
		}
		studyResultView.setUnitImage(unitImageUrl);
		String levelName = getLevelName();
		studyResultView.set(levelName, resultMessageTxt, userScore, resultArrayList, testQuizCount, -1F);
		showOverlayView(studyResultView);
	}

	/**
	 * Returns an empty string unless the host is a StudyQuizActivity.
	 */
	protected String getLevelName() {
		if (getActivity() == null
			|| getActivity() instanceof StudyQuizActivity == false) { return ""; }
		return ((StudyQuizActivity)getActivity()).getStudyLevel();
	}

	/**
	 * Prefixes the step, so a step of 3 gives "Step 3"; without a quiz it returns an empty string.
	 */
	protected String getStepName() {
		if (quiz == null) { return ""; }
		return "Step " + quiz.getStep();
	}

	/**
	 * Other hosts get a new ReadingUnit on every call, so nothing set on it is kept.
	 */
	protected ReadingUnit getReadingUnit() {
		if (getActivity() instanceof StudyQuizActivity) {
			return ((StudyQuizActivity)getActivity()).getReadingUnit();
		}
		return new ReadingUnit();
	}

	/**
	 * Overlay calls are silently ignored when the host is not a StudyQuizActivity.
	 */
	protected void showOverlayView(OverlayView overlayView) {
		if (getActivity() instanceof StudyQuizActivity) {
			((StudyQuizActivity)getActivity()).showOverlayView(overlayView);
		}
	}

	protected void clearOverlayView() {
		if (getActivity() instanceof StudyQuizActivity) {
			((StudyQuizActivity)getActivity()).clearOverlayView();
		}
	}

	/**
	 * The base version returns an empty string.
	 */
	protected String getCurrentStepDescription() {
		return "";
	}
}
