/*
 * Shows a storybook in a StoryPageView and acts as the View for a StudyBookReadingPresenter, which
 * it builds from the fragment arguments. The presenter pushes play state, page progress,
 * highlights, text visibility and settings into this fragment. The page view reports its creation,
 * page changes, sentence taps and initialization back here, and each is forwarded to the
 * presenter. The control bar is rebuilt on every configuration change, and the orientation decides
 * between single-page (mode 1) and double-page (mode 2) layout. The settings, word and menu panels
 * are shown as overlays only when the host is a StudyQuizActivity.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.DialogBuilder;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.common.ReadinggateFragment;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.model.BookReadingWords;
import com.dalravex.readinggate.legacy.model.JsonStruct;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity;
import com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.menu.BookReadingMenuView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.menu.BookReadingSettingView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.menu.BookReadingWordView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.BookReadingVideoFragment;
import com.dalravex.readinggate.legacy.util.FragmentCummunicate;
import com.dalravex.readinggate.legacy.util.LanguageManager;
import com.dalravex.readinggate.legacy.widget.ReadinggateTitleBar;
import com.dalravex.readinggate.legacy.widget.StoryPageView;
import com.dalravex.readinggate.legacy.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;

/**
 * StoryBook을 보여주는 화면
 */

public class StudyBookReadingFragment extends ReadinggateFragment implements StudyBookReadingContracts.View, StoryPageView.IStoryPageViewListener, View.OnClickListener {
	// Intent Extra command
	public static final String CMD_READ_AGAIN = "CMD_READ_AGAIN";

	// 변수 key
    public static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";
    /**
     * Argument keys read once in onCreateView; the caller puts them into the Bundle it sets with
     * setArguments.
     */
    public static final String KEY_BOOK_DIR_NAME = "KEY_BOOK_DIR_NAME";
	public static final String KEY_BOOK_INFO = "KEY_BOOK_INFO";
    public static final String KEY_WORD_LIST = "KEY_WORD_LIST";
	/**
	 * A missing bookmark defaults to 1, and onStoryBookInitialized only offers to resume when the
	 * value is above 1, so no resume prompt appears.
	 */
	public static final String KEY_PAGE_BOOKMARK = "KEY_PAGE_BOOKMARK";
	public static final String KEY_SKIN_ID = "KEY_SKIN_ID";
	public static final String KEY_USE_STAFF = "KEY_USE_STAFF";
	public static final String KEY_USE_LISTEN_REPEAT = "KEY_USE_LISTEN_REPEAT";

	/** Fragment를 실행하기 위해 Instance를 생성 하는 함수입니다. */
	static public StudyBookReadingFragment getInstance() {
		// Returns an instance with no arguments. Without a Bundle set afterwards, onCreateView
		// leaves every receive field at its Java default, so the book dir name and book info are
		// null and the bookmark is 0.
		return new StudyBookReadingFragment();
	}

    // View
    private ViewGroup layoutController;
    private View spcPortrait;
	private ViewGroup layoutWebContainer;
	private View layoutLoading;
	private StoryPageView ebookView;
    private SeekBar prgPage;
	private ImageButton ibtnZoom, ibtnPlay, ibtnSettings, ibtnMenu, ibtnWord;
    private View viewTouchBlocking;
	private BookReadingMenuView bookReadingMenuView;
	private BookReadingSettingView bookReadingSettingView;
	private BookReadingWordView bookReadingWordView;
	// Controller Lock
	private boolean isControllerLayoutLock = false;	// 레이아웃 컨트롤 유무를 미리 처리해줘야할 경우

	private StudyBookReadingPresenter presenter;
	private String receiveBookDirName;
	private BookInfo receiveBookInfo;			// 컨텐츠 정보
	private ArrayList<BookReadingWords> receiveArrWords; // 컨텐츠를 동화책으로 볼때 나오는 단어 입니다.
	private int receiveBookmarkedPage;			// 전달받은 북마크 페이지
    private String receiveVideoUrl;             // 동화책 비디오 url
	private int receiveSkinId;					// 전달받은 스킨 Id
	private boolean receiveIsUseStaff;			// 악보 모드
	private boolean receiveIsUseListenRepeat;	// 들려주고 따라하기 모드
	/**
	 * Cached by updatePageProgressBar so a seek bar rebuilt after rotation can be restored to the
	 * same position.
	 */
	private int currentPage = 0;
	private int maxPage = 0;
	/**
	 * Makes the resume-from-bookmark dialog appear at most once per fragment instance, even if the
	 * book reports initialization again.
	 */
	private boolean isShowBookmarkDialog = false; // 북마크 보여줄까 말까 처리용
	/**
	 * Mirrors the last value passed to setEnableListenAndRepeat; the menu's study item refuses to
	 * start while it is true.
	 */
	private boolean isEnabledCurrentListenAndRepeat = false;	// 현재 들려주고 따라하기 모드 상태

	/**
	 * Chooses single page (1) or double page (2) in loadBook, and is passed inverted to
	 * requestBookFile.
	 */
	private boolean isPortraitMode;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(getArguments() != null) {
			Bundle arg = getArguments();
			// A missing dir name becomes an empty string rather than null; the video URL stays
			// null when absent.
			receiveBookDirName = arg.getString(KEY_BOOK_DIR_NAME, "");
            receiveArrWords = arg.getParcelableArrayList(KEY_WORD_LIST);
            receiveVideoUrl = arg.getString(KEY_VIDEO_URL, null);
			// Book info arrives as a parcelable JsonStruct and is turned into a BookInfo; when it
			// is absent receiveBookInfo stays null and the presenter receives null.
			JsonStruct jsonBookInfo = arg.getParcelable(KEY_BOOK_INFO);
			if(jsonBookInfo != null) {
				receiveBookInfo = new BookInfo();
				receiveBookInfo.build(jsonBookInfo);
			}
			receiveBookmarkedPage = arg.getInt(KEY_PAGE_BOOKMARK, 1);
			receiveSkinId = arg.getInt(KEY_SKIN_ID, 0);
			receiveIsUseStaff = arg.getBoolean(KEY_USE_STAFF, false);
			receiveIsUseListenRepeat = arg.getBoolean(KEY_USE_LISTEN_REPEAT, false);
			// Staff mode and listen-and-repeat exclude each other: if both flags arrive true,
			// listen-and-repeat is dropped before the presenter is built.
			if(receiveIsUseStaff) receiveIsUseListenRepeat = false;
		}

		isControllerLayoutLock = true;
		if(getActivity() != null) {
			// Lets the reader rotate freely; onConfigurationChanged then rebuilds the controls and
			// switches the page layout.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		View v = inflater.inflate(R.layout.fragment_study_bookreading, container, false);
        layoutController = (ViewGroup) v.findViewById(R.id.layoutController);
        spcPortrait = v.findViewById(R.id.spcPortrait);
		// spcPortrait must already be found because initCreateView sets its visibility. The
		// presenter does not exist yet, so the play icon is not set on this first pass.
		initCreateView(layoutController);

        layoutWebContainer = (ViewGroup) v.findViewById(R.id.layoutWebContainer);
		layoutLoading = v.findViewById(R.id.layoutLoading);
        viewTouchBlocking = v.findViewById(R.id.viewTouchBlocking);
        ebookView = (StoryPageView) v.findViewById(R.id.webView);
        ebookView.setIStoryPageViewListener(this);
		// Setting even a null listener marks the view clickable, so while visible it absorbs
		// touches without acting on them.
		viewTouchBlocking.setOnClickListener(null);

		// set up Presenter
		presenter = new StudyBookReadingPresenter(
				getAppContext(),
				receiveBookDirName,
				receiveBookInfo,
				receiveSkinId,
				receiveIsUseStaff,
				receiveIsUseListenRepeat);
		// The presenter calls back through this View until onDestroy detaches it.
		presenter.setView(this);

		//set Screen  : Analytics
		if (getActivity() instanceof ReadinggateActivity) {
			((ReadinggateActivity)getActivity()).setCurrentScreen("E-Book Reading");
		}

		bookReadingSettingView = new BookReadingSettingView(getActivity());
		// With isOnlySkin only the background changes; otherwise reading mode, listen mode, repeat
		// count and speed are also sent to the presenter. The page view gets the skin even if the
		// presenter is already gone.
		bookReadingSettingView.setOnBookReadingSettingViewListener(new BookReadingSettingView.OnBookReadingSettingViewListener() {
			@Override
			public void onSettingResult(
					boolean isOnlySkin,
					int readingMode,
					int listenMode,
					int audioRepeat,
					float audioSpeed,
					int bgId) {
				if(presenter != null) {
					if(!isOnlySkin) {
						presenter.setReadingSetting(readingMode);
						presenter.setPlaySetting(listenMode, audioRepeat);
						presenter.setPlaySpeed(audioSpeed);
					}
					presenter.setSkin(bgId);
				}
				ebookView.setSkin(bgId);// 뷰쪽에도 설정해줍니다.
			}
		});

		bookReadingWordView = new BookReadingWordView(getActivity());
		// Word list is labelled in the current app language, or Korean when none is set.
		bookReadingWordView.setWords(LanguageManager.getInstance().getLanguageIfNullDefaultKo(), receiveArrWords);

		bookReadingMenuView = new BookReadingMenuView(getActivity());
        bookReadingMenuView.setOnMenuClickListener(new BookReadingMenuView.OnMenuClickListener() {
            @Override
            public void onMenuClick(BookReadingMenuView.MenuItem item, int position) {
                // Every menu action needs the StudyQuizActivity host; under any other activity a
                // tap does nothing.
                if (getActivity() instanceof StudyQuizActivity) {
                    if(item.getIconId() == R.drawable.icon_movie) {
                        watchMovie();
                    } else if(item.getIconId() == R.drawable.icon_rg_study) {
						if(isAdded() && getActivity() != null) {
							if(getActivity() instanceof StudyQuizActivity) {
								// Starting the quiz is blocked while listen-and-repeat is active,
								// and an alert is shown instead.
								if(isEnabledCurrentListenAndRepeat) {
									onShowAlert(R.string.study_cannot_started_study_listen_and_repeat); // 들려주고 따라하기 모드 일때는 시작 못하도록
								} else {
									// Audio is paused so narration does not continue behind the
									// quiz-start dialog.
									if(presenter != null && presenter.isPlaying()) {
										presenter.soundPause();
									}
									// Locks the screen to the device's natural orientation while
									// the dialog is up. Confirming replays the book from the
									// start. Cancelling returns to sensor rotation and leaves the
									// screen through back.
									if(isDefaultPortrait()) {
										getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										isPortraitMode = true;
									} else {
										getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
										isPortraitMode = false;
									}
									if(getActivity() instanceof StudyQuizActivity)
										((StudyQuizActivity)getActivity()).onBookReadingGoStudy(false, new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														bookReadReplay();
													}
												}, new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(DialogInterface dialog) {
														if (getActivity() != null)
															getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
														if (getActivity() != null)
															getActivity().onBackPressed();
													}
												}
										);
								}
							}
						}
                    } else if(item.getIconId() == R.drawable.icon_info) {
                        ((StudyQuizActivity) getActivity()).showBookInfo(isPortraitMode);
                    }else if(item.getIconId() == R.drawable.icon_exit_dark) {
                        ((StudyQuizActivity)getActivity()).onGoRoot();
                    }
                }
            }
        });
        // The movie entry appears only when a video URL was supplied. With a null or empty URL the
        // menu has two entries, start study and exit.
        if(bookReadingMenuView != null) {
            ArrayList<BookReadingMenuView.MenuItem> arr = new ArrayList<BookReadingMenuView.MenuItem>();
            if(!Util.isEmpty(receiveVideoUrl)) {
                arr.add(new BookReadingMenuView.MenuItem(R.drawable.icon_movie, getString(R.string.study_reading_watch_movie)));
            }
            arr.add(new BookReadingMenuView.MenuItem(R.drawable.icon_rg_study, getString(R.string.study_reading_start)));
            arr.add(new BookReadingMenuView.MenuItem(R.drawable.icon_exit_dark, getString(R.string.study_exit)));
            bookReadingMenuView.setMenuList(arr);
        }

		// Applies the initial listen-and-repeat state: the page view exists here, so touch is set
		// and the book is rewound to its start.
		setEnableListenAndRepeat(receiveIsUseListenRepeat);

		return v;
	}

    private void initCreateView(ViewGroup layoutController) {
        // Clearing first keeps repeated calls from stacking controllers; the inflate re-resolves
        // the layout for the current configuration.
        layoutController.removeAllViews();
        View vController = LayoutInflater.from(layoutController.getContext()).inflate(R.layout.fragment_study_bookreading_controller, layoutController, false);
        prgPage = (SeekBar) vController.findViewById(R.id.prgPage);
        ibtnPlay = (ImageButton) vController.findViewById(R.id.ibtnPlay);
        ibtnSettings = (ImageButton) vController.findViewById(R.id.ibtnSettings);
        ibtnMenu = (ImageButton) vController.findViewById(R.id.ibtnMenu);
        ibtnWord = (ImageButton) vController.findViewById(R.id.ibtnWord);
        ibtnZoom = (ImageButton) vController.findViewById(R.id.ibtnZoom);
        ibtnZoom.setOnClickListener(this);
        ibtnPlay.setOnClickListener(this);
        ibtnSettings.setOnClickListener(this);
        ibtnMenu.setOnClickListener(this);
        ibtnWord.setOnClickListener(this);
        layoutController.addView(vController, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // If the activity or its configuration is unavailable, the method stops here: the buttons
        // are wired, but orientation flags, seek listener and progress are left untouched.
        if(getActivity() == null) return;
        if(getActivity().getResources() == null) return;
        if(getActivity().getResources().getConfiguration() == null) return;
        // The portrait spacer shows only when the device is in portrait and its natural
        // orientation is portrait. The seek bar is disabled in both orientations.
        if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(isDefaultPortrait()) {
                spcPortrait.setVisibility(View.VISIBLE);
            } else {
                spcPortrait.setVisibility(View.GONE);
            }
            prgPage.setEnabled(false);
			isPortraitMode = true;
        } else {
            spcPortrait.setVisibility(View.GONE);
            prgPage.setEnabled(false);
			isPortraitMode = false;
        }
		// Null on the first call from onCreateView; on later rebuilds the new play button takes
		// the icon for the current playback state.
		if(presenter != null) {
			if(!presenter.isPlaying()) {
				ibtnPlay.setImageResource(R.drawable.play_button);
			} else {
				ibtnPlay.setImageResource(R.drawable.pause_button);
			}
		}
        prgPage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // Seek positions count from 0 while pages count from 1, so progress 4 opens
                    // page 5. Only user drags are handled, so the setProgress calls in this
                    // fragment do not feed back into the page view.
                    ebookView.setPageViewMode(progress + 1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Restores the cached page values so the rebuilt bar matches the page shown before
        // rotation.
        prgPage.setProgress(currentPage);
        prgPage.setMax(maxPage);

        // Debug-only button that jumps the page view far past any normal page count to reach the
        // end.
        if(AppConfig.isDebugStudyTestMenu()) {
            Button btnGoLast = (Button) vController.findViewById(R.id.btnDebugGoToLastPage);
            btnGoLast.setVisibility(View.VISIBLE);
            btnGoLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ebookView != null) ebookView.setPageViewMode(999);
                }
            });
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the control bar for the new orientation.
		initCreateView(layoutController);
		Logg.e("wii ", "onConfigurationChanged~ ~  " + newConfig.orientation);
		isPortraitMode = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
		// After 500 ms, the orientation is read again from the activity's current configuration
		// rather than from newConfig. Portrait selects view mode 1 with single-page sound, and
		// landscape selects mode 2 with double-page sound. The zoom icon is reset to zoom-in.
		ebookView.postDelayed(new Runnable() {
			@Override
			public void run() {
                if(ebookView == null) return;
                if(getActivity() == null) return;
                if(getActivity().getResources() == null) return;
                if(getActivity().getResources().getConfiguration() == null) return;
                Logg.i("wii ebookView", "size : " + ebookView.getWidth() + " x " + ebookView.getHeight());
				if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					isPortraitMode = true;
					ebookView.setViewMode(1);
					if (presenter != null) presenter.setDoublePageMode(false);
				} else {
					isPortraitMode = false;
						ebookView.setViewMode(2);
						if (presenter != null) presenter.setDoublePageMode(true);
				}
				onStoryZoomStatus(ebookView, false);
			}
		}, 500);
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		if(titleBar != null) {
			// Hides the activity title bar and clears its action buttons so the book fills the
			// screen.
			isControllerLayoutLock = false;
			if(getActivity() instanceof StudyQuizActivity)
				((StudyQuizActivity)getActivity()).setTitleBarOverlayMode();
			titleBar.setVisibility(View.GONE);
			titleBar.setActionButtonLeft(-1);
			titleBar.setActionButtonRight(1, -1);
			titleBar.setActionButtonRight(2, -1);
		}
        // Runs even when no title bar exists, so reading settings are still requested from the
        // presenter.
        if(presenter != null) presenter.requestGetReadingSetting();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Receiver slot 5 is registered here and removed in onStop, so messages arrive only while
		// started. Any message restores the title bar and sensor rotation; the book replays only
		// when CMD_READ_AGAIN is true.
		FragmentCummunicate.getInstances().addReceiver(5, new FragmentCummunicate.OnReceiver() {
			@Override
			public void onReceive(int receiveCMD, Bundle data) {
				if (getTitleBar() != null) initTitleBar(getTitleBar());
				if (getActivity() != null)
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if (data.getBoolean(CMD_READ_AGAIN, false)) {
					bookReadReplay();
				}
			}
		});
        // Eye tracking runs between onStart and onStop when the host provides it.
        if(getActivity() instanceof StudyQuizActivity &&
                ((StudyQuizActivity)getActivity()).getEyeTracking() != null) {
            ((StudyQuizActivity)getActivity()).getEyeTracking().startEyeTrackingTypeText();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Assumes the presenter and page view from onCreateView; both are only released in
		// onDestroy.
		presenter.onResume();
		ebookView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		presenter.onPause();
		ebookView.onPause();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Matches the registration in onStart so the slot does not keep a callback to a stopped
		// fragment.
		FragmentCummunicate.getInstances().removeReceiver(5);

        if(getActivity() instanceof StudyQuizActivity &&
            ((StudyQuizActivity)getActivity()).getEyeTracking() != null) {
            ((StudyQuizActivity)getActivity()).getEyeTracking().stopEyeTracking();
        }
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Returns the host title bar to stacked mode, study styling and visibility, undoing
		// initTitleBar.
		TitleBar t = getTitleBar();
		if (t != null) {	
			if(getActivity() instanceof StudyQuizActivity)
				((StudyQuizActivity)getActivity()).setTitleBarStackMode();
			
			if(t instanceof ReadinggateTitleBar) {
				((ReadinggateTitleBar)t).setTitleBarStudyStyle(getActivity());
			}
			t.setVisibility(View.VISIBLE);
		}
		
		// Saves the page on screen as the bookmark. The presenter is still set here because
		// onDestroy clears it later.
		presenter.requestSaveReadingPageBookmark(ebookView.getCurrentPage());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The page view is taken out of its container before it is destroyed.
		if(layoutWebContainer != null && ebookView != null) {
			layoutWebContainer.removeView(ebookView);
			ebookView.onDestroy();
		}
		if(presenter != null) {
			// The view is detached before the presenter is destroyed, so teardown callbacks do not
			// reach this fragment.
			presenter.setView(null);
			presenter.onDestroy();
			presenter = null;
		}
	}

	// OnClickListener
	@Override
	public void onClick(View v) {
		// Each control button routes through this one listener and is told apart by its view id.
		int id = v.getId();
		if(id == R.id.ibtnZoom) {
			if(ebookView != null) ebookView.setZoomToggle();
		} else if(id == R.id.ibtnPlay) {
			if(presenter == null) return;
			if(presenter.isPlaying()) {
                presenter.soundPause();
			} else {
                presenter.soundPlay();
			}
		} else if(id == R.id.ibtnSettings) {
			// The three panels are shown as overlays by the host activity, and only under
			// StudyQuizActivity.
			if(getActivity() instanceof StudyQuizActivity)
				((StudyQuizActivity)getActivity()).showOverlayView(bookReadingSettingView);
		} else if(id == R.id.ibtnWord) {
			if(getActivity() instanceof StudyQuizActivity)
				((StudyQuizActivity)getActivity()).showOverlayView(bookReadingWordView);
		} else if(id == R.id.ibtnMenu) {
			if(getActivity() instanceof StudyQuizActivity)
				((StudyQuizActivity)getActivity()).showOverlayView(bookReadingMenuView);
		}
	}
	
	@Override
	public void updatePlayButton(boolean isPlaying){
		// Null before the controller is inflated; after a rebuild it points to the new button.
		if(ibtnPlay != null) {
			if(!isPlaying) {
				ibtnPlay.setImageResource(R.drawable.play_button);
			} else {
				ibtnPlay.setImageResource(R.drawable.pause_button);
			}
		}
	}

    @Override
    public void updatePageProgressBar(int currentPage, int maxPage) {
        // Stored even when the bar is missing, so initCreateView can apply the values later.
        this.currentPage = currentPage;
        this.maxPage = maxPage;
        if(prgPage != null) {
            prgPage.setProgress(currentPage);
            prgPage.setMax(maxPage);
        }
    }

	@Override
	public void nextPage() {
	if(ebookView != null) ebookView.nextPage();
	}

	@Override
	public void loadBook(File bookDir, int fromPage, int bookmarkPage) {
		// Portrait loads one page per screen (1), and landscape loads two (2).
		if(isPortraitMode) {
			ebookView.loadBook(bookDir, fromPage, bookmarkPage, 1);
		} else {
			ebookView.loadBook(bookDir, fromPage, bookmarkPage, 2);
		}
        // Caps the skin id at 4, so 7 becomes 4; values below 4 pass unchanged.
        if(receiveSkinId > 4) receiveSkinId = 4;
        ebookView.setSkin(receiveSkinId);
	}
	
	@Override
	public void hideHighlight() {
		if(ebookView != null) ebookView.setHighlightOff();
	}
	
	@Override
	public void showHighlight(int left, int right) {
		if(ebookView != null) ebookView.setHighlightOn(left, right);
	}
	
	@Override
	public void setTextVisibility(boolean isVisibility) {
		if(ebookView != null) ebookView.setTextVisibility(isVisibility);
	}
	
	@Override
	public void setHighlightVisibility(boolean isVisibility) {
		if(ebookView != null) ebookView.setHighlightVisiblity(isVisibility);
	}

	@Override
	public void onViewCreated(StoryPageView v, int w, int h) {
		// Called by the page view once it has a size; it asks for double-page files when not in
		// portrait.
		if(presenter != null) presenter.requestBookFile(!isPortraitMode);
	}

	@Override
	public void onSentenceClick(StoryPageView v, int left, int right) {
		if(presenter != null) presenter.playSentence(left, right);
	}

	@Override
	public void onChangePage(StoryPageView v, int changePageNo) {
		if(presenter != null) presenter.setPageSound(changePageNo);
	}

	@Override
	public void onStoryBookInitialized(StoryPageView v, int page) {
		// The loading overlay is hidden on the first initialization only, because later calls find
		// it already gone.
		if(layoutLoading != null && layoutLoading.getVisibility() == View.VISIBLE) {
			layoutLoading.setVisibility(View.GONE);
		}
		if(presenter != null) presenter.setPageSound(page);
		// A bookmark of 12 offers to resume: yes jumps to page 12 and loads that page's sound, and
		// no stays on the page just initialized.
		if(receiveBookmarkedPage > 1 && !isShowBookmarkDialog) {
			isShowBookmarkDialog = true;
			DialogBuilder dialog = new DialogBuilder(getActivity());
			dialog.setMessage(R.string.study_bookreading_try_continue_to_see);
			dialog.setPositiveButton(R.string.yes_eng, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
                    ebookView.setPageViewMode(receiveBookmarkedPage);
					if(presenter != null) presenter.setPageSound(receiveBookmarkedPage);
				}
			});
			dialog.setNegativeButton(R.string.no_eng, null);
			dialog.create().show();
		}
	}

	@Override
	public void onStoryZoomStatus(StoryPageView v, boolean isZoom) {
        if(ibtnZoom != null) {
            if(isZoom) {
                ibtnZoom.setImageResource(R.drawable.icon_zoom_out);
            } else {
                ibtnZoom.setImageResource(R.drawable.icon_zoom_in);
            }
        }
	}

    @Override
	public void bookReadReplay() {
		// Replays with the page-turn animation, which is mode 1.
		bookReadReplay(false);
	}
	
	// 스터디 화면일때는 바로 처음페이지로 갈수 있도록 예외처리
	@Override
	public void bookReadReplay(boolean isSkipBookReadingAnim) {
		// Unlocks rotation that a quiz dialog may have fixed. Mode 3 skips the opening animation
		// and mode 1 keeps it, and narration is paused either way.
		if(getActivity() != null) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		if(ebookView != null) ebookView.setPageViewMode(isSkipBookReadingAnim ? 3 : 1);
		if(presenter != null) presenter.soundPause();
	}

	@Override
	public void setPlayMode(int listenMode, int audioRepeat) {
		if(bookReadingSettingView != null) bookReadingSettingView.setAudioMode(listenMode, audioRepeat);
	}

	@Override
	public void setReadingMode(boolean isReadingMode, int readingMode) {
		if(bookReadingSettingView != null) bookReadingSettingView.setReadingMode(isReadingMode, readingMode);
	}

	@Override
	public void setPlaySpeed(float playSpeed) {
		if(bookReadingSettingView != null) bookReadingSettingView.setSpeed(playSpeed);
	}

	@Override
	public void setPageImageRefresh(int page) {
		if(ebookView != null) ebookView.setRefresh(page);
	}

	@Override
	public void setSkinId(int bgId) {
		if(bookReadingSettingView != null) bookReadingSettingView.setSkin(bgId);
	}

	@Override
	public void setEnableListenAndRepeat(boolean isListenAndRepeat) {
		// Listen-and-repeat disables touch on the pages and rewinds the book; the settings panel
		// and the cached flag follow the same value.
		if(ebookView != null) {
			ebookView.setEnableTouch(!isListenAndRepeat);
			bookReadReplay();
		}

		if(bookReadingSettingView != null) bookReadingSettingView.setListenAndRepeatMode(isListenAndRepeat);

        isEnabledCurrentListenAndRepeat = isListenAndRepeat;
	}

	@Override
	public void showStudyQuizStartDialog() {
		// Same orientation lock and callbacks as the menu's study entry, but passes true to the
		// host.
		if(getActivity() == null || !isAdded()) return;
		if(isDefaultPortrait()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isPortraitMode = true;
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isPortraitMode = false;
		}
		if(getActivity() instanceof StudyQuizActivity)
			((StudyQuizActivity)getActivity()).onBookReadingGoStudy(
				true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bookReadReplay();
					}
				},
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (getActivity() != null) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						if (getActivity() != null) getActivity().onBackPressed();
					}
				}
			);
	}

	@Override
	public void sessionLogoutDialog(String errMsg) {
		if(!isAdded()) return;
		// An empty message falls back to the network failure text before the host shows the logout
		// alert.
		if(Util.isEmpty(errMsg)) errMsg = getString(R.string.common_network_fail);
		if(getActivity() != null && getActivity() instanceof StudyQuizActivity)
			((StudyQuizActivity)getActivity()).onShowAlertDialog(errMsg, "GO_LOGOUT");
	}

    private void watchMovie() {
		// Video playback needs Lollipop or newer; older devices get an alert instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (getFragmentManager() != null) {
				FragmentTransaction tran = null;
				Fragment fragment = new BookReadingVideoFragment();
				Bundle bundle = new Bundle();
				bundle.putString("KEY_VIDEO_PATH", receiveVideoUrl);
				fragment.setArguments(bundle);

				tran = getFragmentManager().beginTransaction();
				// Added to the activity's fragment container and back stack, so Back removes the
				// video and returns to the book.
				tran.add(R.id.fragmentContainer, fragment, "BookReadingVideoDialogFragment");
				tran.addToBackStack("BookReadingVideoDialogFragment");
				tran.commit();
			}
		} else {
			onShowAlert(getString(R.string.study_bookreading_video_version_low));
		}
    }
}
