/*
 * Downloads and checks the local copy of an e-book. The files go into rootDir/levelName_bookId:
 * Book.json, thumbnail.jpg, Ebook.html, and Image and Sound folders. contentsDownload runs as a
 * fixed sequence. It fetches the book JSON from the API and saves it, downloads the thumbnail, and
 * re-reads Book.json into page data. It then downloads the HTML and fetches each page's image and
 * two sounds. Finally it rewrites the HTML to point image URLs at the local Image folder. The
 * sequence stops with false at the first failed stage and at each cancellation check.
 * isDownloadCompletedImpl checks the same layout, so an already complete directory is never
 * downloaded again.
 */
package com.dalravex.readinggate.legacy.util;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.StoryPageData;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.util.ResourceDownloadManager.RequestParams;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

class ResourceEBookDownloadTask extends ResourceDownloadTask {

    private static final String LOG_TAG = "Wii_ResourceEBookDownloadTask";

    /**
     * Checks only that the structure exists: the directory, a Book.json that parses with a
     * matching BookId, the Image and Sound folders, and Ebook.html. It does not check individual
     * image or sound files.
     */
    static boolean isDownloadCompletedImpl(File rootDir, String levelName, String bookId) {
        if (rootDir == null || levelName == null || bookId == null) {
            return false;
        }

        String resource_dir_name = rootDir.getAbsolutePath() + "/" + levelName + "_" + bookId;

        File resDir = new File(resource_dir_name);

        if(!resDir.exists()) {
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "=======================[ Start Check Resource EBook : " + resource_dir_name + " ]=======================");

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "EBook : resDir Exist ok.");

        File bookJson = new File(resDir, "Book.json");
        if(!bookJson.exists()) {
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "EBook : Book.json Exist ok.");

        ObjectMapper objectMapper = new ObjectMapper();

        try {
            JsonNode root = objectMapper.readTree(new File(resDir, "Book.json"));

            JsonNode ebook_list_obj = root.get("ebook");
            if (ebook_list_obj == null || root.get("BookId") == null) {
                return false;
            }

            // Each page is parsed only to confirm it can be parsed; the objects are discarded. An
            // IOException here makes the book count as not downloaded.
            for (int i = 0; i < ebook_list_obj.size(); i++) {
                StoryPageData storyPageData = new StoryPageData();
                storyPageData.parseJson(ebook_list_obj.get(i));
            }

            // A Book.json left by a different book in the same directory name fails here.
            String jsonBookId = root.get("BookId").asText();
            if( !bookId.equals(jsonBookId) ){
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "EBook : Book.json Parsing ok.");

        File imgDir = new File(resDir, "Image");
        if(!imgDir.exists()) {
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "EBook : imgDir Exist ok.");

        File sndDir = new File(resDir, "Sound");
        if(!sndDir.exists()) {
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "EBook : sndDir Exist ok.");

        File htmlFile = new File(resDir, "Ebook.html");
        if(!htmlFile.exists()) {
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "EBook : html File Exist ok.");

        return true;
    }

    /**
     * @param params 다운로드할 컨텐츠 정보
     * @return 다운로드 성공 여부
     */
    @Override
    boolean contentsDownload(RequestParams params) {
        if(params == null || !params.isAvailable()) {
            return false;
        }

        // Returns true without any network access when the existing directory already passes the
        // structure check.
        if(isDownloadCompletedImpl(params.rootDir, params.levelName, params.bookId)) {
            return true;
        }

        OkHttpClient client = new OkHttpClient();
        FileCopyUtil fileCopyUtil = new FileCopyUtil();
        ObjectMapper objectMapper = new ObjectMapper();

        String resource_dir_name =  params.levelName + "_" + params.bookId;
        File contentsResourceDir = new File(params.rootDir, resource_dir_name);

        if(!contentsResourceDir.exists()) {
            contentsResourceDir.mkdirs();
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "=======================[ Start Recource Download : " + resource_dir_name + " ]=======================");

        boolean result = true;

        //통신 완료 후 나오는 Book.json을 mBookJsonNode에 저장
        boolean downloadBookJson_RestartFlag = false;
        ObjectNode mBookJsonNode = null;

        ////////////////////////////////////////////////////////
        // Book Json 다운로드 받아오기 ==============================================>
        ////////////////////////////////////////////////////////
        try {
            // The JSON response must carry result.result_cd equal to "0". In that case only the
            // first element of its data array is kept as the book description.
            NetOkRequest request = ReadinggateAPI.getResources();

            request.addParameter("BookId", params.bookId);
            request.addParameter("LevelRoundId", params.levelRoundId);

            Response response = client.newCall(request.getRequest()).execute();

            if(response.isSuccessful() && response.body() != null) {
                JsonNode resultObj = objectMapper.readTree(response.body().string().trim());
                JsonNode resultCode = resultObj.get("result");

                if(resultCode != null) {
                    // result_cd = 0 정상 처리됨
                    if(resultCode.get("result_cd").asText().equals("0")) {
                        downloadBookJson_RestartFlag = true;
                        mBookJsonNode = (ObjectNode)resultObj.get("data").get(0); // data 배열의 첫 항목
                    }
                }
            }
            response.close();

            // 서버 에러 처리 됨.
            if(!downloadBookJson_RestartFlag) {
                // A non-2xx response, a missing result object or a non-zero result code all end
                // here, and the method then returns false before any file is fetched.
                result = false;
            }
            else if(mBookJsonNode != null) {
                // LevelName and the passed-through Title are added to the server JSON before it is
                // saved, so Book.json holds more than the response itself.
                mBookJsonNode.put("LevelName", params.levelName);
                mBookJsonNode.put("Title", Util.UrlEncoding(params.title));
                FileOutputStream bookJsonStream = new FileOutputStream(new File(contentsResourceDir, "Book.json"));
                try {
                    bookJsonStream.write(mBookJsonNode.toString().getBytes());
                } finally {
                    bookJsonStream.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        if(!result) {
            return false;
        }

        if(isCancelled()) {
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "Book.json Donwload...");

        // maxProgress is still 100 at this point, so this reports 1%.
        publishProgress(1);

        ////////////////////////////////////////////////////////
        // 컨텐츠가 들어있는 thumbnail 다운로드 받기 ======================>
        ////////////////////////////////////////////////////////
        result = downloadFile(client, fileCopyUtil, params.surfaceImagePath, contentsResourceDir, "thumbnail.jpg");

        // The thumbnail is required: if surfaceImagePath cannot be fetched, the whole download
        // fails.
        if(!result) {
            return false;
        }

        if(isCancelled()) {
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "thumbnail.jpg Donwload...");

        ////////////////////////////////////////////////////////
        // Book.json 파일 읽기 ===============================================>
        ////////////////////////////////////////////////////////
        // 저장한 Book.json 파일을 다시 읽어 페이지 정보를 만든다.
        List<StoryPageData> datas = new ArrayList<>();

        ObjectMapper objectMapper2 = new ObjectMapper();

        try {
            // The saved file is re-read rather than reusing mBookJsonNode, so the page list comes
            // from exactly what is on disk. It must still contain "ebook" and a BookId that
            // matches the request.
            JsonNode root = objectMapper2.readTree(new File(contentsResourceDir, "Book.json"));

            JsonNode ebook_list_obj = root.get("ebook");
            if (ebook_list_obj == null || root.get("BookId") == null) {
                return false;
            }


            for (int i = 0; i < ebook_list_obj.size(); i++) {
                StoryPageData data = new StoryPageData();
                data.parseJson(ebook_list_obj.get(i));
                datas.add(data);
            }

            String bookId = root.get("BookId").asText();

            result = params.bookId.equals(bookId);

        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        if(!result) {
            return false;
        }

        if(isCancelled()) {
            return false;
        }

        ////////////////////////////////////////////////////////
        // 컨텐츠가 들어있는 html 다운로드 받기 ======================>
        ////////////////////////////////////////////////////////
        StringBuilder html = new StringBuilder();


        // Only the first six pages are processed. For example, 10 pages give size 6 and
        // maxProgress 2 + 6*2 = 14, so publishProgress(2) shows 14%.
        int size = datas.size();
        if( datas.size() >=6 ) size = 6;
        // 진행률 최대값: 기본 파일 2개 + 페이지 수 * 2
        setMaxProgress( 2 + (size * 2) );
        publishProgress(2);

        // The HTML is downloaded straight into Ebook.html, then read back into memory so its image
        // URLs can be replaced later.
        result = downloadFile(client, fileCopyUtil, ReadinggateAPI.getStudyStoryUrl(params.bookId, params.levelRoundId, params.isTablet), contentsResourceDir, "Ebook.html");

        if( result ) {
            try {
                FileInputStream fileInputStream = new FileInputStream(new File(contentsResourceDir, "Ebook.html"));
                try {

                // available() is used as the whole file size, and a single read fills the buffer.
                // Bytes are decoded with the platform default charset, the same one getBytes uses
                // when the file is rewritten.
                int size2 = fileInputStream.available();

                String html_str = "";
                if( size2 > 0 ) {
                    byte[] buf = new byte[size2];
                    if (fileInputStream.read(buf) != -1)
                        html_str = new String(buf);
                }
                html.append(html_str);
                } finally {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }

        // A zero-length or unreadable HTML file counts as a failure even when the HTTP download
        // succeeded.
        if( html.toString().equals("") ) result = false;

        if(!result) {
            return false;
        }

        ////////////////////////////////////////////////////////
        // 이미지/사운드 다운로드 받기 ==================================>
        ////////////////////////////////////////////////////////
        if(isCancelled()) {
            return false;
        }

        int ebookIndex = 3;

        // The range is reset for the per-page phase. With size 6 it becomes 3 + 12 = 15, and
        // publishProgress(3) shows 20%. The counter then grows once for each image and once for
        // each sound slot handled.
        setMaxProgress(ebookIndex + (size * 2));

        publishProgress(ebookIndex);

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "Ebook.html Donwload...");

        File imgDir = new File(contentsResourceDir, "Image");
        if(!imgDir.exists()) {
            imgDir.mkdirs();
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "Create Image Folder..");

        File sndDir = new File(contentsResourceDir, "Sound");
        if(!sndDir.exists()) {
            sndDir.mkdirs();
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "Create Sound Folder..");
        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "=============[ Start Image/Sound File Download ]===========");

        // Only the first size pages are used, so any pages beyond six keep their remote paths in
        // the HTML.
        for(int i = 0; i < size; i++ ){
            StoryPageData data = datas.get(i);

            ////////////////////
            //Image 파일 다운로드
            String url = data.getImagePath();

            // A path is used only if it is non-empty and has a "/" after its first character.
            // Otherwise the page has no image step and no progress increment.
            if( url.length()>0 && url.lastIndexOf("/") > 0 && url.lastIndexOf("/") < url.length() ) {

                String file_name = url.substring(url.lastIndexOf("/") + 1);

                File file = new File(imgDir, file_name);

                // A file that already exists is not downloaded again, so a retried download
                // resumes from the pages it has not yet fetched. It still advances progress.
                if (!file.exists()) {
                    // A failed image download stops the whole page loop, and the method returns
                    // false after it.
                    if (!downloadFile(client, fileCopyUtil, data.getImagePath(), imgDir, file_name)) {
                        result = false;
                        break;
                    }

                    ++ebookIndex;
                    publishProgress(ebookIndex);

                    if (AppConfig.isDebugResourceCheckLogPrint())
                        Logg.i(LOG_TAG, "Image File Download : " + file_name);
                } else {
                    ++ebookIndex;
                    publishProgress(ebookIndex);
                }

                // Every occurrence of the remote image URL in the HTML becomes the relative path
                // Image/<name>, so the saved page loads the local copy.
                html = new StringBuilder(html.toString().replace(data.getImagePath(), "Image/" + file_name));
            }

            // 다운로드 받던 중에 취소 버튼 눌림
            if(isCancelled()) {
                return false;
            }

            /////////////////////
            //Sound파일 다운로드
            for( int Soundi=1; Soundi<=2; Soundi++ ) {
                // Each page has two sound slots, numbered 1 and 2, and each slot is handled on its
                // own.
                url = data.getSoundPath(Soundi);
                if (url.length() > 0 && url.lastIndexOf("/") > 0 && url.lastIndexOf("/") < url.length()) {
                    String file_name2 = url.substring(url.lastIndexOf("/") + 1);

                    File file2 = new File(sndDir, file_name2);


                    //sound file
                    if (!file2.exists()) {
                        // 실패하면 이 페이지의 사운드 다운로드만 멈추고 다음 페이지로 넘어간다.
                        if (!downloadFile(client, fileCopyUtil, data.getSoundPath(Soundi), sndDir, file_name2)) {
                            // The break leaves only this page's sound loop, but result stays
                            // false, so the method still returns false once the page loop ends.
                            result = false;
                            break;
                        }

                        ++ebookIndex;
                        publishProgress(ebookIndex);

                        if (AppConfig.isDebugResourceCheckLogPrint())
                            Logg.i(LOG_TAG, "Sound File Download : " + file_name2);
                    } else {
                        ++ebookIndex;
                        publishProgress(ebookIndex);
                    }
                    data.setSoundLocalPath(Soundi, file2.getAbsolutePath());

                } else {
                    // A slot with no usable path points to mute.mp3 under rootDir/common/sound.
                    // That file is not downloaded here, and the slot still advances progress.
                    data.setSoundLocalPath(Soundi,params.rootDir.getAbsolutePath() + "/common/sound/mute.mp3");

                    ++ebookIndex;
                    publishProgress(ebookIndex);
                }
            }
            // 다운로드 받던 중에 취소 버튼 눌림
            if(isCancelled()) {
                return false;
            }
        }

        if(!result) {
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "=============[ Finish Image/Sound File Download ]===========");

        ///////////////////////
        // HTML 파일 만들기 ===========================================>
        ///////////////////////
        // 경로를 바꾼 콘텐츠 HTML을 저장
        try {
            // This overwrites the downloaded Ebook.html with the version that uses local image
            // paths. It runs only after every image and sound step has succeeded.
            FileOutputStream fileOutputStream = new FileOutputStream(new File(contentsResourceDir, "Ebook.html"));
            try {
                fileOutputStream.write(html.toString().getBytes());
            } finally {
                fileOutputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "Ebook.html Copy...");

        if(AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "=======================[ Finish Recource Download : " + resource_dir_name + " ]=======================");

        // Reaching this point means every stage succeeded and no cancellation was seen. AsyncTask
        // then passes true to onPostExecute.
        return true;
    }

}
