/*
 * Shows a paged writing exercise in which each page pairs one question with one answer text, and
 * routes user actions to the presenter that is injected through setQuiz. The presenter drives it
 * by calling the update methods: updateSetQuiz loads questions, saved answers and word limits and
 * chooses write, rewrite or read-only mode. Later calls show start, revision and record popups or
 * lock clicks. Word-count callbacks from WritingAdapter enable or disable submitting, and a global
 * layout listener on the scroll root shows or hides a keyboard-hide button. An InexactTimer,
 * created only in write mode, repeats temporary saves and follows the fragment's pause and resume.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.DialogBuilder;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepMessageConstants;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.WritingAdapter;
import com.dalravex.readinggate.legacy.util.InexactTimer;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class WritingActivity2Fragment extends StudyQuizFragment
		implements WritingActivity2Constracts.View {
	public static final boolean isDisableWritingActivity2 = false;
	
	/**
	 * Used as the interval passed to timer.startTimer once a start popup's start button is
	 * pressed, so auto-saves run every 30 seconds.
	 */
	private static final int AUTO_SAVE_TIME = 30*1000; // in ms
	/**
	 * Set and cleared only by updateQuizClickLock and updateQuizClickUnlock; while it is true
	 * every click handler and the auto-save runnable return at once.
	 */
	private boolean isClickLock = false;

	private int minWord;
	private int maxWord;

    private WritingActivity2Constracts.Presenter presenter;

	private ViewPager vpgInput;
	private WritingAdapter adapter;
	private ViewGroup layoutInput;

	private View viewSubmitEnabled;
	private TextView txtWordCount;
	private TextView txtWordLimit;
	private TextView txtQuestion;
	private TextView txtPage;
	private Button btnTemp;
	private Button btnRevision;
	private String[] arrQuestion;
	private String[] arrInputText;

	private ViewGroup layoutWriteModeOn;
	private ViewGroup layoutWriteModeOff;

	private ViewGroup scvRoot;
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutChangedListener;
	/**
	 * Largest scroll-root height seen so far. Starting at -1 makes the first layout pass always
	 * count as "not shrunk" and record a real height as the baseline.
	 */
	private int webViewSizeTracking = -1;

	private ViewGroup layoutWriting;
	private ViewGroup layoutSubmit;

	private InexactTimer timer; // 자동 임시저장을 위한 타이머

	private String writingHint = "";
	
	/**
	 * Copied from canTemporarySave in updateSetQuiz and read by the word-count callback to decide
	 * whether viewSubmitEnabled is shown or hidden.
	 */
	private boolean isWritingMode = false;

    @Override
    public void setQuiz(IStepBase quiz) {
        // The quiz object doubles as the presenter when it implements the contract's Presenter.
        // Otherwise presenter keeps its earlier value.
        super.setQuiz(quiz);

        if( quiz instanceof WritingActivity2Constracts.Presenter )
        {
            presenter = (WritingActivity2Constracts.Presenter) quiz;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, wires pager navigation, the adapter listener, the keyboard tracker
        // and the hide-keyboard button, and starts keyboard event tracking on a hosting
        // StudyQuizActivity.
        View rootView = attachBaseView(inflater, container, R.layout.fragment_quiz_writing_activity_2);
        quizInfo.setVisibility(View.GONE);

		txtQuestion = rootView.findViewById(R.id.txtQuestion);
		vpgInput = rootView.findViewById(R.id.vpgInput);
		txtPage = rootView.findViewById(R.id.txtPage);

		View.OnClickListener nextPrev = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClickLock) {
					return;
				}

				int id = v.getId();
				if (id == R.id.ibtnNextInput) {
					int currentItem = vpgInput.getCurrentItem();
					// Bounds checks keep the pager inside 0..count-1, so pressing next on the last
					// page or prev on the first does nothing.
					if (currentItem < (adapter.getCount() - 1)) {
						vpgInput.setCurrentItem(currentItem + 1);
					}
				} else if (id == R.id.ibtnPrevInput) {
					int currentItem = vpgInput.getCurrentItem();
					if (currentItem > 0) {
						vpgInput.setCurrentItem(currentItem - 1);
					}
				}
			}
		};
		ImageButton ibtnNextInput = rootView.findViewById(R.id.ibtnNextInput);
		ibtnNextInput.setOnClickListener(nextPrev);
		ImageButton ibtnPrevInput = rootView.findViewById(R.id.ibtnPrevInput);
		ibtnPrevInput.setOnClickListener(nextPrev);

		adapter = new WritingAdapter();
		adapter.setOnWritingListener(new WritingAdapter.OnWritingListener() {
			@Override
			public void onTextClick(int position, String text) {
			}

			@Override
			public void onWordCountChanged(int wordCount) {
				if (txtWordCount != null) {
					final String message = String.format(getString(R.string.study_quiz_word_count), wordCount);
					txtWordCount.setText(message);
				}

				// The allowed range is inclusive at both ends: with min 50 and max 150, a count of
				// 49 or 151 disables the function button and a count of 50 or 150 enables it.
				if (minWord > wordCount || wordCount > maxWord) {
					quizMenu.setFunctionButtonEnabled(false);
					if (isWritingMode) {
						viewSubmitEnabled.setVisibility(View.INVISIBLE);
                    }
				} else {
					quizMenu.setFunctionButtonEnabled(true);
					if (isWritingMode) {
						viewSubmitEnabled.setVisibility(View.VISIBLE);
                    }
				}
			}
		});

		vpgInput.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the question text and the page counter in step with swipes as well as with
				// button navigation.
				setCurrentPageInfo(position);
			}
		});
		vpgInput.setAdapter(adapter);

		layoutInput = rootView.findViewById(R.id.layoutInput);

		viewSubmitEnabled = rootView.findViewById(R.id.viewSubmitEnabled);
		txtWordLimit = rootView.findViewById(R.id.txtWordLimit);

		txtWordCount = rootView.findViewById(R.id.txtWordCount);

		layoutWriteModeOn = rootView.findViewById(R.id.layoutWriteModeOn);
		btnTemp = rootView.findViewById(R.id.btnTempSave);

		layoutWriteModeOff = rootView.findViewById(R.id.layoutWriteModeOff);
		layoutWriteModeOff.setVisibility(View.GONE);
		btnRevision = rootView.findViewById(R.id.btnRevision);

		scvRoot = rootView.findViewById(R.id.scvRoot);
		keyboardLayoutChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        int prevViewSize = webViewSizeTracking;
		        int viewSize = scvRoot.getHeight();
		        // The baseline only grows. For example, with a recorded 1200, a layout of 700
		        // shows the hide button, and a return to 1200 hides it again and keeps 1200 as the
		        // baseline.
		        if (viewSize >= prevViewSize) {
		            hideKeyboardHideButton();
		            webViewSizeTracking = viewSize;
                } else {
				    // IME가 올라온 상태
		            showKeyboardHideButton();
                }
		        Logg.i("wii msg", "ViewSize: " + viewSize);
		    }
		};
		scvRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutChangedListener);

		setOnKeyboardHideButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// IME 숨기기
				hideSoftKeyboard(vpgInput);
			}
		});

		layoutWriting = rootView.findViewById(R.id.layoutWriting);
		layoutSubmit = (ViewGroup) rootView.findViewById(R.id.layoutSubmit);


		if (getActivity() != null) {
			if (getActivity() instanceof StudyQuizActivity) {
				((StudyQuizActivity) getActivity()).startKeyboardEventTracking();
			}
		}

        return rootView;
    }



    @Override
	public void onDestroyView() {
		super.onDestroyView();
		// removeOnGlobalLayoutListener exists from API 16. Older platforms only have the earlier
		// removeGlobalOnLayoutListener name.
		if (Build.VERSION.SDK_INT >= 16) {
			scvRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
		} else {
			scvRoot.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
		}
		removeOnKeyboardHideButtonClickListener();

		// Pairs with startKeyboardEventTracking in onCreateView, so tracking stops when the view
		// is torn down.
		if (getActivity() != null) {
			if (getActivity() instanceof StudyQuizActivity) {
				((StudyQuizActivity) getActivity()).stopKeyboardEventTracking();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The timer exists only after updateSetQuiz ran in write mode, so the null check covers
		// fragments that never entered that mode.
		if (timer != null) {
			timer.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (timer != null) {
			timer.pause();
		}
	}

	@Override
	public void updateSetQuiz(int quizStatus, ArrayList<String> questionList, boolean canTemporarySave, boolean canRewrite, int minWordCount, int maxWordCount, ArrayList<String> writingList) {
		// quiz-inactive
		layoutWriting.setVisibility(View.VISIBLE);
		layoutSubmit.setVisibility(View.GONE);

		// update quiz data
		isWritingMode = canTemporarySave;
		
		// Both arrays take the size of questionList. Missing saved writings become empty strings,
		// so 3 questions with 1 saved writing give inputs ["text", "", ""]. An empty question list
		// gives zero-length arrays.
		arrQuestion = new String[questionList.size()];
		arrInputText = new String[questionList.size()];
		for (int i = 0; i < questionList.size(); i++) {
			arrQuestion[i] = questionList.get(i);
			if (writingList.size() > i) {
				arrInputText[i] = writingList.get(i);
			} else {
				arrInputText[i] = "";
			}
		}
		
		minWord = minWordCount;
        maxWord = maxWordCount;
        
		// update UI components
		String wordLimit = String.format(getString(R.string.study_quiz_word_limit), minWordCount, maxWordCount);
        txtWordLimit.setText(wordLimit);

        // The adapter pages over arrInputText. The Submit, temporary save and auto-save paths
        // later read answers back from this same array.
        adapter.setDataSource(arrInputText);
        adapter.setWritingEnabled(isWritingMode);
		adapter.setWordCount(minWord, maxWord);

		int idx = 1;
		writingHint = "";
		for (String q : questionList) {
			// This builds a numbered list, such as "1. Q1\n2. Q2\n", which is later passed to the
			// writing record dialog. It replaces any previous writingHint.
			writingHint += idx++ + ". " + q + "\n";
		}

		// setCurrentPageInfo는 addOnPageChangeListener 때문에, 페이지 이동할 때도 호출됨.
        setCurrentPageInfo(0);

		// canTemporarySave is checked before canRewrite, so when both are true the fragment is in
		// write mode and the rewrite handlers are never installed.
		if (canTemporarySave) {
			layoutInput.setBackgroundResource(R.drawable.rect_r10_studybg);

			quizMenu.showFunctionButton();
			quizMenu.setFunctionButton("Submit", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickLock) {
						return;
					}

					final int wordCount = adapter.getWordCount();
					// Copies the current element references into a new array, so the presenter
					// receives an array separate from the field.
					final String answer[] = new String[arrInputText.length];
					for (int i = 0; i < answer.length; i++) {
						answer[i] = arrInputText[i];
					}

					boolean isBlank = false;
					// The blank check runs before the word-count check. A single empty page blocks
					// submission whatever the total word count is.
					for( int i=0; i<answer.length; i++ ) {
						if(answer[i].equals("")) {
							isBlank = true;
						}
					}

					if(!isBlank) { // 빈 답 없을 경우
						if (minWord <= wordCount && wordCount <= maxWord) {
							// After a valid submit the auto-save timer is paused, so no temporary
							// save follows the submitted answer.
							presenter.onSubmitClick(wordCount, answer);
							if (timer != null) {
								timer.pause();
							}
						} else {
							String message = String.format(getString(R.string.study_quiz_submit_word), minWord, maxWord);
							showAlertDialog(message, null);
						}
					} else { // 빈 답 있을 경우
						String message = getString(R.string.study_quiz_submit_blank);
						showAlertDialog(message, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog's OK moves the pager to the first empty page. With
								// pages 0 filled and 1 and 2 empty, it jumps to index 1. The
								// fallback of 0 applies only if no empty page is found.
								int position = 0;
								for( int i=0; i<arrInputText.length; i++ ) {
									if(arrInputText[i].equals("")) {
										position = i;
										break;
									}
								}
								vpgInput.setCurrentItem(position);
							}
						});
					}
				}
			});

			btnTemp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickLock) {
						return;
					}

					final String answer[] = new String[arrInputText.length];
					for (int i = 0; i < answer.length; i++) {
						answer[i] = arrInputText[i];
					}

					// A manual temporary save sends the same snapshot format as the auto-save
					// runnable below.
					presenter.onTemporarySaveClick(answer);
				}
			});

			layoutWriteModeOn.setVisibility(View.VISIBLE);
			layoutWriteModeOff.setVisibility(View.GONE);
		} else if (canRewrite) {
			layoutInput.setBackgroundResource(R.drawable.rect_r10_charcoal_gray);

			// Rewrite mode shows the function button as "Re-Write" and wires the revision button.
			// The layoutWriteModeOff panel holding it becomes visible further down.
			quizMenu.setFunctionButton("Re-Write", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickLock) {
						return;
					}

					presenter.onRewriteClick();
				}
			});
			btnRevision.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickLock) {
						return;
					}

					presenter.onRevisionClick();
				}
			});

			layoutWriteModeOn.setVisibility(View.GONE);
			layoutWriteModeOff.setVisibility(View.VISIBLE);
		} else {
			// Neither saving nor rewriting is allowed: both mode panels are hidden and no handlers
			// are attached.
			layoutInput.setBackgroundResource(R.drawable.rect_r10_charcoal_gray);

			layoutWriteModeOn.setVisibility(View.GONE);
			layoutWriteModeOff.setVisibility(View.GONE);
		}

		if (canTemporarySave) {
			// A fresh timer is built on each write-mode setup. It is not started here but only
			// from a start popup's start handler.
			timer = new InexactTimer();
			timer.setRunnable(new Runnable() {
				@Override
				public void run() {
					// Auto-save skips a tick while clicks are locked instead of queuing it.
					if (isClickLock) {
						return;
					}

					final String answer[] = new String[arrInputText.length];
					for (int i = 0; i < answer.length; i++) {
						answer[i] = arrInputText[i];
					}

					presenter.onTemporarySaveClick(answer);
				}
			});
		}
	}

	@Override
	public void updateOpportunityCount(int opportunityCount) {
		// quiz-active
	}

	@Override
	public void updateShowReturnPopup(String title) {
		// quiz-inactive
		String message = title != null ? StepMessageConstants.getMessage(getAppContext(), title) : null;

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				presenter.onReturnPopupClick();
			}
		};

		DialogBuilder.simpleMessageDialog(getActivity(), message, listener).show();
	}

	@Override
	public void updateShowFreeWritingStartPopup(int minWordCount, int maxWordCount, int stepIndex) {
		// quiz-inactive
		if (!isAdded()) {
			return;
		}

		// Pausing before the popup keeps auto-saves from firing while the user decides. Pressing
		// start resumes saving by restarting the timer with AUTO_SAVE_TIME.
		if (timer != null) {
			timer.pause();
		}

		String step = "Step " + presenter.getStep();
		// This differs from updateShowLimitWritingStartPopup only in this flag, which is false
		// here and true there.
		boolean showTimer = false;
		View.OnClickListener startClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onStartPopupClick();
				if (timer != null) {
					timer.startTimer(AUTO_SAVE_TIME);
				}
			}
		};
		View.OnClickListener moveClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onWritingPopupClick(false);
			}
		};
		showStartWritingPopup(step, minWordCount, maxWordCount, showTimer, startClick, moveClick);
	}

	@Override
	public void updateShowLimitWritingStartPopup(int minWordCount, int maxWordCount, int stepIndex) {
		// quiz-inactive
		if (!isAdded()) {
			return;
		}

		if (timer != null) {
			timer.pause();
		}

		String step = "Step " + presenter.getStep();
		boolean showTimer = true;
		View.OnClickListener startClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onStartPopupClick();
				if (timer != null) {
					timer.startTimer(AUTO_SAVE_TIME);
				}
			}
		};
		View.OnClickListener moveClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onWritingPopupClick(false);
			}
		};
		showStartWritingPopup(step, minWordCount, maxWordCount, showTimer, startClick, moveClick);
	}

	@Override
	public void updateShowTestRecordPopup(int totalScore, int step, ArrayList<QuizRecord> historyList) {
		// quiz-inactive
		if( getActivity() instanceof StudyQuizActivity )
		{
			((StudyQuizActivity) getActivity())
					.showStudyRecordWrtingDialog(presenter.getStep(), getStepName(), "Writing Activity", writingHint);
		}
	}

	@Override
	public void updateShowRevisionPopup(int totalRevision, int remainRevision, int step) {
		// quiz-result
		if (!isAdded()) {
			return;
		}

		layoutWriting.setVisibility(View.GONE);
		layoutSubmit.setVisibility(View.VISIBLE);

		TextView txtRevisionCount = layoutSubmit.findViewById(R.id.txtRevisionCount);
		TextView txtRevisionDesc = layoutSubmit.findViewById(R.id.txtRevisionDesc);
		ImageView imgUnitImageRevision = layoutSubmit.findViewById(R.id.imgUnitImageRevision);
		Button btnRevisionSubmit = layoutSubmit.findViewById(R.id.btnRevisionSubmit);
		Button btnRevisionCancel = layoutSubmit.findViewById(R.id.btnRevisionCancel);

		txtRevisionCount.setText(remainRevision + " / " + totalRevision);
		txtRevisionDesc.setText(R.string.study_has_proofread);

		Glide.with(imgUnitImageRevision.getContext())
				.load(getReadingUnit().getImgStudySubmitRevision())
				.into(imgUnitImageRevision);

		btnRevisionSubmit.setText(R.string.study_proofread_confirm);
		btnRevisionSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onRevisionPopupClick(true);
			}
		});

		btnRevisionCancel.setText(R.string.study_proofread_cancel);
		btnRevisionCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onRevisionPopupClick(false);
			}
		});

		quizMenu.setVisibility(View.GONE);
		// Removing the layout listener stops later layout changes from toggling the keyboard-hide
		// button once writing has ended. Its click listener is removed below as well.
		if (Build.VERSION.SDK_INT >= 16) {
			scvRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
		} else {
			scvRoot.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
		}

		hideSoftKeyboard(vpgInput);
		hideKeyboardHideButton();
		removeOnKeyboardHideButtonClickListener();
	}

	@Override
	public void updateShowRevisionOverPopup() {
		// quiz-result
		if (!isAdded()) {
			return;
		}

		layoutWriting.setVisibility(View.GONE);
		layoutSubmit.setVisibility(View.VISIBLE);

		TextView txtRevisionCount = layoutSubmit.findViewById(R.id.txtRevisionCount);
		TextView txtRevisionDesc = layoutSubmit.findViewById(R.id.txtRevisionDesc);
		ImageView imgUnitImageRevision = layoutSubmit.findViewById(R.id.imgUnitImageRevision);
		Button btnRevisionSubmit = layoutSubmit.findViewById(R.id.btnRevisionSubmit);
		Button btnRevisionCancel = layoutSubmit.findViewById(R.id.btnRevisionCancel);

		txtRevisionCount.setText("");
		txtRevisionDesc.setText(R.string.study_goal_proofread);

		Glide.with(imgUnitImageRevision.getContext())
				.load(getReadingUnit().getImgStudyNoMoreRevision())
				.into(imgUnitImageRevision);

		btnRevisionSubmit.setText("OK");
		btnRevisionSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onFinishClick();
			}
		});

		btnRevisionCancel.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT >= 16) {
			scvRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
		} else {
			scvRoot.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
		}

		quizMenu.setVisibility(View.GONE);
	}

	@Override
	public void updateShowCorrectSign() {
		// quiz-inactive
		showCorrectIncorrectSign(true);
	}

	@Override
	public void updateShowIncorrectSign() {
		// quiz-inactive
		showCorrectIncorrectSign(false);
	}

	@Override
	public void updateHideCorrectIncorrectSign() {
		// quiz-inactive
		hideCorrectIncorrectSign();
	}

	@Override
	public void updateShowStartPopup(int opportunityCount) {
		// quiz-inactive
		if (!isAdded()) {
			return;
		}

		String step = "Step " + presenter.getStep();
		showStartPopup(step);
	}

	@Override
	public void updateShowReviewStartPopup() {
		if (!isAdded()) {
			return;
		}

		quizMenu.hideFunctionButtonAndProgressBar();

		String step = "Step " + presenter.getStep();
		String question = getString(R.string.study_my_writing_read);
		View.OnClickListener moveClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof StudyQuizActivity) {
					((StudyQuizActivity) getActivity()).onGoRoot();
				}
			}
		};

		showStartWritingReviewPopup(step, question, moveClick);
	}

	@Override
	public void updateTimeout(int elapsedTime) {
		// quiz-active
		quizInfo.setTime(elapsedTime);
	}

	@Override
	public void updateQuizClickLock() {
		quizInfo.setPageWorking(true);
		isClickLock = true;
	}

	@Override
	public void updateQuizClickUnlock() {
		quizInfo.setPageWorking(false);
		isClickLock = false;
	}
	
	protected void setCurrentPageInfo(int page) {
		// Negative pages are ignored, and pages beyond arrQuestion leave the previous text in
		// place. The counter is 1-based over adapter.getCount(), so page 0 of 3 shows "1/3".
		if (page < 0) {
			return;
		}

		if (arrQuestion != null && arrQuestion.length > page) {
			TextViewItalicUtil.setItalicFont(txtQuestion, arrQuestion[page]);
			final String pageNumber = (page + 1) + "/" + adapter.getCount();
			txtPage.setText(pageNumber);
		}
	}

	protected void showAlertDialog(String message, DialogInterface.OnClickListener listener) {
		// Shows a single OK button. A null listener, as in the word-limit warning, only closes the
		// dialog.
		DialogBuilder builder = new DialogBuilder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, listener);
		builder.create().show();
	}

	@Override
	protected void onStartButtonClick(boolean isPermitted) {
		presenter.onStartPopupClick();
	}

	@Override
	protected String getStepName() {
		return "Writing";
	}
}
