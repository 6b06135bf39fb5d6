/*
 * Drives a picture-book reading screen. The constructor reads settings from LegacyInterface and
 * builds one page list from the book's Book.json. A StorySoundPlayer and a
 * ResourceEBookStreamingDownloader both share that list. The view calls setPageSound or
 * playSentence to start audio. The player's callbacks move to later pages, replay the book, and
 * drive sentence highlighting. Separate ReadinggateAPI objects report reading start, completion,
 * page bookmarks, and the chosen skin to the server. While resumed, a background task checks the
 * session every 35 seconds.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.common.mvppattern.BasePresenter;
import com.dalravex.readinggate.legacy.model.BookCode;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.model.StoryPageData;
import com.dalravex.readinggate.legacy.model.StorySound;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.util.ResourceEBookStreamingDownloader;
import com.dalravex.readinggate.legacy.util.StorySoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The view field comes from BasePresenter and may be null, so each view call below is guarded.
 * Playback state is split across loopCount, playMode, isUserPause, isAutoPause and
 * isBookReadingFinished, and the player callbacks and the public methods both change it.
 */
public class StudyBookReadingPresenter extends BasePresenter<StudyBookReadingContracts.View> implements StudyBookReadingContracts.Presenter {

    /**
     * Each server call has its own API object, so the response listener set in the constructor can
     * tell which request finished.
     */
    private ReadinggateAPI readingStartApi;
    private ReadinggateAPI readingCompleteApi;
    private ReadinggateAPI pageBookmarkApi;
    private ReadinggateAPI skinSaveApi;

    private BookInfo bookInfo;

    private String bookDirName;
    private int currentSkinId;
    private boolean isUseStaff;
    private File resRootDir;
    private int readingMode;
    private int playMode;
    /**
     * True only when the book's level is absent from the ebook level list up to and including
     * "3C". It is passed to the view with every reading-mode update.
     */
    private boolean isHighLevel = false;
    private boolean isDoublePageMode;
    /**
     * Page number of the last entry in Book.json, taken as-is from its data rather than from the
     * list size.
     */
    private int lastPage;
    /**
     * Page whose sound was last requested or reported by the player. The downloader callback
     * compares against it to retry a page whose files arrived late.
     */
    private int nowPage;
    /**
     * Set when the final repeat finishes. It keeps setPageSound from starting audio again on the
     * last page.
     */
    private boolean isBookReadingFinished = false;
    private ResourceEBookStreamingDownloader downloader;
    private ResourceEBookStreamingDownloader.DownloadTask.Result downloaderListener;
    private StorySoundPlayer player;
    private StorySoundPlayer.IEBookSoundPlayerListener soundListener;
    /**
     * Marks playback stopped by onPause rather than by the user, so only that case is resumed in
     * onResume.
     */
    private boolean isAutoPause;
    /**
     * Replays left in PLAY_MODE_AUTO. The default is 1 for auto and 0 for manual, and
     * listen-and-repeat starts at 2.
     */
    private int loopCount = 0;
    /**
     * Index into PLAY_SPEED_LIST, starting at its second entry.
     */
    private int playSpeedIndex = 1;

    /**
     * Starts true after initializeBook, so the first page is prepared without audio until
     * soundPlay runs.
     */
    private boolean isUserPause = false;
    /**
     * Set only by a successful response, so each request is sent at most until the server accepts
     * it.
     */
    private boolean isSavedBookReadingStarted = false;
    private boolean isSavedBookReadingCompleted = false;
    private boolean isCurrentListenAndRepeat = false;

    /**
     * At most one session check task runs; onResume and onPause cancel the previous one before
     * anything else.
     */
    private SessionCheckTask sessionTask;

    /**
     * Settings come from LegacyInterface before initializeBook runs, so the book is parsed with
     * the stored reading and play modes.
     */
    StudyBookReadingPresenter(Context context, String bookDirName, BookInfo bookInfo, int currentSkinId, boolean isUseStaff, boolean isCurrentListenAndRepeat) {
        super(context);

        // Runs as the player reports progress. The completion branch either moves to the next page
        // or counts down loopCount to decide between replaying and finishing.
        soundListener = new StorySoundPlayer.IEBookSoundPlayerListener() {
                        public void onPagePlayCompletion(StorySoundPlayer player, StorySound sound, boolean isAllCompleted) {
                            if (isAllCompleted) {
                                // In PLAY_MODE_AUTO every page leads on to the next. In double-page
                                // mode only an odd page leads on to the even page facing it.
                                // Otherwise playback stops after the page.
                                if(playMode == StudyBookReadingContracts.PLAY_MODE_AUTO || isDoublePageMode && sound.getPage() % 2 == 1) {
                                    if(view != null) {
                                        view.nextPage();
                                        view.updatePageProgressBar(sound.getPage() + 1, lastPage);
                                        view.updatePlayButton(true);
                                    }

                                    setPageSound(sound.getPage() + 1);
                                }else {
                                    if(view != null) {
                                        view.updatePlayButton(false);
                                    }
                                }

                                // Reaching a page end clears the finished flag, so moving on to or
                                // back to the last page can play sound again.
                                isBookReadingFinished = false;
                            } else {
                                // Each completion reported with isAllCompleted false uses up one
                                // loop. Example: PLAY_MODE_AUTO with loopCount 3 replays at 2 and
                                // at 1, and stops at 0.
                                loopCount--;
                                // Outside listen-and-repeat, PLAY_MODE_MANUAL stops after a single pass whatever loopCount holds.
                                if((playMode == StudyBookReadingContracts.PLAY_MODE_MANUAL && !StudyBookReadingPresenter.this.isCurrentListenAndRepeat) || loopCount <= 0) {
                                    // Listen-and-repeat ends here: the player leaves sound mode,
                                    // the flag and the view option are turned off, and the stored
                                    // reading mode is applied again.
                                    if(StudyBookReadingPresenter.this.isCurrentListenAndRepeat)
                                        player.setSoundMode(false);

                                    if(view != null) {
                                        view.updatePlayButton(false);

                                        if(StudyBookReadingPresenter.this.isCurrentListenAndRepeat) {
                                            StudyBookReadingPresenter.this.isCurrentListenAndRepeat = false;
                                            view.setEnableListenAndRepeat(false);
                                            setReadingSetting(readingMode);
                                        }else {
                                            view.showStudyQuizStartDialog();
                                        }
                                    }

                                    // loopCount is reset to the play mode's default, so the next
                                    // read-through repeats the same number of times.
                                    if(playMode == StudyBookReadingContracts.PLAY_MODE_AUTO) {
                                        loopCount = 1;
                                    }else {
                                        loopCount = 0;
                                    }

                                    isBookReadingFinished = true;
                                }else {
                                    // Trace with listen-and-repeat starting at 2: the first
                                    // completion gives 1 and lands here. The player switches to
                                    // sound mode and the book replays with highlighting hidden.
                                    // The second completion gives 0 and finishes.
                                    if(StudyBookReadingPresenter.this.isCurrentListenAndRepeat && loopCount == 1) {
                                        player.setSoundMode(true);
                                        if(view != null) {
                                            view.hideHighlight();
                                            view.setHighlightVisibility(false);
                                            view.bookReadReplay(true);
                                            soundPlay();
                                        }
                                    }else {
                                        if(view != null) {
                                            view.bookReadReplay();
                                            view.setPlayMode(playMode, loopCount);
                                            soundPlay();
                                        }
                                    }
                                }
                            }
                        }

                        public void onPageCurrentTimeChanged(StorySoundPlayer player, StorySound sound, long currentTime) {
                            // nowPage follows the player even when highlighting is not shown, so
                            // downloader retries and progress checks use the playing page.
                            nowPage = sound.getPage();
                            int sequence = sound.getSequence();
                            // Sounds with a zero start or end time carry no sentence timing and
                            // leave the highlight untouched.
                            if(sound.getStartTime() != 0L && sound.getEndTime() != 0) {
                                // The time window is inclusive at both ends. Highlighting only
                                // happens in READING_MODE_BASIC.
                                if(sound.getStartTime() <= currentTime && sound.getEndTime() >= currentTime) {
                                    if(readingMode == StudyBookReadingContracts.READING_MODE_BASIC) {
                                        if(view != null) {
                                            view.showHighlight(nowPage, sequence);
                                        }
                                    }
                                } else if(readingMode == StudyBookReadingContracts.READING_MODE_BASIC){
                                    if(view != null) {
                                        view.hideHighlight();
                                    }
                                }
                            }
                        }

                        public void onError(StorySoundPlayer ebookPlayer, StorySound bookSound, int type, int errorCode) {
                        }
                    };
        // Refreshes each page image as its files land. It re-prepares the sound only for the page
        // the reader is waiting on.
        downloaderListener = new ResourceEBookStreamingDownloader.DownloadTask.Result() {
            @Override
            public void onResult(ResourceEBookStreamingDownloader.DownloadTask task, ResourceEBookStreamingDownloader.StoryDownloadPageData pageData) {
                Logg.e("wii callbeck", "CB Receive state: " + pageData.isDownloaded() + "   now: " + nowPage);
                if(pageData.isDownloaded()) {
                    for(StoryPageData page : pageData.getPages()) {
                        if(view != null) {
                            view.setPageImageRefresh(page.getPage());
                        }

                        // nowPage is set to -1 first so setPageSound sees a changed page and
                        // updates the progress bar and play button.
                        if(nowPage == page.getPage()) {
                            nowPage = -1;
                            setPageSound(page.getPage());
                        }
                    }
                }
            }
        };

        this.bookInfo = bookInfo;
        this.bookDirName = bookDirName;
        this.currentSkinId = currentSkinId;
        this.isUseStaff = isUseStaff;

        // The resource root, reading mode and play mode all come from the shared LegacyInterface
        // singleton, not from the caller.
        resRootDir = LegacyInterface.getInstance().getResourceEBookDir();
        readingMode = LegacyInterface.getInstance().getReadingMode();
        playMode = LegacyInterface.getInstance().getPlayMode();
        if(playMode == StudyBookReadingContracts.PLAY_MODE_AUTO) {
            loopCount = 1;
        }else {
            loopCount = 0;
        }
        isHighLevel = false;
        // Walks levels in order. Finding the book's level stops the walk early. Reaching "3C"
        // first copies loop, which is still true only if the level was not found, into
        // isHighLevel. Example: a level listed after "3C" gives true, and "3C" itself gives false.
        String bookLevel = bookInfo.getNewBookLevel();
        if(!Util.isEmpty(bookLevel)) {
            String[] levels = BookCode.getInstance().getArrayEbookLevel();
            boolean loop = true;
            for(int i = 0 ; i < levels.length && loop; i++) {
                if(levels[i].equals(bookLevel)) {
                    loop = false;
                }

                if(levels[i].equals("3C")) {
                    isHighLevel = loop;
                    loop = false;
                }
            }
        }

        // Listen-and-repeat overrides the play-mode default with two passes, one normal and one in
        // sound mode.
        this.isCurrentListenAndRepeat = isCurrentListenAndRepeat;
        if(isCurrentListenAndRepeat)
            loopCount = 2;

        // Only the start and completion listeners record success; bookmark and skin responses are
        // ignored.
        readingStartApi = new ReadinggateAPI();
        readingStartApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if(isSuccess) {
                    isSavedBookReadingStarted = true;
                }
            }

        });
        readingCompleteApi = new ReadinggateAPI();
        readingCompleteApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
                if(isSuccess) {
                    isSavedBookReadingCompleted = true;
                }
            }
        });
        pageBookmarkApi = new ReadinggateAPI();
        pageBookmarkApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
            }
        });
        skinSaveApi = new ReadinggateAPI();
        skinSaveApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isSuccess) {
            }
        });

        // Parsing happens in the constructor, so lastPage and the player exist before
        // requestBookFile or setPageSound is called.
        initializeBook();
    }

    /**
     * Builds StoryPageData entries from Book.json, resolves their sound and image files under the
     * book's directory, and then replaces the player and downloader with ones built on the new
     * list. On IOException nothing after the read runs, so the player and downloader stay as they
     * were.
     */
    public void initializeBook() {
        MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
        ArrayList<StoryPageData> pages = new ArrayList<>();
        // Book.json sits directly in the book's directory under the resource root; Sound and Image
        // are subdirectories beside it.
        File source = new File(resRootDir.getAbsolutePath() + "/" + bookDirName, "Book.json");
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode rootNode;
            boolean isEBookLevelK = false;

            // Only levels starting with K or 1 keep the second sound path. For every other level
            // it is cleared below.
            if(bookInfo != null) {
                String level = bookInfo.getNewBookLevel();
                if(level != null && !Util.isEmpty(level)) {
                    String firstLevel = level.substring(0, 1);
                    if(firstLevel.equals("K") || firstLevel.equals("1")) {
                        isEBookLevelK = true;
                    }
                }
            }

            rootNode = mapper.readTree(source);
            JsonNode dataNode = rootNode.get("ebook");
            for (int i=0 ; i<dataNode.size() ; i++) {
                JsonNode node = dataNode.get(i);
                StoryPageData page = new StoryPageData();
                page.parseJson(node);

                String path = page.getSoundPath();
                // Only the file name after the last slash is used. Example: "a/b/p1.mp3" maps to
                // Sound/p1.mp3. A path with no slash, or only a leading one such as "/p1.mp3",
                // gets the mute sound.
                if(path.length() > 0 && path.lastIndexOf("/") > 0 && path.lastIndexOf("/") < path.length()) {
                    String file = path.substring(path.lastIndexOf("/") + 1);
                    File soundFile = new File(resRootDir.getAbsolutePath() + "/" + bookDirName + "/Sound",file);
                    page.setSoundLocalPath(soundFile.getAbsolutePath());

                    // If the file is not there yet, its local path is still set but no duration is
                    // read. The downloader is expected to fetch it later.
                    if(soundFile.exists()) {
                        try {
                            mMMR.setDataSource(soundFile.getAbsolutePath());
                            try {
                                page.setSoundDuration(Long.parseLong(mMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                            } catch(NumberFormatException e) {
                                e.printStackTrace();
                                page.setSoundDuration(0L);
                            }
                        } catch(IllegalArgumentException e) {
                            e.printStackTrace();
                            // A file the retriever cannot open is replaced by the shared mute
                            // sound with zero duration.
                            page.setSoundLocalPath(resRootDir.getAbsolutePath() + "/common/sound/mute.mp3");
                            page.setSoundDuration(0L);
                        }
                    }
                }else {
                    page.setSoundLocalPath(resRootDir.getAbsolutePath() + "/common/sound/mute.mp3");
                    page.setSoundDuration(0L);
                }

                String path2 = page.getSoundPath(2);
                // The second sound is resolved from its file name the same way as the first, but
                // its duration is not read.
                if(isEBookLevelK && path2 != null && path2.length() > 0 && path2.lastIndexOf("/") > 0 && path2.lastIndexOf("/") < path2.length()) {
                    String file = path2.substring(path2.lastIndexOf("/") + 1);
                    File soundFile = new File(resRootDir.getAbsolutePath() + "/" + bookDirName + "/Sound",file);
                    page.setSoundLocalPath(2, soundFile.getAbsolutePath());
                }else {
                    page.setSoundPath(2, null);
                    page.setSoundLocalPath(2, null);
                }

                String path1 = page.getImagePath();
                // The image goes under Image with the same last-segment rule. A page whose path
                // fails the check keeps no local image path.
                if(path1.length() > 0 && path1.lastIndexOf("/") > 0 && path1.lastIndexOf("/") < path1.length()) {
                    String file = path1.substring(path1.lastIndexOf("/") + 1);
                    File soundFile = new File(resRootDir.getAbsolutePath() + "/" + bookDirName + "/Image",file);
                    page.setImageLocalPath(soundFile.getAbsolutePath());
                }

                pages.add(page);
            }

            // With an empty ebook array, lastPage keeps its previous value, which is 0 on first
            // use.
            if(pages.size() > 0) {
                lastPage = pages.get(pages.size() - 1).getPage();
            }

            // Calling initializeBook again destroys the old player before a new one is attached to
            // the listener.
            if(player != null)
                player.destroy();

            player = new StorySoundPlayer(new Handler());
            player.setIReadingBookPlayerListener(soundListener);
            player.setEBookData(pages);
            // Starts paused, so the first setPageSound prepares audio without playing it.
            isUserPause = true;
            // The downloader receives the same page list and reports through downloaderListener as
            // pages complete.
            downloader = new ResourceEBookStreamingDownloader(pages, downloaderListener);
            downloader.start();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                mMMR.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts the session check unless checks are turned off in debug config or the reader uses a
     * staff account, and only when session data exists.
     */
    public void onResume() {
        if(sessionTask != null) {
            sessionTask.setRun(false);
            sessionTask.cancel(true);
        }

        if(!AppConfig.isDebugStopCheckSession() && !isUseStaff) {
            String sData = LegacyInterface.getInstance().getSdata();
            if(!Util.isEmpty(sData)) {
                sessionTask = new SessionCheckTask(sData);
                sessionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        // Resumes only playback that onPause stopped; a user pause stays paused.
        if(player != null) {
            if(isAutoPause) {
                soundPlay();
            }
        }
        // Cleared even without a player, so a stale flag cannot resume later.
        isAutoPause = false;
    }

    /**
     * Stops the session check and pauses running audio, recording that the pause came from the
     * lifecycle.
     */
    public void onPause() {
        if(sessionTask != null) {
            sessionTask.setRun(false);
            sessionTask.cancel(true);
        }

        if(isPlaying()) {
            isAutoPause = true;
            soundPause();
        }
    }

    /**
     * Releases the player and stops pending downloads.
     */
    public void onDestroy() {
        if(player != null) {
            player.destroy();
        }

        if(downloader != null) {
            downloader.cancel();
        }
    }


    /**
     * Points the view at Ebook.html with pages 1 to lastPage and then pushes the reading mode,
     * play mode, speed and skin, so the view starts in the stored settings.
     */
    public void requestBookFile(boolean isDoublePage) {
        isDoublePageMode = isDoublePage;
        File source = new File(resRootDir.getAbsolutePath() + "/" + bookDirName,"Ebook.html");
        if(view != null) {
            view.loadBook(source,1,lastPage);
        }
        // Runs after loadBook so the highlight and text settings apply to the loaded book.
        setReadingSetting(readingMode);
        if(view != null) {
            view.setPlayMode(playMode, loopCount);
            view.setPlaySpeed(StudyBookReadingContracts.PLAY_SPEED_LIST[playSpeedIndex]);
            view.setSkinId(currentSkinId);
        }
    }

    /**
     * Changes only how completion moves pages; double-page mode lets an odd page run on to its
     * facing page.
     */
    public void setDoublePageMode(boolean isDoublePage) {
        isDoublePageMode = isDoublePage;
    }

    /**
     * Clears the user pause even when no sound starts, so a later setPageSound may start audio.
     */
    public void soundPlay() {
        isUserPause = false;
        // READING_MODE_NO_AUDIO never starts sound from here, though isUserPause is still cleared.
        if(readingMode != StudyBookReadingContracts.READING_MODE_NO_AUDIO) {
            if(player != null) {
                player.play();
                if(view != null) {
                    view.updatePlayButton(true);
                }
            }
        }
    }

    /**
     * The button is updated only if something was playing, but the user pause is recorded in every
     * case.
     */
    public void soundPause() {
        if(isPlaying()) {
            player.pause();
            if(view != null) {
                view.updatePlayButton(false);
            }
        }
        // Later page changes prepare sound without starting it until soundPlay is called.
        isUserPause = true;
    }

    public boolean isPlaying() {
        if(player != null && player.isPlaying()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Prepares a page's sound whenever the page changes. It also records progress: page 1 reports
     * reading started, and lastPage reports reading completed.
     */
    public void setPageSound(final int page) {
        boolean isSoundPlay = true;
        if(!isCurrentListenAndRepeat && readingMode == StudyBookReadingContracts.READING_MODE_NO_AUDIO) {
            isSoundPlay = false;
        }

        // After the book has finished, returning to the last page shows it silently instead of
        // playing the end again.
        if(isBookReadingFinished && page == lastPage)
            isSoundPlay = false;

        if(player != null) {
            // The current sound is paused first so the old page's audio never overlaps the new
            // one.
            player.pause();
            // When the page's files are not downloaded yet nothing is prepared. Because nowPage is
            // still set below, downloaderListener calls this method again once they arrive.
            if(downloader.checkPage(page)) {
                // The last argument is 1 only when sound is allowed and the user has not paused;
                // the play button shows the same condition.
                if(isSoundPlay && !isUserPause) {
                    player.setPreparedSound(page, 1, 1);
                }else {
                    player.setPreparedSound(page, 1, 0);
                }
                // Progress bar and button refresh only on a real page change, because the player
                // callback already updates them when it advances.
                if(nowPage != page) {
                    if(view != null) {
                        view.updatePageProgressBar(page, lastPage);
                        view.updatePlayButton(isSoundPlay && !isUserPause);
                    }
                }
            }

        }
        // Set after the checks above, so that downloader retry and the nowPage comparison see the
        // previous page.
        nowPage = page;
        if(page == 1) {
            requestSaveReadingStarted();
        } else if (page == lastPage) {
            requestSaveReadingCompleted();
        }
    }

    /**
     * Plays one sentence by preparing it with mode 2. It counts as a user play, and on the last
     * page it also reports completion.
     */
    public void playSentence(int page, int sentence) {
        // Tapping a sentence only plays in READING_MODE_BASIC.
        boolean isSentence = readingMode == StudyBookReadingContracts.READING_MODE_BASIC;
        if(isSentence) {
            if(player != null) {
                player.setPreparedSound(page, sentence, 2);
                isUserPause = false;

                if(nowPage != page) {
                    if(view != null) {
                        view.updatePageProgressBar(page, lastPage);
                    }
                }
                if(view != null) {
                    view.updatePlayButton(true);
                }
            }
            // Updated after the progress check, as in setPageSound.
            nowPage = page;

            if (page == lastPage) {
                requestSaveReadingCompleted();
            }
        }
    }

    /**
     * Maps the mode to sentence highlight, page-only playback and text visibility. While
     * listen-and-repeat is on, it only shows the highlight and text and keeps the stored mode.
     */
    public void setReadingSetting(int mode) {
        boolean isSentence = false;
        boolean isPage = false;
        boolean isTranslation = false;

        if(isCurrentListenAndRepeat) {
            if(view != null) {
                view.setHighlightVisibility(true);
                view.setTextVisibility(true);
            }
        }else {
            // Mode 2 shows text only, mode 3 hides both, and mode 4 also pauses playback. Every
            // other value, including unknown ones, gets sentence highlight and text.
            switch (mode) {
                case 2:
                    isTranslation = true;
                    break;
                case 3:
                    break;
                case 4:
                    isPage = true;
                    isTranslation = true;
                    break;
                default:
                    isSentence = true;
                    isTranslation = true;
                    break;
            }

            // In page mode, running audio is paused and the play button is reset.
            if(isPage) {
                if(player != null && player.isPlaying()) {
                    player.pause();
                    if (view != null) {
                        view.updatePlayButton(false);
                    }
                }
            }

            if(view != null) {
                if (isSentence) {
                    view.setHighlightVisibility(true);
                } else {
                    view.hideHighlight();
                    view.setHighlightVisibility(false);
                }

                view.setTextVisibility(isTranslation);
            }

            // The old readingMode is compared before it is overwritten, so the setting is
            // persisted only when it changes.
            if(readingMode != mode) {
                LegacyInterface.getInstance().setReadingMode(mode);
                LegacyInterface.getInstance().saveBookMode();
            }

            readingMode = mode;
            if (view != null) {
                view.setReadingMode(isHighLevel, mode);
            }
        }
    }

    public void togglePlaySetting() {
        // Saved so the mode comparison below sees the value from before the toggle.
        final int playMode_old = playMode;
        // Cycle: (AUTO,1) → (AUTO,2) → (AUTO,3) → (MANUAL,0) → (AUTO,1). From MANUAL the increment
        // takes loopCount from 0 to 1.
        if(playMode == StudyBookReadingContracts.PLAY_MODE_AUTO && loopCount == 3) {
            playMode = StudyBookReadingContracts.PLAY_MODE_MANUAL;
            loopCount = 0;
        }else {
            playMode = StudyBookReadingContracts.PLAY_MODE_AUTO;
            loopCount++;
        }

        // Only a change of play mode is persisted. Count changes inside PLAY_MODE_AUTO are
        // not saved.
        if(playMode_old != playMode) {
            LegacyInterface.getInstance().setPlayMode(playMode);
            LegacyInterface.getInstance().saveBookMode();
        }

        if(view != null) {
            view.setPlayMode(playMode, loopCount);
        }
    }

    /**
     * Persists the mode on every call and takes count as given, with no range check.
     */
    public void setPlaySetting(int mode, int count) {
        playMode = mode;
        loopCount = count;

        LegacyInterface.getInstance().setPlayMode(playMode);
        LegacyInterface.getInstance().saveBookMode();

        if(view != null) {
            view.setPlayMode(playMode, count);
        }
    }

    /**
     * Sends the current reading and play settings to the view again without changing them.
     */
    public void requestGetReadingSetting() {
        if(view != null) {
            view.setReadingMode(isHighLevel, readingMode);
            view.setPlayMode(playMode, loopCount);
        }
    }

    /**
     * Cycles the speed index and wraps to 0 after the last entry. Example: at the final index,
     * length is at most index+1, so it wraps.
     */
    public void togglePlaySpeed() {
        if(StudyBookReadingContracts.PLAY_SPEED_LIST.length <= playSpeedIndex + 1) {
            playSpeedIndex = 0;
        }else {
            playSpeedIndex++;
        }
        setPlaySpeed(StudyBookReadingContracts.PLAY_SPEED_LIST[playSpeedIndex]);
    }

    /**
     * Looks up the index by exact float match. A speed not in the list keeps the old index but is
     * still applied to the player and view.
     */
    public void setPlaySpeed(float speed) {

        for(int i = 0 ; i < StudyBookReadingContracts.PLAY_SPEED_LIST.length; i++) {
            if(StudyBookReadingContracts.PLAY_SPEED_LIST[i] == speed) {
                playSpeedIndex = i;
                break;
            }
        }
        if(player != null) {
            player.setPlaySpeed(speed);
        }
        if(view != null) {
            view.setPlaySpeed(speed);
        }
    }

    /**
     * 독서학습 시작
     */
    public void requestSaveReadingStarted() {
        // Skipped once a start has been saved, or when the book has no study id.
        if(isSavedBookReadingStarted)
            return;
        if(bookInfo == null || Util.isEmpty(bookInfo.getStudyId()))
            return;

        NetOkRequest request = ReadinggateAPI.getSaveReadingStarted();
        request.addParameter("SData", LegacyInterface.getInstance().getSdata());
        request.addParameter("StudyId", bookInfo.getStudyId());
        request.addParameter("StudentHistoryId", bookInfo.getStudentHistoryId());
        readingStartApi.requestAsync(request);
    }

    /**
     * 독서학습 종료
     */
    public void requestSaveReadingCompleted() {
        // Same guard as the start report. Until a successful response arrives, each call to the
        // last page sends another request.
        if(isSavedBookReadingCompleted)
            return;
        if(bookInfo == null || Util.isEmpty(bookInfo.getStudyId()))
            return;

        NetOkRequest request = ReadinggateAPI.getSaveReadingCompleted();
        request.addParameter("SData", LegacyInterface.getInstance().getSdata());
        request.addParameter("StudyId", bookInfo.getStudyId());
        request.addParameter("StudentHistoryId", bookInfo.getStudentHistoryId());
        readingCompleteApi.requestAsync(request);
    }

    /**
     * 독서학습 페이지 북마크
     */
    public void requestSaveReadingPageBookmark(int page) {

        // Bookmarks need a study id and a page past 2. The level rules below can only turn this
        // off.
        boolean isbookmarkEnable = bookInfo != null && !Util.isEmpty(bookInfo.getStudyId()) && page > 2;

        if(isbookmarkEnable) {
            String[] bookLevelNeedBookmark = {"P", "K", "1"};
            String bookLevel = bookInfo.getBookLevel();
            String bookPrefixLevel = null;
            // Levels shorter than two characters leave the prefix null and disable the bookmark.
            // Example: "2A" is saved, while "K1", "p3" (upper-cased to P) and "3" are not.
            if(bookLevel != null && bookLevel.length() >= 2) {
                bookPrefixLevel = bookLevel.substring(0, 1).toUpperCase();
            }

            if(bookPrefixLevel != null) {
                for(int idx = 0; idx< bookLevelNeedBookmark.length; idx++) {
                    if(bookPrefixLevel.equals(bookLevelNeedBookmark[idx])) {
                        isbookmarkEnable = false;
                        break;
                    }
                }
            } else {
                isbookmarkEnable = false;
            }
        }

        if(isbookmarkEnable) {
            NetOkRequest request = ReadinggateAPI.getSaveBookMark();
            request.addParameter("SData", LegacyInterface.getInstance().getSdata());
            request.addParameter("StudyId", bookInfo.getStudyId());
            request.addParameter("StudentHistoryId", bookInfo.getStudentHistoryId());
            request.addParameter("Page", String.valueOf(page));
            pageBookmarkApi.requestAsync(request);
        }

    }

    //  e-book 배경화면 바꾸기 저장
    public void setSkin(int skinNum) {
        // A skin change is dropped while the previous save is still in flight.
        if(skinSaveApi.isHttpRun()) {
            return;
        }

        // The server gets K or 1 for those levels and 2 for every other level. Example: "1B" sends
        // 1, and "3C" sends 2.
        String bookLevel = bookInfo.getBookLevel().substring(0, 1).toUpperCase();
        if(!bookLevel.equals("K") && !bookLevel.equals("1")) {
            bookLevel = "2";
        }

        String sData = LegacyInterface.getInstance().getSdata();

        NetOkRequest request = ReadinggateAPI.getSaveEbookSkin();
        request.addParameter("SData", sData);
        request.addParameter("EbookLevel", bookLevel);
        request.addParameter("SkinNum", String.valueOf(skinNum));
        skinSaveApi.requestAsync(request);
    }

    /**
     * Polls the session on a background thread. Each tick publishes progress, so the request
     * itself starts on the UI thread in onProgressUpdate.
     */
    private class SessionCheckTask extends AsyncTask<Void, Integer, Void> {
        /**
         * 35 seconds in milliseconds, the sleep between checks.
         */
        private static final int REFRESH_DELAY = 35 * 1000;

        private boolean isRun = false;
        private String sData;
        private ReadinggateAPI chkSessionApi;

        SessionCheckTask(String sData) {
            this.sData = sData;
            this.isRun = true;
            chkSessionApi = new ReadinggateAPI();
            // A failed check shows the logout dialog with the server message and ends the polling
            // loop.
            chkSessionApi.setOnResponseListener(new OnReadinggateResponse() {
                @Override
                public void onResponse(NetOkResponse response, boolean isSuccess) {
                    if(!isSuccess) {
                        if(view != null) {
                            view.sessionLogoutDialog(getResultMessage());
                        }
                        isRun = false;
                    }
                }

            });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // A tick is skipped when the previous check has not answered yet, so requests never
            // pile up.
            if(!chkSessionApi.isHttpRun()) {
                NetOkRequest request = ReadinggateAPI.getChkSession();
                request.addParameter("SData", sData);
                chkSessionApi.requestAsync(request);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int index = 0;
            // Stops when setRun(false) or cancel is called. cancel(true) interrupts the sleep, and
            // the loop condition then sees the cancellation.
            while (isRun && !isCancelled()) {
                publishProgress(index++);
                try {
                    Thread.sleep(REFRESH_DELAY);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Called together with cancel so the loop also stops if the thread is not interrupted.
         */
        void setRun(boolean isRun) {
            this.isRun = isRun;
        }
    }
}
