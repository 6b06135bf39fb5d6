/*
 * Fetches an e-book's resources into a per-book folder and checks whether an earlier fetch left
 * them complete. The folder is resourceDir/<level>_<bookId>. contentsDownload first asks
 * isDownloadCompleted and returns true at once if it passes. Otherwise it fetches the book record
 * over HTTP and saves it as Book.json, then fetches the thumbnail, then Ebook.html, then the image
 * and up to two sounds of each of the first few pages into the Image and Sound subfolders.
 * Ebook.html is held in memory while pages are fetched so its image URLs can be pointed at local
 * copies, and it is written back only after every page succeeds.
 */
package com.dalravex.readinggate.legacy.download;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.StoryPageData;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.util.FileCopyUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ResourceDownloadFunctionEBook {

    private static final String LOG_TAG = "Wii_eBookDownloadExec";
    /**
     * Caps how many pages are checked and fetched: a book with more pages has only its first four
     * handled here, while a shorter book uses its own page count.
     */
    private static final int STUDY_STARTABLE_MINIMUM_PAGE = 4;
    private static final boolean IS_STREAMING_ENABLED = true;

    /**
     * Returns true only when all of these exist: the book folder, a Book.json with an ebook array
     * and a BookId equal to bookIdString, the Image and Sound folders, the files named by the
     * first pages, and Ebook.html. Only presence is checked, not size or content. A null argument
     * or an unreadable Book.json gives false.
     */
    public static boolean isDownloadCompleted(File resourceDir, String levelNameString, String bookIdString) {
        if (resourceDir != null && levelNameString != null && bookIdString != null) {
        } else {
            return false;
        }

        // Joins level and id with an underscore, e.g. level L1 and book 123 give
        // <resourceDir>/L1_123. contentsDownload builds the same name with new File(resourceDir,
        // ...), so both refer to one folder.
        String eRoot = resourceDir.getAbsolutePath() + "/" + levelNameString + "_" + bookIdString;
        File eResourceDir = new File(eRoot);
        if (!eResourceDir.exists()) {
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=======================[ Start Check Resource EBook : " + eRoot + " ]=======================");
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "EBook : resDir Exist ok.");
        }

        File bookFile = new File(eResourceDir, "Book.json");
        if (!bookFile.exists()) {
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "EBook : Book.json Exist ok.");
        }

        ArrayList<StoryPageData> bookPageList = new ArrayList<>();
        String bookId ="";
        ObjectMapper JsonMapper = new ObjectMapper();
        try {
            JsonNode jsonData = JsonMapper.readTree(bookFile);
            JsonNode bookPagePropArray = jsonData.get("ebook");
            if (bookPagePropArray == null || jsonData.get("BookId") == null) {
                return false;
            }
            // Each element of the ebook array becomes one page in array order, so the first pages
            // checked below are the first in the array.
            for (int i = 0; i < bookPagePropArray.size(); i++) {
                StoryPageData pageProperty = new StoryPageData();
                pageProperty.parseJson(bookPagePropArray.get(i));
                bookPageList.add(pageProperty);
            }

            bookId = jsonData.get("BookId").asText();
            // A Book.json left by a different book id counts as not downloaded, so
            // contentsDownload will fetch again over it.
            if (!bookIdString.equals(bookId)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "EBook : Book.json Parsing ok.");
        }

        File imgDir = new File(eResourceDir, "Image");
        if (!imgDir.exists()) {
            return false;
        }
        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "EBook : imgDir Exist ok.");
        }


        File sndDir = new File(eResourceDir, "Sound");
        if (!sndDir.exists()) {
            return false;
        }
        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "EBook : sndDir Exist ok.");
        }


        // Same limit as in contentsDownload, so both look at the same pages: 10 pages give 4, 2
        // pages give 2, and an empty array gives 0 and skips the loop.
        int downLoadPageCount = bookPageList.size() >= STUDY_STARTABLE_MINIMUM_PAGE ? STUDY_STARTABLE_MINIMUM_PAGE : bookPageList.size();

        for (int i = 0; i < downLoadPageCount; i++) {

            StoryPageData pageProperty = bookPageList.get(i);

            String imgUrl = pageProperty.getImagePath();
            // Only a path with a slash after its first character names a file, and the file name
            // is the part after the last slash, e.g. a/b/p1.jpg gives p1.jpg. A path that is
            // empty, has no slash, or has its only slash at the start is skipped and does not fail
            // the check.
            if (imgUrl.length() > 0 && imgUrl.lastIndexOf("/") > 0 && imgUrl.lastIndexOf("/") < imgUrl.length()) {
                String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);

                File imgFile = new File(imgDir, fileName);
                if (!imgFile.exists()) {
                    return false;
                }
                if (AppConfig.isDebugResourceCheckLogPrint()) {
                    Logg.i(LOG_TAG, "EBook : imgFile: " + fileName + " ~ ok.");
                }

            }

            // Each page has two sound slots, numbered 1 and 2 as getSoundPath takes them. An empty
            // slot is not required to exist.
            for (int snd = 1; snd <= 2; snd++) {
                String sndUrl = pageProperty.getSoundPath(snd);
                if (sndUrl.length() > 0 && sndUrl.lastIndexOf("/") > 0 && sndUrl.lastIndexOf("/") < sndUrl.length()) {
                    String fileName = sndUrl.substring(sndUrl.lastIndexOf("/") + 1);

                    File imgFile = new File(sndDir, fileName);
                    if (!imgFile.exists()) {
                        return false;
                    }

                    if (AppConfig.isDebugResourceCheckLogPrint()) {
                        Logg.i(LOG_TAG, "EBook : sndFile: " + fileName + " ~ ok.");
                        Logg.i(LOG_TAG, "=======================[ Finish Check Resource EBook : " + eRoot + " ]=======================");
                    }

                }

            }
        }

        // Ebook.html is required last, and only its presence counts.
        File htmlFile = new File(eResourceDir, "Ebook.html");
        if (!htmlFile.exists()) {
            return false;
        }
        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "EBook : html File Exist ok.");
        }

        return true;
    }

    /**
     * Returns true when the book is already complete or every step succeeds. It returns false on a
     * failed request, a result_cd other than 0, an I/O error, a book id mismatch, empty HTML, a
     * failed file download or cancellation. Files written before a failure stay on disk, and a
     * later run reuses image and sound files that already exist. isCorrectYnString is used only to
     * build the study page URL.
     */
    public static boolean contentsDownload(
            ResourceDownloadBridge rdb,
            File resourceDir, String levelNameString, String titleNameString, String bookIdString,
            String levelRoundId, String thumbnailString, boolean isCorrectYnString) {


        if (isDownloadCompleted(resourceDir, levelNameString, bookIdString)) {
            return true;
        }

        // One client, copy helper and mapper serve every request of this run.
        OkHttpClient httpClient = new OkHttpClient();
        FileCopyUtil util = new FileCopyUtil();
        ObjectMapper jsonMapper = new ObjectMapper();
        boolean status = true;
        String rootDirString = levelNameString + "_" + bookIdString;
        File rootDirFile = new File(resourceDir, rootDirString);
        // Creates the book folder and any missing parent folders before Book.json is written into
        // it.
        if (!rootDirFile.exists()) {
            rootDirFile.mkdirs();
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=======================[ Start Recource Download : " + rootDirFile.getName() + " ]=======================");
        }

        ObjectNode bookInfo = null;
        try {

            NetOkRequest req = ReadinggateAPI.getResources();
            req.addParameter("BookId", bookIdString);
            req.addParameter("LevelRoundId", levelRoundId);

            Response res = httpClient.newCall(req.getRequest()).execute();

            // A failed status or a missing body ends in false. The record counts as valid only
            // when result.result_cd is the text 0, and then the first element of data is taken as
            // the book.
            if (res.isSuccessful() && res.body() != null) {
                String responseString = res.body().string().trim();

                JsonNode bookInfoNode = jsonMapper.readTree(responseString);
                if (bookInfoNode.get("result") != null) {
                    if (!bookInfoNode.get("result").get("result_cd").asText().equals("0")) {
                        status = false;
                    } else {
                        bookInfo = (ObjectNode) bookInfoNode.get("data").get(0);
                        status = true;
                    }
                } else {
                    status = false;
                }
            } else {
                status = false;
                res.close();
            }
            // The server record is saved with LevelName added and with Title passed through
            // Util.UrlEncoding. The later steps and isDownloadCompleted read this saved file, not
            // the response.
            if (status && bookInfo != null) {
                bookInfo.put("LevelName", levelNameString);
                bookInfo.put("Title", Util.UrlEncoding(titleNameString));
                FileOutputStream fileOutputStream = new FileOutputStream(new File(rootDirFile, "Book.json"));
                fileOutputStream.write(bookInfo.toString().getBytes());
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = false;
        }
        if (!status) {
            return false;
        }

        if (rdb.isCancelled()) {
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Book.json Donwload...");
        }

        rdb.publishProgress(1);

        // Keeps status false if it already was, so either a failed thumbnail fetch or an earlier
        // failure returns false below.
        status = rdb.downloadFile(httpClient, util, thumbnailString, rootDirFile, "thumbnail.jpg") ? status : false;


        if (!status) {
            return false;
        }

        if (rdb.isCancelled()) {
            return false;
        }
        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "thumbnail.jpg Donwload...");
        }

        ArrayList<StoryPageData> bookPageList = new ArrayList<>();
        String bookId;
        ObjectMapper jsonMapper2 = new ObjectMapper();
        try {
            // Book.json is read back from disk, so the page list comes from the same file that
            // isDownloadCompleted parses. A record without ebook or BookId, or with a different
            // id, stops the run here.
            JsonNode jsonnode2 = jsonMapper2.readTree(new File(rootDirFile, "Book.json"));
            JsonNode bookPagePropArray = jsonnode2.get("ebook");
            if (bookPagePropArray == null || jsonnode2.get("BookId") == null) {
                return false;
            }
            for (int i = 0; i < bookPagePropArray.size(); i++) {
                StoryPageData pageProperty = new StoryPageData();
                pageProperty.parseJson(bookPagePropArray.get(i));
                bookPageList.add(pageProperty);
            }

            bookId = jsonnode2.get("BookId").asText();
            if (!bookIdString.equals(bookId)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }


        if (rdb.isCancelled()) {
            return false;
        }
        // Uses the same four-page cap as isDownloadCompleted.
        int downLoadPageCount = bookPageList.size() >= STUDY_STARTABLE_MINIMUM_PAGE ? STUDY_STARTABLE_MINIMUM_PAGE : bookPageList.size();
        // Steps are Book.json, the thumbnail and three per page. With 4 pages that is 1 + 1 + 12 =
        // 14.
        rdb.setMaxProgress(1 + 1 + (downLoadPageCount * 3));
        rdb.publishProgress(2);
        // The study page URL is built from the book id, the round id and isCorrectYnString, and
        // its content is saved as Ebook.html.
        String htmlUrl = ReadinggateAPI.getStudyStoryUrl(bookIdString, levelRoundId, isCorrectYnString);
        String html = "";

        status = rdb.downloadFile(httpClient, util, htmlUrl, rootDirFile, "Ebook.html");
        try {
            // The saved page is read back whole into html. A read error or an empty result fails
            // the run, because the URL rewriting below works on this text.
            FileInputStream fileInputStream = new FileInputStream(new File(rootDirFile, "Ebook.html"));
            int resultSize = fileInputStream.available();
            if (resultSize > 0) {
                byte[] buf = new byte[resultSize];
                if (fileInputStream.read(buf) != -1) {
                    html = new String(buf);
                }
            }
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            status = false;
        }

        if (html.equals("")) {
            status = false;
        }

        if (!status) {
            return false;
        }

        if (rdb.isCancelled()) {
            return false;
        }

        // Raised by one to include Ebook.html, e.g. 15 for 4 pages.
        rdb.setMaxProgress(1 + 1 + 1 + (downLoadPageCount * 3));
        rdb.publishProgress(3);

        // Counts the steps finished so far: Book.json, the thumbnail and Ebook.html. Each image
        // adds one, and each sound slot adds one whether it was fetched, already present or muted.
        // With 4 pages the count ends at 3 + 12 = 15, the maximum set above.
        int downloadCount = 3;

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Ebook.html Donwload...");
        }

        File imgDir = new File(rootDirFile, "Image");
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Create Image Folder..");
        }


        File sndDir = new File(rootDirFile, "Sound");
        if (!sndDir.exists()) {
            sndDir.mkdirs();
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Create Sound Folder..");
        }


        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=============[ Start Image/Sound File Download ]===========");
        }

        for (int i = 0; i < downLoadPageCount; i++) {

            StoryPageData pageProperty = bookPageList.get(i);

            String imgUrl = pageProperty.getImagePath();
            if (imgUrl.length() > 0 && imgUrl.lastIndexOf("/") > 0 && imgUrl.lastIndexOf("/") < imgUrl.length()) {
                String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);

                File imgFile = new File(imgDir, fileName);
                // A file left by an earlier run is reused, so a retried download fetches only the
                // files that are missing.
                if (!imgFile.exists()) {
                    if (rdb.downloadFile(httpClient, util, pageProperty.getImagePath(), imgDir, fileName)) {
                        downloadCount++;
                        rdb.publishProgress(downloadCount);
                        if (AppConfig.isDebugResourceCheckLogPrint()) {
                            Logg.i(LOG_TAG, "Image File Download : " + fileName);
                        }

                    } else {
                        status = false;
                        // Leaves the page loop at once. The false status then makes the method
                        // return false without writing the rewritten HTML.
                        break;
                    }
                } else { // 이미지 파일이 존재하면 progress 갱신만 해준다.
                    downloadCount++;
                    rdb.publishProgress(downloadCount);
                }
                // Point the image reference in the HTML at the local copy
                html = html.replace(pageProperty.getImagePath(), "Image/" + fileName);
            }

            if (rdb.isCancelled()) {
                return false;
            }

            for (int snd = 1; snd <= 2; snd++ ) {
                String sndUrl = pageProperty.getSoundPath(snd);
                if (sndUrl.length() > 0 && sndUrl.lastIndexOf("/") > 0 && sndUrl.lastIndexOf("/") < sndUrl.length()) {
                    String fileName = sndUrl.substring(sndUrl.lastIndexOf("/") + 1);

                    File imgFile = new File(sndDir, fileName);
                    if (!imgFile.exists()) {
                        if (rdb.downloadFile(httpClient, util, pageProperty.getSoundPath(snd), sndDir, fileName)) {
                            downloadCount++;
                            rdb.publishProgress(downloadCount);
                            if (AppConfig.isDebugResourceCheckLogPrint()) {
                                Logg.i(LOG_TAG, "Sound File Download : " + fileName);
                            }

                        } else {
                            status = false;
                            // This break leaves only the sound loop, so later pages are still
                            // processed. The false status makes the method return false after the
                            // page loop.
                            break;
                        }
                    } else {
                        downloadCount++;
                        rdb.publishProgress(downloadCount);
                    }
                    // The page now holds the absolute local path for this slot.
                    pageProperty.setSoundLocalPath(snd, imgFile.getAbsolutePath());
                } else {
                    // An empty or unusable sound slot is pointed at the shared mute file under
                    // resourceDir/common/sound. It still counts as one progress step, which keeps
                    // the count in line with the three-per-page maximum.
                    pageProperty.setSoundLocalPath(snd,  resourceDir.getAbsolutePath() + "/common/sound/mute.mp3");
                    downloadCount++;
                    rdb.publishProgress(downloadCount);
                }
                if (rdb.isCancelled()) {
                    return false;
                }
            }
        }

        if (!status) {
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=============[ Finish Image/Sound File Download ]===========");
        }

        try {

            // Overwrites the downloaded Ebook.html with the copy whose page image URLs point into
            // Image/. This is the last write, so a failure here returns false even though all
            // media are present.
            FileOutputStream fileOutputStream1 = new FileOutputStream(new File(rootDirFile, "Ebook.html"));
            fileOutputStream1.write(html.getBytes());
            fileOutputStream1.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }


        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Ebook.html Copy...");
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=======================[ Finish Recource Download : " + rootDirFile.getName() + " ]=======================");
        }

        return true;
    }
}
