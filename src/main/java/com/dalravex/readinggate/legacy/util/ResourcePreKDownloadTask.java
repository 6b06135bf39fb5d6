/*
 * Downloads and installs the Pre K resources for one level under a root directory, and skips any
 * part already installed. contentsDownload asks the server for the level's data. Unless the
 * request says to skip them, it then fetches the shared common zip and unpacks it into a common
 * folder, and downloads each listed image and sound into a folder named after the upper-cased
 * level. Each part ends by writing a JSON manifest, Info.json for common and Book.json for the
 * level, which isCommonInstailed and isContentsInstalled later read to decide whether that part
 * can be skipped. isInsideDirectory keeps every written path inside its target folder.
 */
package com.dalravex.readinggate.legacy.util;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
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
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * setMaxProgress, publishProgress, isCancelled and downloadFile are inherited, and this class adds
 * only the Pre K checks and the download flow.
 */
class ResourcePreKDownloadTask extends ResourceDownloadTask {

    //Constants
    private static final String LOG_TAG = "Wii_ResourcePreKDownloadTask";

    /**
     * Treats common as installed only when rootDir/common/Info.json exists, its version text
     * equals commonVersion, and every name in its file array exists under common. An empty
     * commonVersion, a missing key or an unreadable JSON file all give false. Example: version "3"
     * on disk against commonVersion "4" returns false, which makes contentsDownload fetch the zip
     * again.
     */
    private static boolean isCommonInstailed(File rootPath, String commonVersion) {
        if( Util.isEmpty(commonVersion) ) return false;
        //Info.json check
        if( AppConfig.isDebugResourceCheckLogPrint() ) {
            Logg.i(LOG_TAG, "=======================[ Start Check Resource Pre K Common ]=======================");
        }
        File commonPath = new File(rootPath, "common");
        if( !commonPath.exists() ) return false;
        if( AppConfig.isDebugResourceCheckLogPrint() ) {
            Logg.i(LOG_TAG, "PreK : Common Folder Exist Ok");
        }

        File infoFile = new File(commonPath, "Info.json");
        if( !infoFile.exists() ) return false;
        if( AppConfig.isDebugResourceCheckLogPrint() ) {
            Logg.i(LOG_TAG, "PreK : Info.json Exist Ok");
        }

        boolean result = true;
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode jsonNode = mapper.readTree(infoFile);
            if( jsonNode.get("version") == null ) return false;
            if( !commonVersion.equals( jsonNode.get("version").asText() ) ) return false;

            JsonNode fileInfoNode = jsonNode.get("file");
            if( fileInfoNode == null ) return false;

            // The file list holds the zip entry names written by contentsDownload, so each one is
            // resolved relative to common, and the first missing file stops the loop.
            for(int i=0, size = fileInfoNode.size(); i<size ;++i) {
                File commonFile = new File(commonPath, fileInfoNode.get(i).asText() );
                if( !commonFile.exists() )  {
                    result = false;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        if( AppConfig.isDebugResourceCheckLogPrint() && result ) {
            Logg.i(LOG_TAG, "PreK : FileList Exist Ok");
        }

        if( AppConfig.isDebugResourceCheckLogPrint() ) {
            Logg.i(LOG_TAG, "=======================[ Finish Check Resource Pre K Common ]=======================");
        }

        return result;

    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the check. The separator
     * suffix stops a sibling that shares a prefix from passing. With base /r/common,
     * /r/common/a.png passes, while /r/common2/a.png fails, and /r/common/../x.png (canonical
     * /r/x.png) fails too.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Upper-cases levelName to find the folder, the same way contentsDownload names it. It then
     * requires Book.json, img and sound to exist, and every name in Book.json's img and sound
     * arrays to exist inside the matching folder. Returns false at the first missing item, or on
     * an IOException while reading Book.json.
     */
    private static boolean isContentsInstalled(File rootPath, String levelName) {
        levelName = levelName.toUpperCase();
        File resourcePath = new File(rootPath, levelName);
        if (!resourcePath.exists()) return false;
        if( AppConfig.isDebugResourceCheckLogPrint() ) {
            Logg.i(LOG_TAG, "=======================[ Start Check Resource Pre K " + levelName + " ]=======================");
        }

        File bookFile = new File(resourcePath, "Book.json");
        if (!bookFile.exists()) return false;
        if( AppConfig.isDebugResourceCheckLogPrint() ) {
            Logg.i(LOG_TAG, "Pre K : Book.json Exist ok.");
        }

        File imgFile = new File(resourcePath, "img");
        if (!imgFile.exists()) return false;
        if( AppConfig.isDebugResourceCheckLogPrint() ) {
            Logg.i(LOG_TAG, "Pre K : img Folder Exist ok.");
        }

        File soundFile = new File(resourcePath, "sound");
        if (!soundFile.exists()) return false;
        if( AppConfig.isDebugResourceCheckLogPrint() ) {
            Logg.i(LOG_TAG, "Pre K : sound Folder Exist ok.");
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode bookInfo = mapper.readTree(bookFile);

            // These names are the local paths that contentsDownload writes into Book.json,
            // relative to img and sound.
            JsonNode imgJsonArray = bookInfo.get("img");
            for (int i=0; i<imgJsonArray.size(); ++i) {
                File target = new File(imgFile, imgJsonArray.get(i).asText());
                if (!target.exists()) return false;
            }

            JsonNode soundJsonArray = bookInfo.get("sound");
            for (int i=0; i<soundJsonArray.size(); ++i) {
                File target = new File(soundFile, soundJsonArray.get(i).asText());
                if (!target.exists()) return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if( AppConfig.isDebugResourceCheckLogPrint() ) {
            Logg.i(LOG_TAG, "Pre K : Image and Sound File Exist ok.");
            Logg.i(LOG_TAG, "=======================[ Finish Check Resource Pre K " + levelName + " ]=======================");
        }

        return true;
    }

    @Override
    boolean contentsDownload(ResourceDownloadManager.RequestParams rParams) {
        // Null or unavailable parameters fail at once, before any network call.
        if( ( rParams == null ) || !rParams.isAvailable() ) return false;


        boolean result = true;
        // One client serves the metadata request, the common zip and every image and sound
        // download in this call.
        OkHttpClient client = new OkHttpClient();
        FileCopyUtil copyUtil = new FileCopyUtil();
        ObjectMapper mapper = new ObjectMapper();

        try {
            NetOkRequest okRequest = ReadinggateAPI.getPreKResource();
            okRequest.addParameter("levelName", rParams.levelName);

            // The metadata request carries the level name, and execute blocks the current thread
            // until the response arrives.
            Response response = client.newCall( okRequest.getRequest() ).execute();
            if( response.isSuccessful() ) {
                String body = response.body().string().trim();
                JsonNode jsonNode = mapper.readTree(body);

                JsonNode preKData = null;
                // The server reports success when result.result_cd equals the text "0", and only
                // then is the first element of data used. An empty data array leaves preKData
                // null, which skips every download while result stays true.
                if ((jsonNode.get("result") != null) && (jsonNode.get("result").get("result_cd").asText().equals("0"))) {
                    JsonNode dataNode = jsonNode.get("data");
                    preKData = dataNode.get(0);
                    result = true;
                } else {
                    result = false;
                }

                if (result && (preKData != null) ) {
                    // common_path is the zip location, and common_ver is the version later stored
                    // in Info.json and compared by isCommonInstailed.
                    String commonZipUrl = preKData.get("common_path").asText();
                    String commonVersion = preKData.get("common_ver").asText();

                    if( !rParams.isPreKSkipCommon ) {
                        if( !isCommonInstailed(rParams.rootDir, commonVersion) ) {
                            //Download & UnZip
                            File commonPath = new File(rParams.rootDir, "common");
                            Logg.i("wii PreKDown", "==========================[  Start Common Download  ]========================");

                            Response commonResponse = client.newCall(new okhttp3.Request.Builder().url(commonZipUrl).build()).execute();
                            if (commonResponse.isSuccessful()) {
                                long contentLength = commonResponse.body().contentLength();
                                Logg.e("wii size", "Content length: " + contentLength);

                                // Progress for the zip download counts 4096-byte reads, so the
                                // maximum is the length divided by 4096: 10000 bytes gives 2. An
                                // unknown length reported as -1 gives 0.
                                setMaxProgress( (int)(contentLength/4096) );
                                publishProgress(0);

                                // The zip is first streamed to rootDir/temp.zip because it is read
                                // twice: once for its entry count and once for extraction.
                                File tempZipFile = new File(rParams.rootDir, "temp.zip");
                                ArrayList<String> jsonList = new ArrayList<>();

                                FileOutputStream fos = new FileOutputStream(tempZipFile);
                                InputStream is = commonResponse.body().byteStream();

                                try {
                                    byte[] buffer = new byte[4096];
                                    int len;
                                    int count = 0;
                                    while( true ) {
                                        len = is.read(buffer);
                                        if( len != -1 ) {
                                            fos.write(buffer, 0, len);
                                        }
                                        // Progress is published after every read, including the
                                        // final read that returns -1, before the loop exits.
                                        publishProgress(++count);
                                        if( len == -1 ) {
                                            break;
                                        }
                                    }
                                } finally {
                                    fos.close();
                                    is.close();
                                }
                                Logg.i("wii PreKDown", "==========================================================================");


                                Logg.i("wii PreKDown", "==========================[  Start Common UnZip  ]========================");
                                try {
                                    // ZipFile is opened only to count entries for the progress
                                    // maximum. It is closed before extraction reads the same file
                                    // as a stream.
                                    ZipFile entryFile = new ZipFile(tempZipFile);
                                    int zipEntrySize = entryFile.size();

                                    entryFile.close();

                                    Logg.e("wii size", "Zip Entry Size: " + zipEntrySize);

                                    setMaxProgress(zipEntrySize);
                                    publishProgress(0);

                                    ZipInputStream zis = new ZipInputStream( new FileInputStream(tempZipFile) );

                                    try {
                                        ZipEntry zipEntry;
                                        int zipCount = 0;
                                        do {
                                            zipEntry = zis.getNextEntry();
                                            if (zipEntry != null) {
                                                // Entry names are resolved under common. An entry
                                                // such as ../x.txt lands outside it, and the check
                                                // below logs and skips it.
                                                File newFile = new File(commonPath, zipEntry.getName());
                                                Logg.d("wii PreKDown", "zip Entry: " + newFile.getAbsolutePath());

                                                if( !isInsideDirectory(commonPath, newFile) ) {
                                                    Logg.e("wii PreKDown", "Skip zip Entry: " + zipEntry.getName());
                                                } else if( zipEntry.isDirectory() ) {
                                                    if( !newFile.isDirectory() ) {
                                                        newFile.mkdirs();
                                                    }
                                                } else {
                                                    // Only file entries that pass the check are
                                                    // recorded, under their zip-relative names, and
                                                    // these become the file list in Info.json.
                                                    jsonList.add(zipEntry.getName());
                                                    // Parent folders are created because a file entry
                                                    // can come before its directory entry, or have none.
                                                    newFile.getParentFile().mkdirs();
                                                    // Passing false truncates any existing file, so
                                                    // files from an earlier common version are
                                                    // overwritten in place.
                                                    FileOutputStream fileOutputStream = new FileOutputStream(newFile, false);
                                                    try {
                                                        int c;
                                                        byte[] zipBuffer = new byte[4096];
                                                        do {
                                                            c = zis.read(zipBuffer);
                                                            if (c != -1) {
                                                                fileOutputStream.write(zipBuffer, 0, c);
                                                            }
                                                        } while (c != -1);
                                                    } finally {
                                                        fileOutputStream.close();
                                                    }
                                                    zis.closeEntry();
                                                }
                                            }
                                            // Progress advances once per entry, including skipped
                                            // and directory entries, and once more after the final
                                            // null entry.
                                            publishProgress(++zipCount);
                                        } while (zipEntry != null);
                                    } finally {
                                        zis.close();
                                    }
                                    Logg.i("wii PreKDown", "==========================================================================");
                                } catch (ZipException e) {
                                    result = false;
                                    e.printStackTrace();
                                    return false;
                                }

                                //Write json File
                                try {
                                    // Info.json is written only after every entry is extracted. An
                                    // interrupted run therefore never records the new version, and
                                    // the next call downloads common again.
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("version", commonVersion);
                                    map.put("file", jsonList);

                                    String jsonString = mapper.writeValueAsString(map);
                                    Logg.d("wii json", jsonString);

                                    FileOutputStream fos2 = new FileOutputStream( new File(commonPath, "Info.json") );
                                    fos2.write(jsonString.getBytes());
                                    fos2.close();

                                    // The temporary zip is removed only once Info.json has been
                                    // written.
                                    tempZipFile.delete();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return false;
                                }
                            } else {
                                // A failed zip request closes the response and ends the call with
                                // false, so level resources are not fetched.
                                commonResponse.close();
                                return false;
                            }
                        }
                    }

                    // Level resources are skipped when the skip flag is set or isContentsInstalled
                    // already passes, and in both cases the else branch only logs.
                    if( !rParams.isPreKSkipResource && !isContentsInstalled(rParams.rootDir, rParams.levelName) ) {
                        // The folder name is upper-cased to match what isContentsInstalled looks
                        // for. The original case is kept only in Book.json's LevelName.
                        String levelName = rParams.levelName.toUpperCase();
                        File path = new File(rParams.rootDir, levelName);
                        if (!path.exists()) {
                            path.mkdirs();
                        }

                        //Download Image
                        Logg.i("wii PreKDown", "==========================[  Image  ]======================");
                        File imgPath = new File(path, "img");
                        if (!imgPath.exists()) {
                            imgPath.mkdirs();
                        }
                        // The server lists images under the key image, while Book.json stores them
                        // under img.
                        JsonNode imgNode = preKData.get("image");
                        ArrayList<String> imgList = new ArrayList<>(imgNode.size());
                        setMaxProgress(imgNode.size());
                        publishProgress(0);
                        String savePath, localPath, fileName;
                        for (int i = 0, imgIndex = 0, size = imgNode.size(); i < size; ++i) {
                            savePath = imgNode.get(i).asText();
                            Logg.d("wii PreKDown", "ImagePath: " + savePath);


                            // The local path is the text after img/ in the server path:
                            // x/img/cat/1.png gives cat/1.png. With no img/ the split has one part
                            // and the item is skipped. If img/ occurs twice, only the text between
                            // the first and second occurrences is kept.
                            String[] temp = savePath.split( "img/" );
                            if (temp.length <= 1) continue;


                            localPath = temp[1];
                            // A local path that escapes img, such as ../../a.png, is skipped and
                            // left out of Book.json.
                            if( !isInsideDirectory(imgPath, new File(imgPath, localPath)) ) continue;
                            // The list holds paths relative to img, which is how
                            // isContentsInstalled resolves them.
                            imgList.add(localPath);
                            Logg.v("wii PreKDown", "LocalPath: " + localPath);

                            //특정 폴더가 있을 경우 Local에 폴더 생성
                            File targetRootPath = imgPath;
                            // A nested path is split into a folder and a file name: cat/sub/1.png
                            // creates img/cat/sub and downloads 1.png into it.
                            if( localPath.contains("/") ) {
                                targetRootPath = new File(imgPath, localPath.substring(0, localPath.lastIndexOf("/")) );
                                if( !targetRootPath.exists() ) {
                                    targetRootPath.mkdirs();
                                }
                                fileName = localPath.substring( localPath.lastIndexOf("/")+1 );
                            } else {
                                fileName = localPath;
                            }
                            Logg.v("wii PreKDown", "Target Directory: " + targetRootPath.getAbsolutePath());
                            Logg.v("wii PreKDown", "FileName: " + fileName);

                            //Download file
                            if( !downloadFile(client, copyUtil, savePath, targetRootPath, fileName) ) {
                                result = false;
                                break;
                            }

                            // The counter advances only for items actually downloaded, so skipped
                            // items leave it below the maximum.
                            publishProgress(++imgIndex);
                        }
                        Logg.i("wii PreKDown", "=============================================================");
                        if (!result) return false;
                        // Cancellation is checked only between the image and sound phases and
                        // before Book.json is written, not inside the loops.
                        if( isCancelled() ) return false;

                        //Download Sound
                        Logg.i("wii PreKDown", "==========================[  Sound  ]========================");
                        File soundPath = new File(path, "sound");
                        if (!soundPath.exists()) {
                            soundPath.mkdirs();
                        }
                        // Sounds follow the same rules as images, with sound/ as the split marker
                        // and the sound folder as the boundary.
                        JsonNode soundNode = preKData.get("sound");
                        ArrayList<String> soundList = new ArrayList<>(soundNode.size());
                        setMaxProgress(soundNode.size());
                        publishProgress(0);
                        for (int i = 0, soundIndex = 0, size = soundNode.size(); i < size; i++) {
                            savePath = soundNode.get(i).asText();
                            String[] temp = savePath.split( "sound/" );
                            Logg.d("wii PreKDown", "SoundPath: " + savePath);
                            if (temp.length <= 1) {
                                continue;
                            }

                            localPath = temp[1];
                            if( !isInsideDirectory(soundPath, new File(soundPath, localPath)) ) {
                                continue;
                            }
                            soundList.add(localPath);
                            Logg.v("wii PreKDown", "LocalPath: " + localPath);

                            //특정 폴더가 있을 경우 Local에 폴더 생성
                            File targetRootPath = soundPath;
                            if( localPath.contains("/") ) {
                                targetRootPath = new File(soundPath, localPath.substring(0, localPath.lastIndexOf("/")) );
                                if( !targetRootPath.exists() ) {
                                    targetRootPath.mkdirs();
                                }
                                fileName = localPath.substring( localPath.lastIndexOf("/")+1 );
                            } else {
                                fileName = localPath;
                            }
                            Logg.v("wii PreKDown", "Target Directory: " + targetRootPath.getAbsolutePath());
                            Logg.v("wii PreKDown", "FileName: " + fileName);

                            //Download file
                            if( !downloadFile(client, copyUtil, savePath, targetRootPath, fileName) ) {
                               result = false;
                               break;
                            }

                            publishProgress(++soundIndex);
                        }
                        Logg.i("wii PreKDown", "=============================================================");
                        if (!result) return false;
                        if( isCancelled() ) return false;

                        //Write json File
                        ObjectNode data = mapper.createObjectNode();
                        data.putPOJO("img", imgList);
                        data.putPOJO("sound", soundList);
                        data.put("LevelName", rParams.levelName);

                        String bookString = mapper.writeValueAsString(data);
                        Logg.d("wii json", bookString);
                        FileOutputStream fos3 = new FileOutputStream( new File(path, "Book.json") );
                        fos3.write(bookString.getBytes());
                        fos3.close();
                    } else {
                        Logg.i("wii PreKDown", "Downloaded contents.");
                    }
                }// if (result && (preKData != null) ) {
            } else {
                // A non-success metadata response is closed and gives false without touching any
                // files.
                response.close();
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

}
