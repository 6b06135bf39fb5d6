/*
 * Plays book-reading audio: one looping background track on its own MediaPlayer, and four effect
 * channels whose sounds come from a five-slot cache of prepared MediaPlayers. Each background
 * request starts a thread that takes bgLock and rebuilds the background player. Effect requests
 * are pushed onto a command deque that a single worker thread drains; the worker sleeps 300 ms
 * between passes and ends when it finds the deque empty. getSoundInfo resolves each effect path to
 * a cached player, downloading http sources into cacheDir under hashCode-based names, and evicts
 * slot 0 (the empty or least recently used entry) when it creates a new one.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dodoabc;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.util.FileCopyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class DoDoABCSoundPlayer {

    /**
     * getSoundInfo keeps at most this many prepared players alive, ordered by last use.
     */
    private static final int MAX_MEDIA_PLAYER_POOL = 5;     // 미디어 플레이어 Pool 크기

    private MediaPlayer bgPlayer;                           // 배경음악 플레이어
    private final Object bgLock = new Object();             // 배경음악 플레이어 접근 잠금
    /**
     * Set only after the path-based start succeeds; the FileDescriptor fallback leaves it and
     * latestBgVolume unchanged.
     */
    private String latestBgSoundPath = null;                // 마지막 플레이어한 배경음악 파일 주소
    private float latestBgVolume = 1;                       // 마지막 플레이한 배경음악의 볼륨

    private SoundInfo effect1Sound = null;                  // 1번 이펙트
    private SoundInfo effect2Sound = null;                  // 2번 이펙트
    private SoundInfo effect3Sound = null;                  // 3번 이펙트
    private SoundInfo soundSound = null;                    // 사운드 출력용 이펙트음
    private SoundInfo[] soundInfoPool;                      // 생성된 음원에 대한 정보 풀
    /**
     * push adds to the front and poll also takes from the front, so the most recently requested
     * effect runs first.
     */
    private Deque<Runnable> soundCmdQ;                      // 생성된 음원으로 플레이하려는 명령에 대한 큐
    private Thread soundPlayThread = null;                  // 큐에 쌓인 사운드 명령을 실행하는 쓰레드
    /**
     * Every effect request sets this to true, and requestEffectStop(3) sets it to false;
     * executeEffectPlay will not start channel 3 while it is false.
     */
    private boolean isEffect3Playing = false;               // 3번이펙트 음원 재생여부
    private File baseDir = null;

    private Handler uiHandler;
    private File cacheDir;

    DoDoABCSoundPlayer(File baseDir, File cacheDir) {
        this.baseDir = baseDir;
        this.cacheDir = cacheDir;
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.soundInfoPool = new SoundInfo[MAX_MEDIA_PLAYER_POOL];
        this.soundCmdQ = new LinkedBlockingDeque<>();
    }

    /**
     * Each file is named by the trimmed URL's hashCode plus ".mp3", the same key getSoundInfo
     * builds for http paths, so later plays find the cached file instead of downloading again.
     */
    public void requestPreDownload(final String[] lists) {
        // 파일을 Back Ground로 미리 다중로드하기 위함
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (lists != null) {
                    for (String url : lists) {
                        String nurl = null;
                        // Null or empty entries are skipped, and so is any entry that is still
                        // empty after trimming.
                        if (!Util.isEmpty(url))
                            nurl = url.trim();
                        if (!Util.isEmpty(nurl)) {
                            String fname = nurl.hashCode() + ".mp3";
                            // Pre-Download
                            downloadSoundFile(nurl, fname);
                        }
                    }
                }
            }
        }).start();
    }
    /**
     * Replays the path and volume recorded by the last successful path-based start.
     */
    public void requestLatestBackgroundPlay() {
        requestBackgroundPlay(latestBgSoundPath, latestBgVolume);
    }

    /**
     * Each call runs on its own thread, and bgLock keeps two rebuilds from touching bgPlayer at
     * once; Java does not guarantee which waiting thread gets the lock first.
     */
    public void requestBackgroundPlay(final String path, final float soundVolume) {
        if (Util.isEmpty(path)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (bgLock) {
                    executeBackgroundPlay(path, soundVolume);
                }
            }
        }).start();
    }

    /**
     * The parameters shadow the fields of the same names, which are written through this. only
     * after a successful start.
     */
    private void executeBackgroundPlay(String latestBgSoundPath, float latestBgVolume) {
        if (this.bgPlayer == null) {
            this.bgPlayer = new MediaPlayer();
        } else {
            if (this.bgPlayer.isPlaying()) {
                this.bgPlayer.pause();
            }
            this.bgPlayer.stop();
            this.bgPlayer.reset();
        }
        File file = null;
        // 상대경로 접두어(../../ 또는 ../)를 떼고 baseDir 기준으로 찾는다
        if (latestBgSoundPath.startsWith("../../")) {
            file = new File(baseDir,  latestBgSoundPath.substring(6));
        } else if(latestBgSoundPath.startsWith("../")) {
            file = new File(baseDir,  latestBgSoundPath.substring(3));
        }

        if (file == null) {
            return;
        }

        Logg.e("wii BG snd path", file.toString());
        try {
            this.bgPlayer.setDataSource(file.getAbsolutePath());
            this.bgPlayer.prepare();
            this.bgPlayer.setLooping(true);
            // Clamps to 0..1, so 1.5 plays at 1 and -0.2 plays at 0.
            float volume = Math.max(0f, Math.min(1f, latestBgVolume));
            this.bgPlayer.setVolume(volume, volume);
            this.bgPlayer.start();
            this.latestBgSoundPath = latestBgSoundPath;
            this.latestBgVolume = latestBgVolume;
        } catch (IOException e) {
            e.printStackTrace();
            // 경로로 실패하면 FileDescriptor 로 다시 시도
            try {
                // reset clears the failed state before a second setDataSource; the stream is
                // closed as soon as setDataSource returns.
                this.bgPlayer.reset();
                FileInputStream fis = new FileInputStream(file);
                try {
                    this.bgPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                this.bgPlayer.prepare();
                this.bgPlayer.setLooping(true);
                // The same 0..1 clamp, written out branch by branch.
                if (latestBgVolume < 0) {
                    this.bgPlayer.setVolume(0, 0);
                } else if (latestBgVolume > 1) {
                    this.bgPlayer.setVolume(1, 1);
                } else {
                    this.bgPlayer.setVolume(latestBgVolume, latestBgVolume);
                }
                this.bgPlayer.start();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Runs on the caller's thread under bgLock, so it waits for any rebuild in progress; it nulls
     * bgPlayer so the next play creates a new player.
     */
    public void requestBackgroundStop() {
        synchronized (bgLock) {
            if (bgPlayer!=null) {
                try {
                    if (bgPlayer.isPlaying()) {
                        bgPlayer.pause();
                    }
                    bgPlayer.stop();
                    bgPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bgPlayer = null;
            }
        }
    }

    /**
     * Effects run on the worker thread, so this only queues the request and returns at once.
     */
    public void requestEffectPlay(final int number, final String path, final boolean repeat) {
        if (Util.isEmpty(path)) {
            return;
        }
        // This is set for every channel number, so any new effect request allows channel 3 to play
        // again.
        isEffect3Playing = true;
        Runnable cmd = new Runnable() {
            @Override
            public void run() {
                executeEffectPlay(number, path, repeat);
            }
        };
        this.soundCmdQ.push(cmd);
        synchronized (soundCmdQ) {
            // hasPendingCmd sets soundPlayThread to null under this same lock when it finds the
            // deque empty. A command pushed after that check therefore starts a new worker, and
            // one pushed before it is drained by the old worker.
            if (this.soundPlayThread == null || !this.soundPlayThread.isAlive()) {
                this.soundPlayThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker drains the deque, sleeps 300 ms and checks again, so it stays
                        // alive at least 300 ms after the last command. An interrupt from destroy
                        // is only logged, and the loop ends once the deque is found empty.
                        while (soundCmdQ != null && hasPendingCmd()) {
                            while (soundCmdQ != null && !soundCmdQ.isEmpty()) {
                                Runnable runnable = soundCmdQ.poll();
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }   // end while
                    }
                });
                this.soundPlayThread.start();
            }
        }
    }

    /**
     * Runs only on the worker; clearing soundPlayThread together with the empty check is what lets
     * requestEffectPlay start a fresh worker.
     */
    private boolean hasPendingCmd() {
        synchronized (soundCmdQ) {
            if (!soundCmdQ.isEmpty()) {
                return true;
            }
            soundPlayThread = null;
            return false;
        }
    }

    /**
     * The previous sound on the chosen channel is paused before being replaced. If two channels
     * use the same path, they share one SoundInfo.
     */
    private synchronized void executeEffectPlay(int number, String path, boolean repeat){
        SoundInfo soundToPlay = getSoundInfo(path);
        if (soundToPlay != null) {
            // Numbers 2, 3 and 4 have their own channels; 1 and any other number use effect1Sound.
            switch (number) {
                case 2:
                    if (effect2Sound != null) {
                        effect2Sound.pause();
                    }
                    effect2Sound = soundToPlay;
                    break;
                case 3:
                    if (effect3Sound != null) {
                        effect3Sound.pause();
                    }
                    effect3Sound = soundToPlay;
                    break;
                case 4:
                    if (soundSound != null) {
                        soundSound.pause();
                    }
                    soundSound = soundToPlay;
                    break;
                default:
                    if (effect1Sound != null) {
                        effect1Sound.pause();
                    }
                    effect1Sound = soundToPlay;
                    break;
            }
            soundToPlay.player.setLooping(repeat);
            // Rewinds so that a cached player starts again from the beginning.
            soundToPlay.player.seekTo(0);
            // 3번 사운드는 정지 요청된 뒤에는 재생하지 않는다
            if (number != 3 || isEffect3Playing) {
                Logg.i("wii PlaySND", "EFFECT ; START " + path);
                soundToPlay.player.start();
            }
        }
        Logg.v("wii PlaySND", "RUN TIME(" + number + ")  ? " + path + "  [ " + Thread.currentThread().getId());
    }
    /**
     * Only pauses; the player stays in the pool for reuse. For channel 3 it also clears the flag,
     * so a channel-3 command still in the queue will not start.
     */
    public void requestEffectStop(int number){
        SoundInfo soundInfo = null;
        switch (number) {
            case 2:
                soundInfo = effect2Sound;
                break;
            case 3:
                isEffect3Playing = false;
                soundInfo = effect3Sound;
                break;
            case 4:
                soundInfo = soundSound;
                break;
            default:
                soundInfo = effect1Sound;
                break;
        }
        if (soundInfo != null) {
            soundInfo.pause();
        }
    }
    /**
     * Restarts only the background player; effect channels stay paused until they are requested
     * again.
     */
    public void resume() {
        if (bgPlayer != null) {
            try {
                bgPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void pause(){
        if (bgPlayer!=null) {
            try {
                if (bgPlayer.isPlaying()) bgPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SoundInfo[] soundInfos = new SoundInfo[] {effect1Sound, effect2Sound, effect3Sound, soundSound};
        for (SoundInfo si : soundInfos) {
            if (si != null) {
                si.pause();
            }
        }
    }
    /**
     * Stops the background, drops the channel references, interrupts the worker, empties the queue
     * and releases every pooled player.
     */
    public void destroy(){
        requestBackgroundStop();
        effect1Sound=null;
        effect2Sound=null;
        effect3Sound=null;
        soundSound = null;
        Thread playThread = soundPlayThread;
        if (playThread !=null) {
            playThread.interrupt();
        }
        if (soundCmdQ != null) {
            soundCmdQ.clear();
        }
        for (SoundInfo si : this.soundInfoPool) {
            if (si != null) {
                si.destroy();
            }
        }
    }
    /**
     * http paths are keyed by hashCode plus ".mp3"; other paths are keyed by their absolute file
     * under baseDir after removing a "../../" or "../" prefix. Returns null if the sound cannot be
     * prepared.
     */
    private SoundInfo getSoundInfo(String path) {
        boolean isHttp = path.startsWith("http");
        File file = null;
        String uid = "";
        // HTTP 로 시작이면 -----------------------------------------------
        if (isHttp) {
            uid = path.hashCode() + ".mp3";
        } else {
            if (path.startsWith("../../")) {
                file = new File(baseDir, path.substring(6));
            } else if(path.startsWith("../")) {
                file = new File(baseDir,  path.substring(3));
            } else {
                file = new File(baseDir, path);
            }
            uid = file.getAbsolutePath();
        }
        SoundInfo found = null;
        for (SoundInfo si : this.soundInfoPool) {
            if (si != null && si.uid!=null && si.uid.equals(uid)) {
                found = si;
                break;
            }
        }
        if (found == null) {
            File downedFile = file;
            if (isHttp) {
                // Downloads synchronously on the worker thread and ignores the result; if the file
                // is still missing, the FileInputStream fails, the exception is logged, and null
                // is returned.
                downloadSoundFile(path, uid);
                downedFile = new File(cacheDir, uid);
            }
            try {
                SoundInfo si = new SoundInfo(path);
                si.uid = uid;
                MediaPlayer player = new MediaPlayer();
                try {
                    FileInputStream fis = new FileInputStream(downedFile);
                    try {
                        player.setDataSource(fis.getFD());
                    } finally {
                        fis.close();
                    }
                    player.prepare();
                } catch (Exception e) {
                    // Releases the half-built player before the rethrow, so the outer catch only
                    // logs and found stays null.
                    player.release();
                    throw e;
                }
                si.player = player;
                // After the sort, slot 0 holds the empty or least recently used entry, so the new
                // sound replaces it.
                SoundInfo deleteSo = this.soundInfoPool[0];
                if (deleteSo != null) {
                    Logg.i("wii PlaySND", "Delete Sound Info : " + deleteSo.uid);
                    deleteSo.destroy();
                }
                this.soundInfoPool[0] = si;
                found = si;
                Logg.d("wii PlaySND", "Create Sound Info : " + uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logg.d("wii PlaySND", "@@   Cached Sound Info : " + uid);
        }
        if (found != null) {
            found.updateTime();
            // loadTime 오름차순 삽입 정렬 (가장 오래된 항목이 0번)
            for (int i=1; i<this.soundInfoPool.length; i++) {
                int j=i;
                while (j>0) {
                    // When both slots are null, 1 <= -1 is false, so they swap; swapping two nulls
                    // changes nothing.
                    long lt = this.soundInfoPool[j-1] == null ? 1 : this.soundInfoPool[j-1].loadTime;
                    long gt = this.soundInfoPool[j] == null ? -1 : this.soundInfoPool[j].loadTime;
                    if (lt <= gt) {
                        break;
                    }
                    // Change
                    SoundInfo si = this.soundInfoPool[j];
                    this.soundInfoPool[j] = this.soundInfoPool[j-1];
                    this.soundInfoPool[j-1] = si;
                    j--;
                }
            }
        }
        return found;
    }

    /**
     * Returns true at once if cacheDir/uid already exists. Otherwise it sends a GET request and
     * copies the body into that file, returning false on an unsuccessful response or an
     * IOException.
     */
    private boolean downloadSoundFile(String path, String uid) {
        boolean result = new File(cacheDir, uid).exists();
        if (!result) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(path).build();
            try {
                Response response = client.newCall(request).execute();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        InputStream downloadStream = response.body().byteStream();
                        result = new FileCopyUtil().copyFile(downloadStream, cacheDir, uid);
                    }
                } finally {
                    // The body is closed in all cases, whether or not the copy ran.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pool entry pairing a prepared player with its lookup key. isAlive is set by updateTime and
     * cleared by destroy, so pause skips entries that have been evicted and whose player is null.
     */
    private static class SoundInfo {
        String path;
        String uid;
        boolean isAlive = false;
        MediaPlayer player;
        /**
         * Time of the last lookup, in milliseconds; getSoundInfo sorts the pool by it.
         */
        long loadTime;
        SoundInfo(String soundPath) {
            this.path = soundPath;
        }

        public void pause() {
            if (isAlive && player.isPlaying()) {
                player.pause();
            }
        }

        public void updateTime() {
            loadTime = System.currentTimeMillis();
            isAlive = true;
        }

        public void destroy() {
            isAlive = false;
            path = null;
            uid = null;
            loadTime = 0;
            player.stop();
            player.release();
            player = null;
        }
    }
}
