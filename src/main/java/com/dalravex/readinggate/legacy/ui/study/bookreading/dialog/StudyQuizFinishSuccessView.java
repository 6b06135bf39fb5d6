package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.LevelCode;
import com.dalravex.readinggate.legacy.model.ReadingUnit;
import com.dalravex.readinggate.legacy.util.InexactTimer;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Overlay that pages through up to five result screens in one ViewFlipper. Each page change loads
 * the unit image, may play that page's sound, and restarts the two-minute auto-advance timer.
 */
public class StudyQuizFinishSuccessView extends OverlayView {
    /***********************************************
     * static(final) 변수
     ***********************************************/
    private static final int DISPLAY_PAGE_NEW_UNIT = 0;
    private static final int DISPLAY_PAGE_LEVEL_UP = 1;
    private static final int DISPLAY_PAGE_GOOD_JOB = 2;
    private static final int DISPLAY_PAGE_DAILY_STUDY_SUCCESS = 3;
    /**
     * These page constants set the order of pages in hasNextView(). They are not ViewFlipper child
     * indexes: the last two pages both use child 3, the WebView page.
     */
    private static final int DISPLAY_PAGE_READING_KING_EVENT = 4;

    /**
     * 1 * 60 * 2 * 1000 = 120000 ms, the same wait as the other quiz result overlays.
     */
    private static final int AUTO_FINISH_POPUP_TIME = 1 * 60 * 2 * 1000;  // 2분

    /***********************************************
     * 멤버 변수
     ***********************************************/
    // 화면
    private ViewFlipper vfpMain;

    // 화면 1
    private ImageView imgUnit;

    // 화면 2
    private TextView txtLevelMaster;
    private TextView txtLevelUpMessage;
    private ImageView imgMedal;
    private ImageView imgLevelName;

    // 화면 3
    private TextView txtTotalPoint;
    private TextView txtGJScore;
    private TextView txtGJPoint;

    // 화면 4
    private WebView webView;

    // 음성 파일 로컬 경로
    private String latestSoundPath = "";
    /**
     * Time of the last show() that picked a first page. A second show() within 1000 ms of it keeps
     * the current page and sound.
     */
    private long latestPlayTime = 0;

    // 타이머
    private InexactTimer timer;

    // 단원 정보
    private ReadingUnit unit;

    // 음원 플레이어
    private QuizSoundPlayer player;
    private File  cacheDir;

    // 팝업 인자 정보
    private int type;
    private int score;
    private float getPoint;
    private float totalPoint;
    private boolean isLevelUp;
    private String level;
    private String dailyStudySuccessPath;
    private String readingKingSuccessPath;

    // 닫기 리스너
    private OnCloseListener closeListener = null;

    // 마지막 클릭 리스너
    private OnClickListener screenClickListener = null;

    // 현재 표시된 화면 인덱스
    private int currentPage;

    public interface OnCloseListener {
        public void onClose();
    }

    public StudyQuizFinishSuccessView(Context context) {
        super(context);
    }

    public StudyQuizFinishSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        setShowDirection(4);

        inflate(context, R.layout.layout_overlay_study_quiz_finish_success, this);
        setCancelable(false);

        // 화면
        vfpMain = findViewById(R.id.vfpMain);

        txtTotalPoint = findViewById(R.id.txtTotalPoint);

        imgUnit = findViewById(R.id.imgUnit);

        txtLevelMaster = findViewById(R.id.txtLevelMaster);
        txtLevelUpMessage = findViewById(R.id.txtLevelUpMessage);
        imgMedal = findViewById(R.id.imgMedal);
        imgLevelName = findViewById(R.id.imgLevelName);

        txtGJScore = findViewById(R.id.txtGJScore);
        txtGJPoint = findViewById(R.id.txtGJPoint);

        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();

        // 자바스크립트 허가
        settings.setJavaScriptEnabled(true);

        // 웹뷰 글자 크기 고정
        settings.setTextZoom(100);

        // 캐시 미사용
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 최하단 클릭 이벤트
        findViewById(R.id.layoutScreenTouch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is only passed on; paging on tap is left to this listener, for example by
                // calling hasNextView().
                if (screenClickListener != null) {
                    screenClickListener.onClick(StudyQuizFinishSuccessView.this);

                }
            }
        });
        // 닫기 버튼
        findViewById(R.id.ibtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /***********************************************
     * 외부 호출 메소드
     ***********************************************/

    /**
     * 단원 정보 설정
     *
     * @param unit 단원 정보
     */
    public void setUnit(ReadingUnit unit) {
        this.unit = unit;
    }

    /**
     * 팝업 사운드 설정
     *
     * @param player
     */
    public void setPopupSound(QuizSoundPlayer player, File  cacheDir) {
        // Copies the bundled daily goal sound to cacheDir/daily_goal_sound.mp3, because the player
        // is given file paths. The daily study page reads this exact file name. Any exception
        // during the copy is ignored here.
        this.player = player;
        this.cacheDir = cacheDir;

        File outFile = new File(cacheDir, "daily_goal_sound.mp3");
        try (InputStream inputStream = getContext().getResources().openRawResource(R.raw.daily_goal_sound);
             FileOutputStream fout = new FileOutputStream(outFile)) {

            int readcount = 0;
            byte[] buffer = new byte[4096];
            // read() returns -1 only at end of stream; a read of 0 bytes writes nothing and loops
            // again.
            while( (readcount = inputStream.read(buffer)) >= 0)
            {
                fout.write(buffer, 0,  readcount);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 팝업 데이터 1개 설정
     *
     * @param score                   점수
     * @param getPoint                획득 포인트
     * @param totalPoint              누적 포인트
     * @param isLevelUp               레벨 업 여부
     * @param level                   레벨
     * @param dailyStudySuccessPath   일일 학습 완료 HTML 경로
     * @param readingKingSuccessPath  리딩 왕 이벤트 HTML 경로
     */
    public void setSuccessData(int type, int score, float getPoint, float totalPoint, boolean isLevelUp, String level, String dailyStudySuccessPath, String readingKingSuccessPath) {
        this.type = type;
        this.score = score;
        this.getPoint = getPoint;
        this.totalPoint = totalPoint;
        this.isLevelUp = isLevelUp;
        this.level = level;
        this.dailyStudySuccessPath = dailyStudySuccessPath;
        this.readingKingSuccessPath = readingKingSuccessPath;
    }

    /**
     * 다음 화면 보기
     * 다 봤으면 false 반환
     *
     * @return 다음 화면 있으면 true, 없으면 false 반환
     */
    public boolean hasNextView() {
        // This method has a side effect. It switches to the next page and returns true, or leaves
        // the page unchanged and returns false when nothing follows. The order is NEW_UNIT, then
        // LEVEL_UP only when isLevelUp, then GOOD_JOB, then DAILY_STUDY_SUCCESS when its path is
        // non-empty, then READING_KING_EVENT when its path is non-empty.
        boolean result = false;

        // currentPage starts at 0, so before any page is shown it counts as NEW_UNIT.
        switch (currentPage) {
            case DISPLAY_PAGE_NEW_UNIT:
                if (isLevelUp) {
                    setDisplayView(DISPLAY_PAGE_LEVEL_UP);
                } else {
                    setDisplayView(DISPLAY_PAGE_GOOD_JOB);
                }

                result = true;
                break;

            case DISPLAY_PAGE_LEVEL_UP:
                setDisplayView(DISPLAY_PAGE_GOOD_JOB);

                result = true;
                break;

            case DISPLAY_PAGE_GOOD_JOB:
                // 성취도 HTML이 존재할 경우에만 보여줌
                result = !Util.isEmpty(dailyStudySuccessPath);

                if (result) {
                    setDisplayView(DISPLAY_PAGE_DAILY_STUDY_SUCCESS);

                } else {
                    // 성취도 HTML이 없으면 아래값 검사
                    result = !Util.isEmpty(readingKingSuccessPath);

                    if (result) {
                        setDisplayView(DISPLAY_PAGE_READING_KING_EVENT);
                    }
                }
                break;

            case DISPLAY_PAGE_DAILY_STUDY_SUCCESS:
                // 리딩 왕 이벤트가 존재할 경우에만 보여줌
                result = !Util.isEmpty(readingKingSuccessPath);

                if (result) {
                    setDisplayView(DISPLAY_PAGE_READING_KING_EVENT);
                }
                break;

            case DISPLAY_PAGE_READING_KING_EVENT:
                // 아무것도 없으므로 클릭 시 팝업이 닫히도록 유도
                result = false;
                break;
        }

        return result;
    }

    /**
     * 닫기 리스너
     *
     * @param closeListener
     */
    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 화면 표시
     *
     * @param pageIndex 화면 인덱스
     */
    private void setDisplayView(int pageIndex) {
        // unit is dereferenced for every page, so setUnit() must come before any page is shown.
        // Only the NEW_UNIT page uses the "new" unit image; every other page uses the "Ex" image.
        Context context = getContext();

        // 일단, 이미지부터 설정 (이미지는 사전에 등록되어 있어야 함)
        // 0: 첫 진입시만 new, 나머지는 end 버전
        if (pageIndex == DISPLAY_PAGE_NEW_UNIT) {
            Glide.with(context).load(unit.getImgStudyNewReadingUnit()).into(imgUnit);
        } else {
            Glide.with(context).load(unit.getImgStudyExReadingUnit()).into(imgUnit);
        }

        currentPage = pageIndex;

        // 표시될 화면 지정
        String soundPath = "";

        switch (pageIndex) {
            case DISPLAY_PAGE_NEW_UNIT:
                vfpMain.setDisplayedChild(0);
                soundPath = unit.getSndStudyNewReadingUnit();
                break;

            case DISPLAY_PAGE_LEVEL_UP:
                vfpMain.setDisplayedChild(1);
                soundPath = unit.getSndStudyLevelUp();
                break;

            case DISPLAY_PAGE_DAILY_STUDY_SUCCESS:
                vfpMain.setDisplayedChild(3);
                webView.loadUrl(dailyStudySuccessPath);

                soundPath = new File(cacheDir, "daily_goal_sound.mp3").getAbsolutePath();

                break;

            case DISPLAY_PAGE_READING_KING_EVENT:
                vfpMain.setDisplayedChild(3);
                webView.loadUrl(readingKingSuccessPath);
                // Clearing the last path makes the level-up sound play again here, even if the
                // level-up page just played it.
                latestSoundPath = "";

                soundPath = unit.getSndStudyLevelUp();
                break;

            case DISPLAY_PAGE_GOOD_JOB:
            default:
                vfpMain.setDisplayedChild(2);
                soundPath = unit.getSndStudyGoodJob();
                break;
        }

        // 아직 재생한 적이 없거나, 음원이 다를 경우에만 재생
        if (player != null && !Util.isEmpty(soundPath)
                && !soundPath.equals(latestSoundPath)) {
            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = soundPath;
            player.playSound(sound);

            latestSoundPath = soundPath;
        }

        // Each page change restarts the timer, so the two minutes count from the latest page.
        startTimer();
    }

    /**
     * 팝업 닫기
     */
    public void close() {
        // close() only stops the timer and notifies the listener; it does not hide the overlay.
        if (timer != null) {
            timer.destroy();
        }

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * All texts are filled in before super.show(). level must be non-null, and "PK" is shown as
     * "Pre K".
     */
    @Override
    public void show() {
        // 텍스트 설정
        String scoreText = "";

        // 1. Total Points
        scoreText = String.format(Locale.getDefault(), "Total %.2f Points", totalPoint);
        // For example, totalPoint 12.5 gives "Total 12.50 Points". The decimal separator follows
        // the default locale.
        txtTotalPoint.setText(scoreText);

        // 2. {단계} Master
        scoreText = (level.equals("PK") ? "Pre K" : level) + " Master";
        txtLevelMaster.setText(scoreText);

        // 3. 다음 단계를 제시, Level Up을 자극함
        String nextLevel = LevelCode.getNextLevel(level);
        txtLevelUpMessage.setText(getContext().getString(R.string.study_user_levelup, nextLevel));

        // 4. 메달 및 레벨 텍스트 이미지 설정
        // Pre K Master를 위해 보정
        imgMedal.setImageResource(LevelCode.getLevelMasterMedalResId((level.equals("PK") ? "Pre K" : level)));
        imgLevelName.setImageResource(LevelCode.getLevelTextResId((level.equals("PK") ? "Pre K" : level)));

        // 5. 정답 + 포인트 점수
        // 텍스트 설정 ({퀴즈 정답 포인트} / {총 포인트})
        scoreText = score + " / 100";
        txtGJScore.setText(scoreText);

        // 텍스트 설정 ({획득 포인트})
        txtGJPoint.setText(String.valueOf(getPoint));

        super.show();

        long nowTime = System.currentTimeMillis();
        // A repeated show() within 1000 ms redraws the texts but does not reset the page, sound or
        // timer.
        if (nowTime - latestPlayTime > 1000) {
            // 팝업 유형에 따라 첫 화면 지정
            switch (type) {
                // Types 0, 2, 4 and 5 choose the first page. Any other type shows no page, plays
                // no sound and starts no timer, but latestPlayTime is still updated.
                case 0:
                    setDisplayView(DISPLAY_PAGE_GOOD_JOB);
                    break;

                case 2:
                    setDisplayView(DISPLAY_PAGE_LEVEL_UP);
                    break;

                case 4:
                case 5:
                    setDisplayView(DISPLAY_PAGE_NEW_UNIT);
                    break;
            }

            latestPlayTime = nowTime;
        }
    }

    /**
     * 타이머 시작
     */
    private void startTimer() {
        if (timer != null) {
            timer.destroy();
        }

        timer = new InexactTimer();
        timer.setRunnable(new Runnable() {
            @Override
            public void run() {
                // 자동 닫기 (다음 화면이 없으면 알아서 닫힘)
                if (!hasNextView()) {
                    close();
                }
            }
        });
        timer.startTimer(AUTO_FINISH_POPUP_TIME);
    }

    /**
     * 팝업 클릭할 때 실행되는 리스너 (화면 마지막 클릭 시 사용)
     *
     * @param listener
     */
    public void setOnClickListener(OnClickListener listener) {
        this.screenClickListener = listener;
    }
}
