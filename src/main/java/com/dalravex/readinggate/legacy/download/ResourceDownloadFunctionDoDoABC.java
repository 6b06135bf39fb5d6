/*
 * Installs Pre-K style content under installDir: a shared "common" library unpacked from a zip,
 * plus per-level image and sound files. contentsDownload asks the server for the level's resource
 * list and common version. If common is missing or outdated and the bundled asset zip has the same
 * version, it copies and unpacks that zip. It then downloads each image and sound URL into the
 * uppercased level folder, reporting progress through the bridge. Marker files written last
 * (Info.json for common, Book.json for a level) list the installed files, and the two install
 * checks read them back to decide what is already complete.
 */
package com.dalravex.readinggate.legacy.download;

import android.content.res.AssetManager;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceDownloadFunctionDoDoABC {

    private static final String LOG_TAG = "Lumo_DoDoABCDownloadExec";

    /**
     * Size in bytes of every copy buffer, and the unit used to turn a byte count into a progress
     * maximum.
     */
    private static final int BUFFER_SIZE = 8*1024;

    public static boolean isDownloadCompleted() {

        // 항상 false 반환
        return false;
    }

    /**
     * 컨텐츠 라이브러리(commom) 설치 검사
     * @param installDir    설치 경로
     * @param commonVer     설치할 common.zip version
     * @return true:설치완료, false:설치해야함.
     */
    private static boolean isCommonInstailed(File installDir, String commonVer) {

        // An empty or null version from the server can never match, so common is reported as not
        // installed.
        if(Util.isEmpty(commonVer)) {
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=======================[ Start Check Resource Pre K Common ]=======================");
        }

        // 폴더 확인
        File commonDir = new File(installDir, "common");
        if (!commonDir.exists()) {
            return false;
        }
        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "PreK : Common Folder Exist Ok");
        }

        // 다운로드 완료 flag 확인
        File downloadCompleteFlag = new File(commonDir, "Info.json");
        // installPreKCommon writes Info.json only after every zip entry has been extracted, so its
        // absence means the unpack never finished.
        if (!downloadCompleteFlag.exists()) {
            return false;
        }
        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "PreK : Info.json Exist Ok");
        }

        //common.zip version 비교
        boolean installVer=true;
        // Info.json must have a "version" equal to the server's common_ver. A missing key or an
        // unreadable file counts as a mismatch and means reinstall.
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode infoJson = objectMapper.readTree(downloadCompleteFlag);
            if(infoJson.get("version")!=null){
                installVer = commonVer.equals(infoJson.get("version").asText());
            }else{
                installVer=false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            installVer=false;
        }
        if(!installVer){
            return false;
        }


        //Info.json의 file list 파일의 존재
        boolean isFileLis=true;
        // Every name in the "file" array is resolved against commonDir and must exist. A missing
        // "file" key returns false at once, while an empty array passes.
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode infoJson = objectMapper.readTree(downloadCompleteFlag);
            JsonNode files = infoJson.get("file");
            if(files==null)return false;
            for(int i=0;i<files.size();i++){
                File f = new File(commonDir,files.get(i).asText());
                if(!f.exists()){
                    isFileLis=false;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            isFileLis=false;
        }
        if(AppConfig.isDebugResourceCheckLogPrint() && isFileLis) {
            Logg.i(LOG_TAG, "PreK : FileList Exist Ok");
        }


        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=======================[ Finish Check Resource Pre K Common ]=======================");
        }

        return isFileLis;
    }

    /**
     * 컨텐츠 설치 검사
     * @param installDir    설치 경로
     * @param levelName     설치할 컨텐츠 명
     * @return true:설치완료, false:설치해야함.
     */
    private static boolean isContentsInstalled(File installDir, String levelName) {

        // Content is stored under the uppercased level name, the same folder contentsDownload
        // creates, so "abc" is looked up as installDir/ABC.
        String logName=levelName.toUpperCase();

        File contentsDir = new File(installDir, logName);
        if (!contentsDir.exists()) {
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=======================[ Start Check Resource Pre K " + logName + " ]=======================");
        }

        // contentsDownload writes Book.json only after every image and sound has been fetched, so
        // it marks a finished level.
        File downloadCompleteFlag = new File(contentsDir, "Book.json");
        if (!downloadCompleteFlag.exists()) {
            return false;
        }
        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Pre K : Book.json Exist ok.");
        }

        // [Contents]/[levelName]/img 폴더 확인
        File imgDir = new File(contentsDir, "img");
        if (!imgDir.exists()) {
            return false;
        }
        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Pre K : img Folder Exist ok.");
        }

        // [Contents]/[levelName]/sound 폴더 확인
        File soundDir = new File(contentsDir, "sound");
        if (!soundDir.exists()) {
            return false;
        }
        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Pre K : sound Folder Exist ok.");
        }


        //Book.json 파일의 모든 컨텐츠가 존재하는지 확인
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            JsonNode bookJson = objectMapper.readTree(downloadCompleteFlag);

            //img 체크
            JsonNode images = bookJson.get("img");
            // The "img" and "sound" arrays hold the local relative paths that contentsDownload
            // recorded, such as "page1/a.png", and each is checked under imgDir or soundDir.
            for(int i=0;i<images.size();i++){
                File f = new File(imgDir, images.get(i).asText());
                if (!f.exists()) {
                    return false;
                }
            }

            //사운드 체크
            JsonNode sounds = bookJson.get("sound");
            for(int i=0;i<sounds.size();i++){
                File f = new File(soundDir, sounds.get(i).asText());
                if (!f.exists()) {
                    return false;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Pre K : Image and Sound File Exist ok.");
        }

        if(AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=======================[ Finish Check Resource Pre K " + logName + " ]=======================");
        }

        return true;
    }

    /**
     * 컨텐츠 다운로드
     * @param workerBridge          진행 상태 / 파일 다운로드 처리
     * @param installDir            설치 경로
     * @param contentName           레벨명
     * @param assetManager          assets 의 common.zip 복사에 사용
     * @param isInCommonInstailed   true 이면 common 설치를 건너뜀
     * @param isSkipContents        true 이면 컨텐츠 다운로드를 건너뜀
     * @return 성공 여부
     */
    public static boolean contentsDownload(ResourceDownloadBridge workerBridge, File installDir, String contentName, String contentTitle, String contentId, String contentMetaId, String contentDownloadUrl, AssetManager assetManager, boolean isInCommonInstailed, boolean isSkipContents) {

        // A path inside the APK assets, not on the device file system; it is opened with
        // assetManager below.
        File TEST_PREK_COMMOM_INFO_PATH_INFO = new File("PreKResource/version.txt");        //AssetManager form /assets/PreKResource

        File finalInstallDir = installDir;
        boolean isSuccess = false;

        // A new client, mapper and copier are made for each call, and the same client is reused
        // for every file of this download.
        OkHttpClient okHttpClient = new OkHttpClient();
        FileCopyUtil fileCopyUtil = new FileCopyUtil();
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            // 서버에서 프리K 리소스 정보 받아오기
            NetOkRequest requestPrekResources = ReadinggateAPI.getPreKResource();
            requestPrekResources.addParameter("levelName", contentName);

            Response responsePrekResources = okHttpClient.newCall(requestPrekResources.getRequest()).execute();

            JsonNode paramsNode = null;
            if(responsePrekResources.isSuccessful()) {
                JsonNode resultNode = objectMapper.readTree(responsePrekResources.body().string().trim());

                // Only a result_cd of "0" counts as success, and only the first element of "data"
                // is used. Any other reply leaves isSuccess false, so the method returns false
                // without touching disk.
                if(resultNode.get("result") != null && resultNode.get("result").get("result_cd").asText().equals("0")) {
                    paramsNode = resultNode.get("data").get(0);
                    isSuccess = true;
                }
            }
            responsePrekResources.close();

            if(isSuccess && paramsNode != null){

                paramsNode.get("common_path").asText();
                // The server's common version; it is compared with both the installed Info.json
                // and the bundled assets' version.txt.
                String commonVer = paramsNode.get("common_ver").asText();

                // A true isInCommonInstailed skips the common step entirely. Otherwise the bundled
                // zip is used only when its version.txt common_ver equals the server's version. If
                // they differ, no common is installed here and the content download still goes
                // ahead.
                if(!isInCommonInstailed && !isCommonInstailed(finalInstallDir, commonVer)) {
                    // common 이 설치되어 있지 않으면 assets 의 common.zip 버전이 같을 때 복사 후 설치
                    InputStream preKVersionAL = assetManager.open(TEST_PREK_COMMOM_INFO_PATH_INFO.getPath());
                    boolean useAssets = false;
                    try {
                        // An empty version.txt leaves useAssets false, so the bundled zip is not
                        // copied.
                        if (preKVersionAL.available() > 0) {
                            ObjectMapper objectMapperPreKVersion = new ObjectMapper();
                            JsonNode preKVersionInfoJson = objectMapperPreKVersion.readTree(preKVersionAL);
                            if (preKVersionInfoJson.get("common_ver") != null) {
                                String assetVersion = preKVersionInfoJson.get("common_ver").asText();
                                useAssets = assetVersion.equals(commonVer);
                            }
                        }
                    } finally {
                        preKVersionAL.close();
                    }

                    //assets에서 복사
                    if (useAssets && copyPreKCommon(workerBridge, finalInstallDir, "pkCommon_TMP.zip", assetManager)) {
                        installPreKCommon(workerBridge, finalInstallDir, new File(finalInstallDir, "pkCommon_TMP.zip"), commonVer, objectMapper);
                    }
                }

                // A skip or an already-installed level returns with isSuccess still true from the
                // server step.
                if (isSkipContents || isContentsInstalled(finalInstallDir, contentName)) {
                    Logg.i("lumo PreKDown", "Downloaded contents.");
                } else {

                    // From here on finalInstallDir is the level's own folder, which matches the
                    // lookup in isContentsInstalled.
                    String contentsNameStr = contentName.toUpperCase();
                    finalInstallDir = new File(finalInstallDir, contentsNameStr);
                    if (!finalInstallDir.exists()) {
                        finalInstallDir.mkdirs();
                    }

                    //Image
                    Logg.i("lumo PreKDown", "==========================[  Image  ]======================");
                    File finalImgDir = new File(finalInstallDir, "img");

                    if(!finalImgDir.exists()){
                        finalImgDir.mkdirs();
                    }

                    JsonNode imageArray = paramsNode.get("image");
                    ArrayList<String> localImgPathAL = new ArrayList<>(imageArray.size());
                    // The maximum is the number of listed URLs, including any that are skipped
                    // below, so the last published value can stay below it.
                    workerBridge.setMaxProgress(imageArray.size());
                    workerBridge.publishProgress(0);
                    int progressC = 0;


                    for(int i = 0; i < imageArray.size(); i++){
                        final String imgPathStr = imageArray.get(i).asText();

                        Logg.d("lumo PreKDown", "ImagePath: " + imgPathStr);

                        // Only the text between the first and second "img/" is kept. For example,
                        // ".../book/img/page1/a.png" gives "page1/a.png". A URL with no "img/", or
                        // one that ends in "img/", yields one element and is skipped.
                        String[] imgPathSplitStrArr = imgPathStr.split("img/");


                        if(imgPathSplitStrArr.length <= 1){
                            continue;
                        }

                        String localImgPath = imgPathSplitStrArr[1];
                        // Paths that resolve outside the img folder, such as "../x.png", are
                        // skipped and do not appear in Book.json.
                        if(!isInsideDir(finalImgDir, new File(finalImgDir, localImgPath))){
                            continue;
                        }
                        localImgPathAL.add(localImgPath);
                        Logg.v("lumo PreKDown", "LocalPath: " + localImgPath);

                        File dest = finalImgDir;
                        String fileName;

                        // A relative path with folders is split at its last "/". For "page1/a.png"
                        // the file is saved as "a.png" in img/page1, and that folder is created
                        // first.
                        if(localImgPath.contains("/")){
                            // 하위 폴더가 있는 경우
                            dest = new File(finalImgDir, localImgPath.substring(0, localImgPath.lastIndexOf("/")));
                            if(!dest.exists()){
                                dest.mkdirs();
                            }
                            fileName = localImgPath.substring(localImgPath.lastIndexOf("/") + 1);
                        }else{

                            fileName = localImgPath;
                        }


                        Logg.v("lumo PreKDown", "Target Directory: " + dest.getAbsolutePath());
                        Logg.v("lumo PreKDown", "FileName: " + fileName);

                        // The first failed file stops the loop. Files already saved stay on disk,
                        // but Book.json is not written, so the next check sees the level as not
                        // installed and fetches it again.
                        if(!workerBridge.downloadFile(okHttpClient, fileCopyUtil, imgPathStr, dest, fileName)){
                            isSuccess = false;
                            break;
                        }
                        progressC++;
                        workerBridge.publishProgress(progressC);
                    }
                    Logg.i("lumo PreKDown", "=============================================================");


                    if(!isSuccess){
                        return false;
                    }else{

                        // Cancellation is checked only here, after the whole image list has been
                        // processed, not between files.
                        if(workerBridge.isCancelled()){
                            //이미지를 받다 취소함~
                            return false;
                        }
                    }


                    //Sound
                    Logg.i("lumo PreKDown","==========================[  Sound  ]========================");
                    File finalSoundDir = new File(finalInstallDir, "sound");

                    if(!finalSoundDir.exists()){
                        finalSoundDir.mkdirs();
                    }

                    //파일명 생성을위한 로컬 사운드 리스트 생성
                    JsonNode soundArray = paramsNode.get("sound");
                    ArrayList<String> localSoundPathAL2 = new ArrayList<>(soundArray.size());
                    workerBridge.setMaxProgress(soundArray.size());
                    workerBridge.publishProgress(0);
                    int progressC2 = 0;


                    for(int i = 0; i < soundArray.size(); i++){
                        final String soundPathStr = soundArray.get(i).asText();
                        // Sounds follow the image rules with "sound/" as the split marker. For
                        // example, ".../book/sound/p1/b.mp3" is saved as b.mp3 in sound/p1.
                        String[] soundPathSplitStrArr = soundPathStr.split("sound/");


                        Logg.d("lumo PreKDown", "SoundPath: " + soundPathStr);

                        if(soundPathSplitStrArr.length <= 1){
                            continue;
                        }

                        String localSoundPath = soundPathSplitStrArr[1];
                        // Paths that escape the sound folder are skipped, just as for images.
                        if(!isInsideDir(finalSoundDir, new File(finalSoundDir, localSoundPath))){
                            continue;
                        }
                        localSoundPathAL2.add(localSoundPath);
                        Logg.v("lumo PreKDown", "LocalPath: " + localSoundPath);


                        File dest = finalSoundDir;
                        String fileName;

                        if(localSoundPath.contains("/")){
                            dest = new File(finalSoundDir, localSoundPath.substring(0, localSoundPath.lastIndexOf("/")));
                            if(!dest.exists()){
                                dest.mkdirs();
                            }
                            fileName = localSoundPath.substring(localSoundPath.lastIndexOf("/") + 1);
                        }else{

                            fileName = localSoundPath;
                        }


                        Logg.v("lumo PreKDown", "Target Directory: " + dest.getAbsolutePath());
                        Logg.v("lumo PreKDown", "FileName: " + fileName);

                        // As with images, one failed sound ends the loop and leaves the level
                        // without its Book.json marker.
                        if(!workerBridge.downloadFile(okHttpClient, fileCopyUtil, soundPathStr, dest, fileName)){
                            isSuccess = false;
                            break;
                        }
                        progressC2++;
                        workerBridge.publishProgress(progressC2);
                    }
                    Logg.i("lumo PreKDown", "=============================================================");

                    if(!isSuccess){
                        return false;
                    }else{

                        if(workerBridge.isCancelled()){
                            //소리를 받다 취소함~
                            return false;
                        }
                    }

                    // Book.json 생성
                    ObjectNode objectNode = objectMapper.createObjectNode();
                    objectNode.putPOJO("img", localImgPathAL);
                    objectNode.putPOJO("sound", localSoundPathAL2);
                    objectNode.put("LevelName", contentName);

                    String jsonString = objectMapper.writeValueAsString(objectNode);
                    Logg.d("lumo json", jsonString);

                    final FileOutputStream fileOutputStream = new FileOutputStream(new File(finalInstallDir, "Book.json"));
                    fileOutputStream.write(jsonString.getBytes());
                    fileOutputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess=false;
        }

        return isSuccess;
    }



    /**
     * 서버에서 Common.zip을 설치 위치에 다운로드 함
     * @param workerBridge
     * @param installDir         설치 경로
     * @param downloadFileName   저장할 파일명
     * @param contentDownloadUrl 다운로드 url
     * @param okHttpClient
     * @return 성공 여부
     */
    private static boolean downloadPreKCommon(ResourceDownloadBridge workerBridge, File installDir, String downloadFileName, String contentDownloadUrl, OkHttpClient okHttpClient){

        Logg.i("lumo PreKDown","==========================[  Start PK Common Download  ]========================");
        boolean isSuccess = false;

        try {

                Request requestFile = new Request.Builder().url(contentDownloadUrl).build();
                Response responseFile = okHttpClient.newCall(requestFile).execute();

                if(responseFile.isSuccessful()) {
                    String contentLength = responseFile.headers().get("Content-Length");
                    long maxSize = (contentLength == null || contentLength.length() <= 0) ? BUFFER_SIZE : Long.parseLong(contentLength);

                    Logg.e("lumo size", "Content length: " + maxSize);

                    workerBridge.setMaxProgress((int) (maxSize / BUFFER_SIZE));
                    workerBridge.publishProgress(0);
                    int readCount = 0;
                    int chunkSize = 0;

                    final File pkCommonFile = new File(installDir, downloadFileName);
                    final FileOutputStream pkCommonFileOutputStream = new FileOutputStream(pkCommonFile);
                    final InputStream pkCommonFileInputStream = responseFile.body().byteStream();


                    final byte[] bufferArr = new byte[BUFFER_SIZE];
                    do {
                        chunkSize = pkCommonFileInputStream.read(bufferArr);
                        if (chunkSize != -1) {
                            pkCommonFileOutputStream.write(bufferArr, 0, chunkSize);
                        }
                        readCount++;
                        workerBridge.publishProgress(readCount);
                    } while (chunkSize != -1);
                    pkCommonFileOutputStream.close();
                    pkCommonFileInputStream.close();

                    isSuccess = true;
                }
                responseFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logg.i("lumo PreKDown","==========================[  End PK Common Download  ]==========================");

        return isSuccess;
    }

    /**
     * assets 의 Common.zip을 설치 위치에 복사 함
     * @param workerBridge
     * @param installDir         설치 경로
     * @param downloadFileName   저장할 파일명
     * @param assetManager       assets 접근용
     * @return 성공 여부
     */
    private static boolean copyPreKCommon(ResourceDownloadBridge workerBridge, File installDir, String downloadFileName, AssetManager assetManager){

        Logg.i("lumo PreKDown","==========================[  Start PK Common Copy  ]========================");
        boolean isSuccess = true;

        try {

            // Always reads the fixed asset path PreKResource/common.zip; downloadFileName only
            // names the copy.
            final InputStream pkCommonFileInputStream = assetManager.open("PreKResource/common.zip");
            try {
                // available() is used as the size estimate. For 100000 bytes the maximum is 12,
                // but each read of up to 8192 bytes is counted, plus the final end-of-stream read,
                // so the published count can go past the maximum (14 if every read fills the
                // buffer).
                long maxSize = pkCommonFileInputStream.available();

                Logg.e("lumo size", "Content length: " + maxSize);

                workerBridge.setMaxProgress((int) (maxSize / BUFFER_SIZE));
                workerBridge.publishProgress(0);
                int readCount = 0;
                int chunkSize = 0;

                final File pkCommonFile = new File(installDir, downloadFileName);
                final FileOutputStream pkCommonFileOutputStream = new FileOutputStream(pkCommonFile);
                try {
                    final byte[] bufferArr = new byte[BUFFER_SIZE];
                    do {
                        chunkSize = pkCommonFileInputStream.read(bufferArr);
                        if (chunkSize != -1) {
                            pkCommonFileOutputStream.write(bufferArr, 0, chunkSize);
                        }
                        readCount++;
                        workerBridge.publishProgress(readCount);
                    } while (chunkSize != -1);
                } finally {
                    // The nested finally blocks close the output and input streams even when a
                    // read or write throws. The exception then reaches the catch and gives false.
                    pkCommonFileOutputStream.close();
                }
            } finally {
                pkCommonFileInputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }

        Logg.i("lumo PreKDown","==========================[  End PK Common Copy  ]==========================");

        return isSuccess;

    }

    /**
     * 컨텐츠 라이브러리 설치 와 설치완료 버전 기록
     * @param workerBridge
     * @param installDir            설치 경로
     * @param commonZip             설치할 common zip 파일
     * @param currentCommonVersion  기록할 common 버전
     * @param objectMapper
     * @return 성공 여부
     */
    private static boolean installPreKCommon(ResourceDownloadBridge workerBridge, File installDir, File commonZip, String currentCommonVersion, ObjectMapper objectMapper) {
        Logg.i("lumo PreKDown","==========================[  Start PK Common UnZip  ]========================");

        boolean isSuccess = true;
        try {
            // An existing common folder is removed first so that files from an older version
            // cannot stay behind and pass the Info.json file check.
            File commonDir = new File(installDir, "common");
            if (commonDir.exists()) {

                deleteDirectoryAllFile(commonDir);
                commonDir.mkdirs();
            }

            commonDir.mkdirs();

            ArrayList<String> imgFileNameAL = new ArrayList<>();

            // The zip is opened as a ZipFile only to count its entries for the progress maximum,
            // and the actual extraction then streams it.
            ZipFile zipFile = new ZipFile(commonZip);
            int maxSize = zipFile.size();
            zipFile.close();

            Logg.e("lumo size", "Zip Entry Size: " + maxSize);
            workerBridge.setMaxProgress(maxSize);

            workerBridge.publishProgress(0);

            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(commonZip));
            try {
                ZipEntry entry;
                int progressC = 0;
                do {
                    entry = zipInputStream.getNextEntry();
                    // Entries whose names resolve outside commonDir, such as "../x", are skipped
                    // but still advance the progress count.
                    if (entry != null && isInsideDir(commonDir, new File(commonDir, entry.getName()))) {
                        final File file = new File(commonDir, entry.getName());
                        Logg.d("lumo PreKDown", "zip Entry: " + file.getAbsolutePath());

                        if(entry.isDirectory()){

                            if(!file.isDirectory()){
                                file.mkdirs();
                            }

                        }else{
                            // Each extracted file name becomes part of Info.json's "file" list,
                            // which isCommonInstailed checks against commonDir.
                            imgFileNameAL.add(entry.getName());

                            // Creates the parent directory when no earlier directory entry did.
                            file.getParentFile().mkdirs();
                            FileOutputStream fos = new FileOutputStream(file, false);
                            try {
                                byte [] buffer = new byte[BUFFER_SIZE];
                                int chunkSize;
                                do {
                                    chunkSize = zipInputStream.read(buffer);
                                    if(chunkSize != -1) {
                                        fos.write(buffer, 0, chunkSize);
                                    }
                                }while (chunkSize != -1);
                            } finally {
                                fos.close();
                            }
                            zipInputStream.closeEntry();
                        }
                    }

                    // The count also advances for the final null entry, so a zip with 3 entries
                    // publishes 1 through 4 against a maximum of 3.
                    progressC++;
                    workerBridge.publishProgress(progressC);
                } while (entry != null);
            } finally {
                zipInputStream.close();
            }

            {
                //Info.json 생성
                Map<String, Object> objectHashMap = new HashMap<>();
                objectHashMap.put("version",currentCommonVersion);
                objectHashMap.put("file",imgFileNameAL);
                final String infoJsonStr = objectMapper.writeValueAsString(objectHashMap);
                Logg.d("lumo json", infoJsonStr);

                final FileOutputStream infoJsonFseop = new FileOutputStream(new File(commonDir, "Info.json"));
                infoJsonFseop.write(infoJsonStr.getBytes());
                infoJsonFseop.close();
            }

            // The temporary zip is deleted only on this success path; after an exception it stays
            // in installDir.
            commonZip.delete();

        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }

        Logg.i("lumo PreKDown","==========================[  End PK Common UnZip  ]==========================");

        return isSuccess;
    }

    /**
     * 대상 경로가 기준 폴더 안에 있는지 확인
     * @param baseDir 기준 폴더
     * @param target  확인할 경로
     * @return true: 기준 폴더 내부
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        // Canonical paths resolve "." and ".." and symlinks before the comparison, and an
        // IOException from resolving them goes to the caller.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator stops prefix matches: with a base of /a/img, the target
        // /a/img2/x does not match, and neither does /a/img itself.
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * 해당 부분에서만 사용하는 간단 구현
     * @param dir 삭제할 폴더
     */
    private static void deleteDirectoryAllFile(final File dir) {

        // Deletes depth-first, because a directory can only be deleted once it is empty. listFiles
        // gives null when dir is not a directory or cannot be read, and failed deletes are
        // ignored.
        File[] subFiles = dir.listFiles();
        if (subFiles != null) {
            for (File f : subFiles) {
                if (f.isDirectory()) {
                    deleteDirectoryAllFile(f);
                } else {
                    f.delete();
                }
            }
        }

        if (dir.exists()) {
            dir.delete();
        }
    }
}
