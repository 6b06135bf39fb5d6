/*
 * Single shared bridge between this module and the code that hosts it. The host registers listener
 * callbacks and pushes session data, book modes, language and resource folders into the one
 * instance returned by getInstance; callers then read those values and invoke goMain, goLogout,
 * saveBookMode or the log senders, each of which forwards to its listener only when one is set and
 * otherwise does nothing. install and updateHostDomain pass configuration through to AppConfig and
 * ReadinggateNetConfig. The fields are plain, unsynchronised state, and only
 * updateNetworkTimeMillis moves to the main thread before calling out.
 */
package com.dalravex.readinggate.legacy;

import android.os.Handler;
import android.os.Looper;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.network.ReadinggateNetConfig;
import com.dalravex.readinggate.legacy.util.LanguageManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LegacyInterface {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final LegacyInterface ourInstance = new LegacyInterface();

    public static LegacyInterface getInstance() {
        return ourInstance;
    }

    private LegacyInterface() {
    }

    /**
     * Default modes, reported as they stand by saveBookMode until the setters change them.
     */
    private int readingMode = 1;
    private int playMode = 11;

    private OnUpdateBookMode updateBookMode;
    private OnGoLogout goLogout;
    private OnGoMain goMain;
    private OnUpdateUserInfo updateUserInfo;
    private OnLgUplusLog lgUplusLog;
    private OnLgUplusStudyCumulativeLog lgUplusStudyCumulativeLog;
    private OnNetworkRequestTime networkTime;

    private String sData;
    private String studentId;
    private String language;
    private String readingUnit;
    private float currentPoint;
    private String agentId;
    private String developPayload;
    private long networkRequestTime;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread calls
     * updateNetworkTimeMillis.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private File preKDir = null;
    private File dodoabcDir = null;
    private File eBookDir = null;
    private File cacheDir = null;

    public interface OnUpdateBookMode {
        void onUpdateBookMode(int readingMode, int playMode);
    }

    public interface OnGoLogout {
        void onGoLogout();
    }

    public interface OnGoMain {
        void onGoMain(String log);
    }

    public interface OnUpdateUserInfo {
        void updateUserInfo();
    }

    public interface OnLgUplusLog {
        void onSendLog(long classroomId, long bookId, String startDttm, String endDttm, float recordTime);
    }

    public interface OnLgUplusStudyCumulativeLog {
        void onSendLog(String recordTime);
    }

    public interface OnNetworkRequestTime {
        void onNetworkRequestTime(long requestTime);
    }

    public void install(AppConfig.Level level) {
        AppConfig.install(level);
    }

    public void install(AppConfig.Option option) {
        AppConfig.install(option);
    }

    public void updateHostDomain(String newHost) {
        if (newHost != null && newHost.length() > 0) {
            // lastIndexOf equals length - 1 only when the host already ends in a slash; otherwise
            // one is appended, so "abc" becomes "abc/". Null or empty input leaves the domain
            // unchanged.
            if (newHost.lastIndexOf("/") == newHost.length() - 1) {
                ReadinggateNetConfig.updateDomain(newHost);
            } else {
                ReadinggateNetConfig.updateDomain(newHost + "/");
            }
        }
    }

    public void setOnUpdateUserInfo(OnUpdateUserInfo updateUserInfo) {
        this.updateUserInfo = updateUserInfo;
    }

    public void setOnGoMain(OnGoMain goMain) {
        this.goMain = goMain;
    }

    public void setOnGoLogout(OnGoLogout goLogout) {
        this.goLogout = goLogout;
    }

    public void setOnUpdateBookMode(OnUpdateBookMode updateBookMode) {
        this.updateBookMode = updateBookMode;
    }

    public void setOnLgUplusLog(OnLgUplusLog lgUplusLog) {
        this.lgUplusLog = lgUplusLog;
    }

    public void setOnLgUplusStudyCumulativeLog(OnLgUplusStudyCumulativeLog lgUplusStudyCumulativeLog) {
        this.lgUplusStudyCumulativeLog = lgUplusStudyCumulativeLog;
    }

    public void setOnNetworkRequestTime(OnNetworkRequestTime networkTime) {
        this.networkTime = networkTime;
    }

    // 회원정보 업데이트
    public void updateUserInfo() {
        if (this.updateUserInfo != null) {
            this.updateUserInfo.updateUserInfo();
        }
    }

    // 메인으로 이동
    public void goMain() {
        // The update-user-info listener fires first, then the go-main listener receives a null
        // log.
        updateUserInfo();
        if (this.goMain != null) {
            this.goMain.onGoMain(null);
        }
    }

    public void goMain(String log) {
        updateUserInfo();
        if (this.goMain != null) {
            this.goMain.onGoMain(log);
        }
    }

    // 로그 아웃
    public void goLogout() {
        if (this.goLogout != null) {
            this.goLogout.onGoLogout();
        }
    }

    // LG U+ 전용 앱 유무
    public boolean isLgUplusApp() {
        // Depends only on whether the lgUplusLog listener has been set, so it answers false until
        // setOnLgUplusLog is called.
        return (lgUplusLog != null) ? true : false;
    }

    // 네트워크 통신 시간 기록
    public void updateNetworkTimeMillis() {
        // The timestamp is taken on the caller's thread, but the posted task reads the field when
        // it runs, so if another call lands first both tasks report the later value.
        networkRequestTime = System.currentTimeMillis();

        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.isDebug()) {
                        // 9 × 60 × 60 × 1000 = 32,400,000 ms is added and the result formatted as
                        // UTC, giving a UTC+9 wall-clock time in the debug log; networkRequestTime
                        // itself stays unshifted.
                        long longDelay = 9 * 60 * 60 * 1000; // +9시간
                        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.KOREA);
                        dataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long time = networkRequestTime + longDelay;
                        String str = dataFormat.format(new Date(time));
                        Logg.e("wii_net LegacyInterface", "Keep Network Access Time: " + str);
                    }

                    if (networkTime != null) {
                        networkTime.onNetworkRequestTime(networkRequestTime);
                    }
                }
            });
        }
    }

    // 리더모드, 리드모드 변경 및 저장
    public void saveBookMode() {
        if (updateBookMode != null) {
            updateBookMode.onUpdateBookMode(readingMode, playMode);
        }
    }

    // LG U+ 로그 전송
    public void sendToLgLog(long classId, long recordId, String startDttm, String endDttm, float recordTime) {
        if (lgUplusLog != null) {
            lgUplusLog.onSendLog(classId, recordId, startDttm, endDttm, recordTime);
        }
    }

    // LG U+ 누적 학습 시간
    public void sendToLgCumulativeStudyLog(String recordTime){
        if(lgUplusStudyCumulativeLog != null) {
            lgUplusStudyCumulativeLog.onSendLog(recordTime);
        }
    }

    /**
     * The parameter order preKDir, eBookDir, dodoabcDir, cacheDir differs from the field order;
     * getSoundCacheDir needs cacheDir set here first.
     */
    public void setDir( File preKDir,
         File eBookDir,
         File dodoabcDir,
         File cacheDir) {
        this.preKDir = preKDir;
        this.eBookDir = eBookDir;
        this.dodoabcDir = dodoabcDir;
        this.cacheDir = cacheDir;
    }

    // 세션 데이터 세팅
    public void setSession(String sData, String studentId) {
        // Stores the session string and student id as given; nothing here validates them, and
        // getSdata and getStudentId return them unchanged.
        this.sData = sData;
        this.studentId = studentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setReadingUnit(String bookId) {
        this.readingUnit = bookId;
    }

    public String getReadingUnit() {
        return readingUnit;
    }

    public void setCurrentPoint(float currentPoint) {
        this.currentPoint = currentPoint;
    }

    public float getCurrentPoint() {
        return currentPoint;
    }

    public int getReadingMode() {
        return readingMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setReadingMode(int readingMode) {
        this.readingMode = readingMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
        // The value is stored here and also handed to LanguageManager's shared instance.
        LanguageManager.getInstance().setLanguage(language);
    }

    public long getNetworkRequestTime() {
        return networkRequestTime;
    }

    /**
     * Only these four are cleared; the lgUplusLog, cumulative log and network-time listeners stay
     * registered, so isLgUplusApp keeps its answer.
     */
    public void clearListener() {
        updateBookMode = null;
        goLogout = null;
        goMain = null;
        updateUserInfo = null;
    }

    public String getSdata() {
        return sData;
    }

    public String getStudentId() {
        return studentId;
    }


    //디벨로퍼
    public void setDevelopPayload(String developPayload) {
        this.developPayload = developPayload;
    }

    public String getDevelopPayload() {
        return developPayload;
    }

    public String getAgentId() {
        return agentId;
    }

    public File getResourceEBookDir() {
        return eBookDir;
    }
    public File getResourcePreKDir() {
        return preKDir;
    }
    public File getResourceDoDoABCDir() {
        return dodoabcDir;
    }

    public File getSoundCacheDir(boolean isDeleteCache) {
        // Returns cacheDir/QuizSoundCache, creating it when missing.
        File cacheDirectory = cacheDir;
        File soundCacheDirectory = new File(cacheDirectory, "QuizSoundCache");
        // Deletion removes only the folder's direct children and then the folder; File.delete
        // results are ignored, so a child that is a non-empty directory keeps the folder in place,
        // and the later exists check then skips mkdirs.
        if(isDeleteCache) {
            if (cacheDirectory.exists() && soundCacheDirectory.exists()) {
                File[] children = soundCacheDirectory.listFiles();
                if (children != null) {
                    for (File cacheFile : children) {
                        Logg.i("wii StudyQuizPresenter", "cacheDelete: " + cacheFile.getName());
                        cacheFile.delete();
                    }
                }
                Logg.i("wii StudyQuizPresenter", "cacheDirectory Delete: " + soundCacheDirectory.getName());
                soundCacheDirectory.delete();
            }
        }
        if(!soundCacheDirectory.exists()){
            soundCacheDirectory.mkdirs();
        }
        return soundCacheDirectory;
    }

    public void setCrashlyticsLog(String key,String value){
        // Attaches the key-value pair to later Crashlytics crash reports through the shared
        // FirebaseCrashlytics instance.
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCustomKey(key, value);
    }

}
