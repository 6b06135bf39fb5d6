/*
 * Runs a timed, server-driven level test: it loads study info, then the quiz list, shows one quiz
 * at a time with a per-second countdown, saves each answer, and finally loads and shows the result
 * records. Four API clients chain into each other through their response listeners, so control
 * flows from study info to quizzes, to the start popup, to setQuiz, to checkAnswer, to the save,
 * and then to goNext. goNext either advances to the next quiz, restarts from study info, or
 * fetches records. The cr* fields hold the current quiz's state and are shared by the request,
 * timer and sound callbacks. The isPageWorking flag, mirrored to the view as a click lock, blocks
 * answer input while a request or a level K direction sound is in progress.
 */
package com.dalravex.readinggate.legacy.study.leveltest;

import android.os.Handler;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestRecord;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestStudyInfo;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class LevelTestBase implements LevelTestBaseContracts.Presenter {

    /**
     * Command and codes passed to View.updateShowAlert; every alert raised in this class uses
     * CMD_GO_ROOT as its command.
     */
    public final static String CMD_GO_ROOT = "GO_ROOT";
    public final static String ERROR_NETWORK_FAILED = "ERR_NET_FAIL";
    public final static String ERROR_QUIZ_OVER = "ERR_QUIZ_OVER";

    protected String crStep;
    protected LevelTestStudyInfo study;
    protected int crQzSet = 0;
    protected String crQzType = "";
    /**
     * Number of loaded quizzes; reaching the last index, crQzMax - 1, marks the final save.
     */
    protected int crQzMax = 0;
    /**
     * Index into bagQz of the current quiz; after the quiz list loads, it starts past any leading
     * quizzes already marked checked.
     */
    protected int crQzSeq = 0;
    protected String crCorAnwr = "";
    protected String crUsrAnwr = "";
    protected boolean crCorChk = false;
    /**
     * Answers picked for the current quiz, sent as answer_count; goNext resets it to 0, and a
     * timeout does not raise it.
     */
    protected int crAnwrCnt = 1;
    protected int crAnwrMax = 1;
    /**
     * Question sound path of the current quiz, replayed by onSoundPlayClick; empty means nothing
     * to play.
     */
    protected String crAud = "";
    /**
     * Seconds allowed for the current quiz, chosen in setQuiz.
     */
    protected int crTimeLimit = 0;
    /**
     * Remaining seconds, counted down by ingTimer; it starts one above crTimeLimit because the
     * first tick decrements it immediately.
     */
    protected int crQzTime = 0;

    private String SData;
    private LevelTestBaseContracts.View view;
    private boolean isPageWorking = false;
    /**
     * Set while the last quiz's answer is being saved; it is sent as last_quiz_yn and decides the
     * branch in goNext.
     */
    protected boolean isStepFinished = false;

    /**
     * Level, set, type and kind code of the quiz whose layout was last applied; setQuiz compares
     * currentKindCode to detect a new kind in level K.
     */
    private String currentLevel = "";
    private int currentQuizSet = 0;
    private String currentType = "";
    private String currentKindCode = "";

    // Direction sounds for level K
    private String pkStartSound[] = {
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/ATPOP.mp3",
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/PTPOP.mp3",
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/WTPOP.mp3"
    };

    /**
     * Per-set direction sounds for level K, indexed by kind code minus one; findKindSound picks
     * the array by quiz set 1, 2 or 3.
     */
    private String pkKindSound1[] = {
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/ATD1.mp3",
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/ATD2.mp3",
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/ATD3.mp3"
    };

    private String pkKindSound2[] = {
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/PTD1.mp3",
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/PTD2.mp3",
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/PTD3.mp3"
    };

    private String pkKindSound3[] = {
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/WTD1.mp3",
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/WTD2.mp3",
            "http://sound-cdn.example/NewSystem/sound/LevelTest/Direction/WTD3.mp3"
    };

    protected QuizSoundPlayer soundPlayer;

    /**
     * timerRun reposts itself on this Handler every timerRepeatDelay ms while isTimerRun is true;
     * onPause and onResume stop and restart that chain without clearing the flag.
     */
    private Handler timerHandler;
    private Runnable timerRun;
    private int timerRepeatDelay = 0;
    private boolean isTimerRun = false;

    /**
     * Quizzes and result records parsed from responses; both parsers append, so callers clear them
     * before each request.
     */
    protected ArrayList<LevelTestQuizData> bagQz;
    protected ArrayList<LevelTestRecord> bagRc;

    private ReadinggateAPI studyApi;
    private ReadinggateAPI quizApi;
    private ReadinggateAPI saveApi;
    private ReadinggateAPI
            recordApi;

    /**
     * Filled from the save response; a non-empty nxDetailId after the last quiz makes goNext
     * restart the flow instead of showing records.
     */
    private String nxDetailId = "";
    private String nxLevel = "";

    /**
     * Creates the sound player on rootDir and one API client per request, each with a listener
     * that starts by releasing the page lock. Handler() binds to the constructing thread's Looper,
     * so timer ticks run on that thread.
     */
    public LevelTestBase(File rootDir, String sData) {
        super();

        SData = sData;
        soundPlayer = new QuizSoundPlayer(rootDir);
        timerHandler = new Handler();

        bagQz = new ArrayList<LevelTestQuizData>();
        bagRc = new ArrayList<LevelTestRecord>();

        studyApi = new ReadinggateAPI();
        studyApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse result, boolean isSuccess) {

                setPageWorking(false);

                // Only after a successful parse is study set, which requestGetQuiz needs for the
                // detail id.
                if (isSuccess) {
                    requestGetQuiz();
                } else if (view != null) {
                    view.updateShowAlert(CMD_GO_ROOT, ERROR_NETWORK_FAILED, null);
                }

            }

            @Override
            public boolean onParsing(NetOkResponse result) {
                super.onParsing(result);

                if (result.isSuccess()) {

                    JsonNode data = getData("data");

                    // Reuses the same LevelTestStudyInfo across restarts, overwriting it with each
                    // new response.
                    if (study == null)
                        study = new LevelTestStudyInfo();

                    study.parseJson(data);

                }

                return result.isSuccess();
            }
        });

        quizApi = new ReadinggateAPI();
        quizApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse result, boolean isSuccess) {

                setPageWorking(false);

                if (isSuccess) {

                    // Skips leading quizzes already marked checked, so the test continues where it
                    // stopped; for example, flags true, true, false give crQzSeq 2. This relies on
                    // doStart having reset crQzSeq to 0.
                    for (int i = 0; i < bagQz.size(); i++) {
                        if (!bagQz.get(i).isChecked()) break;
                        crQzSeq++;
                    }

                    crQzMax = bagQz.size();

                    // When every quiz is already checked, crQzSeq equals crQzMax and the test is
                    // reported as over.
                    if (crQzSeq < crQzMax) {

                        LevelTestQuizData q = bagQz.get(crQzSeq);

                        currentLevel = q.getLevel();
                        currentQuizSet = q.getQuizSet();
                        currentType = q.getQuizType();
                        currentKindCode = q.getQuizKindCode();

                        if (currentLevel.equals("K")) {

                            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
                            // Quiz sets are 1-based, so set 1 plays the first start sound; level K
                            // sets must be 1 to 3.
                            sound.path = pkStartSound[currentQuizSet - 1];

                            soundPlayer.playSound(sound);

                        }

                        // The start popup waits for the user; onStartPopupClick continues to
                        // setQuiz.
                        if (view != null) {
                            view.updateLayoutSet(currentLevel, currentQuizSet, currentType, currentKindCode);
                            view.updateShowStartPopup();
                        }

                    } else {

                        if (view != null) {
                            view.updateShowAlert(CMD_GO_ROOT, ERROR_QUIZ_OVER, null);
                        }

                    } // if( crQzSeq < crQzMax )


                } else {

                    if (view != null) {
                        view.updateShowAlert(CMD_GO_ROOT, ERROR_NETWORK_FAILED, null);
                    }

                } // if( isSuccess )

            }

            @Override
            public boolean onParsing(NetOkResponse result) {
                super.onParsing(result);

                if (result.isSuccess()) {
                    // Appends to bagQz, which doStart clears before the chain begins.
                    JsonNode data = getData("data", true);
                    for (int i = 0; i < data.size(); i++) {
                        LevelTestQuizData q = new LevelTestQuizData();
                        q.parseJson(data.get(i));
                        bagQz.add(q);
                    }
                }

                return result.isSuccess();
            }
        });

        saveApi  = new ReadinggateAPI();
        saveApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse result, boolean isSuccess) {

                setPageWorking(false);

                if (isSuccess) {

                    JsonNode data = getData("data", false);

                    // Missing fields keep these defaults; no ErrorNo means -1, which counts as a
                    // successful save.
                    int ErrorNo = -1;
                    String ErrorMessage = "";

                    nxDetailId = "";
                    nxLevel = "";

                    if (data.get("ErrorNo") != null)
                        ErrorNo = data.get("ErrorNo").asInt();

                    if (data.get("ErrorMessage") != null)
                        ErrorMessage = data.get("ErrorMessage").asText();

                    if (data.get("DetailId") != null) {
                        nxDetailId = data.get("DetailId").asText();
                        // A literal "null" text, in any case, is treated as no next detail.
                        if (nxDetailId.toLowerCase(Locale.getDefault()).equals("null"))
                            nxDetailId = "";
                    }

                    if (data.get("Level") != null)
                        nxLevel = data.get("Level").asText();

                    // Codes below 1000 mean the answer was saved. For example, ErrorNo 0 advances
                    // through goNext, 1001 shows the server's own message, and 1002 shows the
                    // listener's result code.
                    if (ErrorNo < 1000) {

                        goNext();

                    } else {

                        if (ErrorNo == 1000 || ErrorNo == 1001) {

                            if (view != null) {
                                view.updateShowAlert(CMD_GO_ROOT, String.valueOf(ErrorNo), ErrorMessage);
                            }

                        } else {

                            if (view != null) {
                                view.updateShowAlert(CMD_GO_ROOT, getResultCode(), null);
                            }

                        } // if ( ErrorNo == 1000 || ErrorNo == 1001 )

                    } // if ( ErrorNo < 1000 )

                } else {

                    if (view != null) {
                        view.updateShowAlert(CMD_GO_ROOT, ERROR_NETWORK_FAILED, null);
                    }

                } // if ( isSuccess )

            }
        });

        recordApi = new ReadinggateAPI();
        recordApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse result, boolean isSuccess) {

                setPageWorking(false);

                if (isSuccess) {

                    // bagRc holds the records parsed from this response.
                    if (view != null) {
                        view.updateShowResultPopup(bagRc);
                    }

                } else {

                    if (view != null) {
                        view.updateShowAlert(CMD_GO_ROOT, ERROR_NETWORK_FAILED, null);
                    }

                } // if( isSuccess )

            }

            @Override
            public boolean onParsing(NetOkResponse result) {
                super.onParsing(result);

                if (result.isSuccess()) {
                    JsonNode data = getData("data", true);
                    for (int i = 0; i < data.size(); i++) {
                        LevelTestRecord q = new LevelTestRecord();
                        q.parseJson(data.get(i));
                        bagRc.add(q);
                    }
                }

                return result.isSuccess();
            }
        });
    }

    public void setView(LevelTestBaseContracts.View view) {
        this.view = view;
    }

    /**
     * Restarts the tick chain only if a timer was running at pause; the next tick comes one full
     * delay later.
     */
    public void onResume() {

        if (soundPlayer != null)
            soundPlayer.onResume();

        if (isTimerRun) {
            if (timerRepeatDelay > 0) {
                timerLoop(timerRepeatDelay);
            }
        }

    }

    /**
     * Stops ticks but leaves isTimerRun set, so onResume can continue the countdown from crQzTime.
     */
    public void onPause() {

        if (soundPlayer != null)
            soundPlayer.onPause();

        if (isTimerRun) {
            if (timerHandler != null && timerRun  != null) {
                timerHandler.removeCallbacks(timerRun);
            }
        }
    }

    public void onDestroy() {

        if( soundPlayer != null )
            soundPlayer.onDestroy();

        clearTimer();
    }

    protected void requestGetStudyInfo() {

        // Ignores the call while a previous study request is still running; the same guard appears
        // in each request method.
        if (studyApi.isHttpRun()) return;

        setPageWorking(true);

        NetOkRequest request = ReadinggateAPI.getLevelStudyInfo();
        request.addParameter("SData", SData);

        studyApi.requestAsync(request);
    }

    protected void requestGetQuiz() {

        if (quizApi.isHttpRun()) return;

        setPageWorking(true);

        NetOkRequest request = ReadinggateAPI.getLevelQuizData();
        request.addParameter("SData", SData);
        // study must already be loaded; in the shown flow, this request is reached only from a
        // successful study response.
        request.addParameter("pDetailId", study.getLevelTestDetailId());

        quizApi.requestAsync(request);

    }

    protected void requestSaveTestRecord() {

        if (saveApi.isHttpRun()) return;

        // Nothing to save when crQzSeq is past the loaded quizzes.
        if ( bagQz == null || bagQz.size() <= crQzSeq ) return;

        setPageWorking(true);

        // Marks the final quiz before building the JSON so last_quiz_yn becomes Y; with 10 quizzes
        // this happens at crQzSeq 9.
        if( crQzSeq == (crQzMax - 1) )
            isStepFinished = true;

        String jsonStr = getSaveRecordJson();

        NetOkRequest request = ReadinggateAPI.getLevelSaveTestResult();
        request.addParameter( "SData", SData);
        request.addParameter( "jsonStr", jsonStr);

        saveApi.requestAsync(request);
    }

    /**
     * Builds the save payload by string concatenation for the quiz at crQzSeq. Every value is
     * quoted as a string, answers are URL-encoded by chkEx, ox is 1 for correct and 2 otherwise,
     * and current_quiz_no is the 1-based position.
     */
    private String getSaveRecordJson() {

        StringBuilder sb = new StringBuilder();

        sb.append( "{" );
        sb.append( "	\"detail_id\": \"" );
        sb.append( study.getLevelTestDetailId() );
        sb.append( "\", " );

        sb.append( "	\"quiz_id\": \"" );
        sb.append( bagQz.get(crQzSeq).getQuizId() );
        sb.append( "\", " );

        sb.append( "	\"quiz_no\": \"" );
        sb.append( String.valueOf(bagQz.get(crQzSeq).getQuizNo()) );
        sb.append( "\", " );

        sb.append( "	\"current_quiz_no\": \"" );
        sb.append( String.valueOf(crQzSeq + 1) );
        sb.append( "\", " );

        sb.append( "	\"ox\": \"" );
        sb.append( (crCorChk) ? "1" : "2" );
        sb.append( "\", " );

        sb.append( "	\"temp_text\": \"\", " );

        sb.append( "	\"correct\": \"" );
        sb.append( chkEx(crCorAnwr) );
        sb.append( "\", " );

        sb.append( "	\"student_answer\": \"" );
        sb.append( chkEx(crUsrAnwr) );
        sb.append( "\", " );

        sb.append( "	\"answer_count\": \"" );
        sb.append( String.valueOf(crAnwrCnt) );
        sb.append( "\", " );

        sb.append( "	\"last_quiz_yn\": \"" );
        sb.append( (isStepFinished) ? "Y" : "N" );
        sb.append( "\" " );

        sb.append( "}" );

        return sb.toString();
    }

    /**
     * Clears old records first because the parser appends, then requests records for the current
     * study detail id.
     */
    protected void getRecord() {

        if (recordApi.isHttpRun()) return;

        setPageWorking(true);
        bagRc.clear();

        NetOkRequest request = ReadinggateAPI.getLevelTestRecord();

        request.addParameter( "SData", SData);
        request.addParameter( "pDetailId", study.getLevelTestDetailId());

        recordApi.requestAsync(request);

    }


    /**
     * Resets per-test state and starts the chain with the study info request; goNext also calls it
     * when the server returns a next detail id.
     */
    public void doStart() {

        // 초기화
        bagQz.clear();
        bagRc.clear();
        isStepFinished = false;
        crQzSeq = 0;
        crQzMax = 0;
        crCorAnwr = "";
        crUsrAnwr = "";
        crCorChk = false;
        crAnwrCnt = 0;
        crAnwrMax = 1;
        crAud = "";

        requestGetStudyInfo();
    }

    /**
     * Locks input, then either defers to a direction sound or shows the quiz and starts its
     * countdown.
     */
    protected void setQuiz() {

        setPageWorking(true);

        LevelTestQuizData q   = bagQz.get(crQzSeq);

        // On a new kind code in level K, play its direction sound first and set the quiz when it ends
        if( q.getLevel().equals("K") && !currentKindCode.equals(q.getQuizKindCode()) ) {

            // current* is updated before playing, so the setQuiz called from onSoundEnd sees the
            // same kind code and falls through to show the quiz.
            currentLevel = q.getLevel();
            currentQuizSet = q.getQuizSet();
            currentType = q.getQuizType();
            currentKindCode = q.getQuizKindCode();

            String sndPath = findKindSound( q.getQuizSet(), currentKindCode );

            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = sndPath;
            sound.listener = new QuizSoundPlayer.OnSoundListener() {
                @Override
                public void onSoundStart(QuizSoundPlayer.QuizSound sound) {

                }

                @Override
                public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {

                    setQuiz();

                }
            };

            soundPlayer.playSound(sound);

            // The layout switches while the sound plays; input stays locked until the quiz is set.
            if (view != null) {
                view.updateLayoutSet(q.getLevel(), q.getQuizSet(), q.getQuizType(), q.getQuizKindCode());
            }

            return;
        }

        crCorChk = false;
        crAud   = q.getQuestionSoundPath();
        crCorAnwr   = q.getCorrectText();

        // Examples are shuffled before the view receives the quiz, so indexes from onNextClick
        // refer to the shuffled order.
        shuffleQuizAnswer( q );

        // Per-quiz limit in seconds, chosen by currentLevel.
        if ( currentLevel.equals("K") ) {
            crTimeLimit = 20; // 20초 제한
        } else {
            crTimeLimit = 45; // 45초 제한
        }

        if (view != null) {
            // The quiz number passed to the view is 1-based.
            view.setQuiz(q, crQzSeq + 1, crTimeLimit);
        }

        // Start Timer
        setTimer();

        setPageWorking(false);
    }

    /**
     * Ignored while locked, which also keeps a timeout and a click from both saving the same quiz.
     * An index of -1 means timeout: an empty answer, marked wrong, with the answer count
     * unchanged. Otherwise the picked example is compared with the correct text by exact string
     * equality.
     */
    protected void checkAnswer(int exAnswerIdx) {

        if( isPageWorking ) return;

        setPageWorking( true );

        // Answer Check
        crUsrAnwr   = "";
        crCorChk = false;

        if (exAnswerIdx > -1) {
            crUsrAnwr = bagQz.get(crQzSeq).getExample(exAnswerIdx);
            crCorChk = crUsrAnwr.equals(crCorAnwr);
            crAnwrCnt++;
        } // if ( exAnswerIdx > -1 )

        // Clear Timer
        clearTimer();

        // API CALL - Save test record
        requestSaveTestRecord();
    }

    /**
     * After the final save, an empty next detail id leads to the record request and result popup,
     * while a non-empty one restarts from study info. Otherwise it moves to the next quiz with a
     * fresh answer count.
     */
    protected void goNext() {

        if (isStepFinished) {

            if (nxDetailId == null || nxDetailId.equals("")) {
                getRecord();
            } else {
                doStart();
            }

        } else {

            crQzSeq += 1;
            crAnwrCnt = 0;

            // Clears the flag directly; setQuiz relocks at once, so the view is not toggled.
            isPageWorking =false;
            setQuiz();

        } // if ( isStepFinished )

    }

    @Override
    public void onNextClick(int exAnswerIdx) {

        checkAnswer(exAnswerIdx);

    }

    /**
     * For level K, plays the current kind's direction sound before the first quiz. Because
     * currentKindCode already matches that quiz, setQuiz then shows it rather than replaying the
     * sound.
     */
    @Override
    public void onStartPopupClick() {

        if (currentLevel.equals("K")) {

            String sndPath = findKindSound( currentQuizSet, currentKindCode );

            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = sndPath;
            sound.listener = new QuizSoundPlayer.OnSoundListener() {
                @Override
                public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                    setPageWorking(true);
                }

                @Override
                public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                    setQuiz();
                }
            };

            soundPlayer.playSound(sound);

        } else {

            setQuiz();

        }

    }

    /**
     * Replays the current question sound, and does nothing when the quiz has none.
     */
    @Override
    public void onSoundPlayClick() {

        if( !Util.isEmpty(crAud) ) {

            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = crAud;

            soundPlayer.playSound(sound);

        }
    }

    /**
     * Returns the direction sound for a 1-based set and kind code; for example, set 2 with kind
     * "3" gives the third entry of pkKindSound2. An empty or non-numeric code, or a set outside 1
     * to 3, gives an empty path.
     */
    private String findKindSound(int quizSet, String kindCode) {

        String ret = "";

        if (Util.isEmpty(kindCode) == false) {
            String[] kindSound = null;
            switch (quizSet) {
                case 1:
                    kindSound = pkKindSound1;
                    break;
                case 2:
                    kindSound = pkKindSound2;
                    break;
                case 3:
                    kindSound = pkKindSound3;
                    break;
            }

            if (kindSound != null) {
                try {
                    int idx = Integer.parseInt(kindCode);
                    ret = kindSound[idx - 1];
                } catch (NumberFormatException e) {

                }
            }
        }
        return ret;
    }

    /**
     * AppConfig's debug switch can keep examples in server order.
     */
    protected void shuffleQuizAnswer(LevelTestQuizData q) {

        // Debug Mode - Quiz Example Shuffle
        if( !AppConfig.isDebugQuizDontShuffle() ) {
            q.shuffleExample();
        }

    }

    /**
     * Starts one above the limit because startTimer runs the first tick at once; with limit 20,
     * the view shows 20 immediately and reaches 0 twenty ticks later.
     */
    public void setTimer() {

        crQzTime = crTimeLimit + 1;

        startTimer(1000);

    }

    /**
     * At 0 it auto-submits with no answer; checkAnswer clears the timer, so the timerLoop that
     * follows in timerRun does not repost.
     */
    public void ingTimer() {

        crQzTime -= 1;

        if (crQzTime == 0) {
            checkAnswer(-1);
        }

        if (view != null) {
            view.updateTimeout(crQzTime);
        }

    }

    /**
     * Also called before each start, so at most one tick chain is pending.
     */
    public void clearTimer() {

        isTimerRun = false;
        timerHandler.removeCallbacks( timerRun );

    }

    /**
     * Creates the self-reposting runnable once and runs the first tick synchronously on the
     * caller's thread; a delay of 0 or less throws IllegalArgumentException.
     */
    protected void startTimer( int repeatDelay )
    {
        clearTimer();

        if( timerRun == null ) {

            timerRun = new Runnable() {
                @Override
                public void run() {

                    ingTimer();
                    timerLoop( timerRepeatDelay );

                }
            };
        }

        isTimerRun = true;

        if (repeatDelay > 0) {

            timerRepeatDelay = repeatDelay;
            timerRun.run();

        } else {
            throw new IllegalArgumentException("repeatDelay > 0");
        }
    }

    /**
     * Reposts only while isTimerRun is true; clearing that flag ends the chain after the current
     * tick.
     */
    private void timerLoop( int repeatDelay ) {

        if (timerHandler != null && timerRun != null) {

            if( isTimerRun ) {
                timerHandler.postDelayed(timerRun, repeatDelay);
            }

        }
    }

    /**
     * URL-encodes as UTF-8 for the save JSON; on any exception, including a null input, it returns
     * an empty string.
     */
    public String chkEx(String tmp) {

        String result = "";

        try {
            result = URLEncoder.encode( tmp, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Keeps the flag and the view's click lock in step; checkAnswer relies on the flag to reject
     * input.
     */
    public void setPageWorking(boolean state) {

        this.isPageWorking = state;

        if (view != null) {
            if (state) {
                view.updateQuizClickLock();
            } else {
                view.updateQuizClickUnlock();
            }
        }

    }

} // end of class
