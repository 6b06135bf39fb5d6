/*
 * Checks and installs Pre-K resources on local storage: a shared "common" bundle and one folder
 * per level. contentsDownload asks the server for a level's image and sound lists. Unless the
 * level is flagged or verified as installed, it downloads each file through the bridge into img/
 * and sound/ folders, then writes Book.json listing the saved relative paths. The common bundle is
 * written as a zip, either from a URL or from app assets, then unpacked into "common" and recorded
 * in Info.json with its version and entry names. The check methods read those JSON files back and
 * require every listed file to exist. Progress and cancellation go through ResourceDownloadBridge,
 * and isInsideDirectory keeps every write under its target folder.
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

class ResourceDownloadFunctionPreK {

    /**
     * Only the two check methods log under this tag; the download and install methods pass their
     * own literal tags to Logg.
     */
    private static final String LOG_TAG     = "Wii_PreKDownloadExec";
    /**
     * Chunk size for every copy loop, and also the divisor for byte-based progress: a
     * 1,048,576-byte body gives a progress maximum of 128.
     */
    private static final int    BUFFER_SIZE = 8192;

    // PreK Common 파일의 정상 유무를 판별한다.
    private static boolean isCommonInstailed(File destStrgPath, String version) {
        // 리소스 버전이 없으면 정상 설치되었다고 간주되지 않는다.
        if (Util.isEmpty(version)) {
            // When Util.isEmpty reports the expected version as empty, the method returns false
            // before touching the disk, so such a caller always sees common as not installed.
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i( LOG_TAG, "=======================[ Start Check Resource Pre K Common ]=======================" );
        }

        // 리소스 디렉토리가 있는지 검사한다.
        File   destResourcePath = new File(destStrgPath, "common");
        // checkingPath starts as the absolute common folder, is extended to Info.json below, and
        // is reused for each listed file.
        String checkingPath     = destResourcePath.getAbsolutePath();
        File   checkingFile;

        // 리소스 디렉토리가 존재하지 않으면 정상 설치되었다고 간주되지 않는다.
        if (destResourcePath.exists() == false) {
            return false;
        } else {
            if (AppConfig.isDebugResourceCheckLogPrint()) {
                Logg.i(LOG_TAG, "PreK : Common Folder Exist Ok");
            }
        }
        checkingPath += File.separator + "Info.json";
        checkingFile =  new File( checkingPath );
        if (checkingFile.exists() == false) {
            return false;
        } else {
            if (AppConfig.isDebugResourceCheckLogPrint()) {
                Logg.i(LOG_TAG, "PreK : Info.json Exist Ok");
            }
        }

        // 파일 리스트 중 하나라도 없으면 정상 설치되었다고 간주되지 않는다.
        // 인포 파일을 읽지 못한 경우에도 정상 설치되었다고 간주되지 않는다.
        boolean isCheckSuccess = true;
        try {
            // 로컬 리소스 인포 파일이 있으면 읽어온다.
            ObjectMapper mapper = new ObjectMapper();
            // A malformed Info.json makes readTree throw IOException, which the catch below turns
            // into false.
            JsonNode     info   = mapper.readTree( checkingFile );

            // 리소스 버전이 맞지 않으면 정상 설치되었다고 간주되지 않는다.
            if (info.get( "version" )==null) {
                return false;
            }

            String localVer  = info.get( "version" ).asText();
            // Plain string equality, so "1.2" and "1.2.0" count as different versions and return
            // false.
            if (version.equals( localVer )==false) {
                return false;
            }

            // 정상 설치되었의 되었는지 체크하기 위한 파일 리스트가 없으면 정상 설치되었다고 간주되지 않는다.
            JsonNode localFiles  = info.get( "file" );
            if (localFiles==null) {
                return false;
            }

            // size() on a non-container JsonNode is 0, so an empty array or a non-array "file"
            // value skips the loop and the check passes.
            for( int i = 0 ; i < localFiles.size() ; i++ ) {
                 checkingPath =  localFiles.get( i ).asText();
                 // Entries are paths relative to the common folder, in the form installPreKCommon
                 // records them (the zip entry names).
                 checkingPath = destResourcePath + File.separator + checkingPath;
                 checkingFile =  new File( checkingPath );
                 if (checkingFile.exists()==false) {
                     // Stops at the first missing file; the remaining entries are not checked.
                     isCheckSuccess = false;
                     break;
                 }
            }
        } catch( IOException e ) {
            e.printStackTrace();
            isCheckSuccess = false;
        }
        if (AppConfig.isDebugResourceCheckLogPrint()) {
            if (isCheckSuccess == true) {
                Logg.i(LOG_TAG, "PreK : FileList Exist Ok");
            }

            Logg.i(LOG_TAG, "=======================[ Finish Check Resource Pre K Common ]=======================");
        }
        // True only when the version matched and every listed file was found, or when the list was
        // empty.
        return isCheckSuccess;

    }

    // 콘텐츠 정상 설치 여부를 체크한다.
    // 레벨 이름에 대한 콘텐츠가 있는지 체크
    // 있을경우에만 체크값의 정상 유무를 판별후 반환한다.
    private static boolean isContentsInstalled(File destStrgPath, String contentsName) {
        // 로그 출력용 레벨 이름(대문자)
        String levelName = contentsName.toUpperCase();

        // The folder name is upper-cased ("k1" becomes "K1"), which matches the folder
        // contentsDownload creates.
        File   destResourcePath = new File(destStrgPath, levelName);
        String checkingPath = destResourcePath.getAbsolutePath();
        File   checkingFile;

        // 리소스 디렉토리가 존재하지 않으면 정상 설치되었다고 간주되지 않는다.
        if (destResourcePath.exists() == false) {
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i( LOG_TAG, "=======================[ Start Check Resource Pre K "+levelName+" ]=======================" );
        }

        // 디테일 콘텐츠 정보 파일이 없으면 정상 설치되었다고 간주되지 않는다.
        checkingPath += File.separator + "Book.json";
        // Book.json is written by contentsDownload only after all of its files downloaded, so a
        // missing Book.json means an interrupted or failed download.
        checkingFile =  new File( checkingPath );
        if (checkingFile.exists() == false) {
            return false;
        }
        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Pre K : Book.json Exist ok.");
        }

        // image 디렉토리가 존재하지 않으면 정상 설치되었다고 간주되지 않는다.
        File imgFlderPath = new File( destResourcePath, "img" );
        if (imgFlderPath.exists()==false) {
            return false;
        }
        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Pre K : img Folder Exist ok.");
        }

        // sound 디렉토리가 존재하지 않으면 정상 설치되었다고 간주되지 않는다.
        File soundFlderPath = new File( destResourcePath, "sound" );
        if (soundFlderPath.exists()==false) {
            return false;
        }
        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Pre K : sound Folder Exist ok.");
        }

        // 로컬 콘텐츠 인포 파일이 있으면 읽어온다.
        File file   =  new File( checkingPath );
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Reads the same Book.json checked above; its "img" and "sound" arrays hold paths
            // relative to the img and sound folders.
            JsonNode     node   = mapper.readTree( file );

            // Book.json에 정의된 이미지 파일리스트 검사
            JsonNode imgFileList = node.get( "img" );
            // Each image entry is resolved under img/, e.g. "a/b.png" becomes K1/img/a/b.png, and
            // the first missing one returns false.
            for( int i = 0 ; i < imgFileList.size() ; i++ ) {
                String filePath = imgFileList.get( i ).asText();
                File   checkFile = new File( imgFlderPath, filePath );
                if (checkFile.exists()==false) {
                    return false;
                }
            }

            // Book.json에 정의된 사운드 파일리스트 검사
            JsonNode soundFileList = node.get( "sound" );
            // Sound entries are checked the same way under sound/.
            for( int i = 0 ; i < soundFileList.size() ; i++ ) {
                String filePath = soundFileList.get( i ).asText();
                File   checkFile  = new File( soundFlderPath, filePath );
                if (checkFile.exists()==false) {
                    return false;
                }
            }
        } catch( IOException e ) {
            e.printStackTrace();
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "Pre K : Image and Sound File Exist ok.");
            Logg.i(LOG_TAG, "=======================[ Finish Check Resource Pre K "+levelName+" ]=======================");
        }
        // Reached only when the folder, Book.json, both subfolders and every listed file exist.
        return true;
    }

    // 콘텐츠 다운로드
    public static boolean contentsDownload(ResourceDownloadBridge downloadBridge, File destStrgPath, String contentsName, String book_sn, String wdt, String hgt, String calc, AssetManager assetManager, boolean isCommonInstaled, boolean isContentsInstalled) {
        // One client per call; it is reused for the info request and handed to downloadFile for
        // every file.
        OkHttpClient client = new OkHttpClient();

        FileCopyUtil copyUtil     = new FileCopyUtil();
        ObjectMapper mapper       = new ObjectMapper(); // can reuse, share globally
        boolean      isSuccess;
        try {
            // ReadinggateAPI builds the request, and the level name is sent as the "levelName"
            // parameter.
            NetOkRequest request = ReadinggateAPI.getPreKResource();
            request.addParameter( "levelName", contentsName );
            Response   response    = client.newCall( request.getRequest() ).execute();
            JsonNode   node        = null;
            JsonNode   contentsData = null;
            isSuccess = false;
            if (response.isSuccessful()) {
                // The body is trimmed before parsing, so surrounding whitespace does not reach the
                // JSON parser.
                String responseBody = response.body().string();
                       responseBody = responseBody.trim();
                       node         = mapper.readTree( responseBody );
                if (node.get("result")==null) {
                    isSuccess = false;
                } else {
                    // A result_cd of "0" means success; only the first element of "data" is used
                    // as this level's metadata with "image" and "sound" lists.
                    if (node.get( "result" ).get( "result_cd" ).asText().equals( "0" )) {
                        contentsData = node.get( "data" ).get(0);
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            }
            // The info response is closed before any file download begins.
            response.close();

            // 서버에서 콘텐츠 정보를 받아왔을 경우에만 다운로드를 진행
            if (isSuccess&&contentsData!=null) {
                // 다운로드를 진행해야 하거나
                // 설치된놈에 문제가 있을경우에만 다운로드를 진행
                if (isContentsInstalled==false&&isContentsInstalled( destStrgPath, contentsName )==false) {
                    // 리소스 저장 디렉토리가 있는지 검사한다.
                    File destResourcePath = new File( destStrgPath, contentsName.toUpperCase() );

                    // 리소스 디렉토리가 없으면 생성
                    if (destResourcePath.exists()==false) {
                        // Reached only when the caller's isContentsInstalled flag is false and the
                        // disk check also fails. If either says installed, the else branch logs
                        // and the method returns true without downloading.
                        destResourcePath.mkdirs();
                    }

                    // 이미지 다운로드
                    Logg.i( "wii PreKDown", "==========================[  Image  ]======================" );
                    // zipPath is the img root here and is reassigned to the sound root for the
                    // second phase.
                    File     zipPath     = new File( destResourcePath, "img" );
                    if (zipPath.exists()==false) {
                        zipPath.mkdirs();
                    }
                    JsonNode imageList   = contentsData.get("image");
                    // Collects the relative paths actually requested, which become the "img" list
                    // in Book.json.
                    ArrayList<String> imageArray = new ArrayList<>( imageList.size() );
                    // Progress maximum is the entry count. Entries skipped below publish no
                    // progress, so the bar can stop short of the maximum.
                    downloadBridge.setMaxProgress( imageList.size() );
                    downloadBridge.publishProgress( 0 );
                    int progressCount = 0;
                    for( int i = 0 ; i < imageList.size() ; i++ ) {
                        String             filePath     = imageList.get( i ).asText();
                        Logg.d("wii PreKDown", "ImagePath: " + filePath);

                        // The server path is split on "img/"; "K1/img/a/b.png" yields localPath
                        // "a/b.png".
                        String[] splitPath = filePath.split("img/");
                        // Entries without "img/" are neither downloaded nor listed in Book.json.
                        if(splitPath.length > 1) {
                            String localPath = splitPath[1];
                            imageArray.add(localPath);
                            Logg.v("wii PreKDown", "LocalPath: " + localPath);
                            File   targetPath;
                            String fileName;
                            if(localPath.contains("/")) {
                                // A nested path is split at its last slash: "a/b.png" gives target
                                // folder img/a and file name b.png.
                                targetPath = new File(zipPath, localPath.substring(0, localPath.lastIndexOf("/")));
                                fileName = localPath.substring(localPath.lastIndexOf("/")+1);
                            } else {
                                fileName   = localPath;
                                targetPath = zipPath;
                            }
                            // Rejects entries whose canonical path leaves img/, such as
                            // "../x.png", by failing the whole download.
                            if (isInsideDirectory(zipPath, new File(targetPath, fileName)) == false) {
                                isSuccess = false;
                                break;
                            }
                            if(targetPath.exists() == false) {
                                targetPath.mkdirs();
                            }

                            Logg.v("wii PreKDown", "Target Directory: " + targetPath.getAbsolutePath());
                            Logg.v("wii PreKDown", "FileName: " + fileName);

                            // downloadFile receives the full server path and the local folder and
                            // name. Any false aborts the loop and the method.
                            if(downloadBridge.downloadFile(client, copyUtil, filePath, targetPath, fileName) == false) {
                                isSuccess = false;
                                break;
                            }
                            progressCount++;
                            downloadBridge.publishProgress( progressCount );
                        }

                    }
                    Logg.i( "wii PreKDown", "=============================================================" );
                    // Returning here leaves no Book.json, so isContentsInstalled keeps failing and
                    // a later call downloads again.
                    if (isSuccess==false) {
                        return  false;
                    }
                    // Cancellation is checked only between phases, not between files.
                    if (downloadBridge.isCancelled()) {
                        return false;
                    }

                    // 사운드 다운로드
                    Logg.i( "wii PreKDown", "==========================[  Sound  ]========================" );
                    // The sound phase repeats the image steps with "sound/" as the split marker
                    // and sound/ as the root.
                    zipPath     = new File( destResourcePath, "sound" );
                    if (zipPath.exists()==false) {
                        zipPath.mkdirs();
                    }
                    JsonNode soundList = contentsData.get("sound");
                    ArrayList<String> soundArray = new ArrayList<>( soundList.size() );
                    // Progress is reset, so the bar restarts from zero for sounds.
                    downloadBridge.setMaxProgress( soundList.size() );
                    downloadBridge.publishProgress( 0 );
                    progressCount = 0;
                    for( int i = 0 ; i < soundList.size() ; i++ ) {
                        String             filePath     = soundList.get( i ).asText();

                        String[] splitPath = filePath.split("sound/");
                        Logg.d("wii PreKDown", "SoundPath: " + filePath);
                        if(splitPath.length > 1) {
                            String localPath = splitPath[1];
                            soundArray.add(localPath);
                            Logg.v("wii PreKDown", "LocalPath: " + localPath);
                            File   targetPath;
                            String fileName;
                            if(localPath.contains("/")) {
                                targetPath = new File(zipPath, localPath.substring(0, localPath.lastIndexOf("/")));
                                fileName = localPath.substring(localPath.lastIndexOf("/")+1);
                            } else {
                                fileName   = localPath;
                                targetPath = zipPath;
                            }
                            // The same containment check applies, so a sound entry escaping sound/
                            // fails the download.
                            if (isInsideDirectory(zipPath, new File(targetPath, fileName)) == false) {
                                isSuccess = false;
                                break;
                            }
                            if(targetPath.exists() == false) {
                                targetPath.mkdirs();
                            }

                            Logg.v("wii PreKDown", "Target Directory: " + targetPath.getAbsolutePath());
                            Logg.v("wii PreKDown", "FileName: " + fileName);

                            if(downloadBridge.downloadFile(client, copyUtil, filePath, targetPath, fileName) == false) {
                                isSuccess = false;
                                break;
                            }
                            progressCount++;
                            downloadBridge.publishProgress( progressCount );
                        }

                    }
                    Logg.i( "wii PreKDown", "=============================================================" );
                    // A sound failure also returns before Book.json is written, leaving the image
                    // files on disk.
                    if (isSuccess==false) {
                        return  false;
                    }
                    if (downloadBridge.isCancelled()) {
                        return false;
                    }

                    // Book.json holds the "img" and "sound" lists in the shape isContentsInstalled
                    // reads, plus LevelName.
                    ObjectNode bookNode = mapper.createObjectNode();
                    bookNode.putPOJO("img", imageArray);
                    bookNode.putPOJO("sound", soundArray);
                    bookNode.put("LevelName", contentsName);
                    String bookJson = mapper.writeValueAsString(bookNode);
                    Logg.d("wii json", bookJson);

                    // Written last, after both phases succeed and no cancellation was seen.
                    FileOutputStream bookfos = new FileOutputStream(new File(destResourcePath, "Book.json"));
                    bookfos.write(bookJson.getBytes());
                    bookfos.close();
                    // isSuccess is true here, since both failure paths returned earlier.
                    return isSuccess;
                } else {
                    Logg.i( "wii PreKDown", "Downloaded contents." );
                }
            }
        } catch( IOException e ) {
            e.printStackTrace();
            // A network, parse or write IOException anywhere above makes the call report failure.
            isSuccess = false;
        }



        // Also returns false for a non-success HTTP status, a missing "result" or a result_cd
        // other than "0".
        return isSuccess;
    }

    // 레벨 데이터 다운로드 완료 여부(항상 false)
    public static boolean isDownloadCompleted() {
        // Always returns false.
        return false;
    }

    // PreK Common 파일 다운로드(서버에서)
    private static boolean downloadPreKCommon( ResourceDownloadBridge downloadBridge, File destStrgPath, String zipFileName, String downZipFileUrl, OkHttpClient client ) {
        Logg.i( "wii PreKDown", "==========================[  Start PK Common Download  ]========================" );
        boolean   isSuccess    = false;
        try {
            // A plain GET to the given URL, with no extra headers.
            Request  request    = new Request.Builder().url( downZipFileUrl ).build();
            Response response   = client.newCall( request ).execute();
            if (response.isSuccessful()) {
                int         progressCount = 0;
                // A missing or empty Content-Length leaves the size at BUFFER_SIZE, so the
                // progress maximum is 1.
                String      size          = response.headers().get("Content-Length");
                long        contentLength = BUFFER_SIZE;
                if (size!=null&&size.length()>0) {
                    contentLength = Long.parseLong( size );
                }
                Logg.e( "wii size", "Content length: " + contentLength );
                // The loop can publish more steps than this maximum, because a read may return
                // fewer than BUFFER_SIZE bytes and the final -1 read also counts.
                downloadBridge.setMaxProgress( (int) (contentLength/BUFFER_SIZE) );
                downloadBridge.publishProgress( progressCount );

                // The zip goes directly under destStrgPath with the given name, and
                // FileOutputStream overwrites any existing file.
                File               destZipFile = new File( destStrgPath, zipFileName );
                FileOutputStream   fos         = new FileOutputStream( destZipFile );
                InputStream        is          = response.body().byteStream();

                byte[] buf;
                        buf = new byte[ BUFFER_SIZE ];
                int    dataSize;
                // 서버에서 다운로드(마지막 읽기까지 진행률 갱신)
                do {
                    dataSize = is.read( buf );

                    if (dataSize!=-1) {
                        fos.write( buf, 0, dataSize );
                    }

                    // Counted even on the final -1 read, so one more step is published than the
                    // number of data chunks.
                    progressCount++;

                    downloadBridge.publishProgress( progressCount );
                } while( dataSize!=-1 );
                fos.close();
                is.close();
                // Set only after the stream is read to its end. A non-success status leaves it
                // false, and the catch below leaves it false too.
                isSuccess = true;
            }
            response.close();
        } catch( IOException e ) {
            e.printStackTrace();
        }
        Logg.i( "wii PreKDown", "==========================[  End PK Common Download  ]==========================" );

        return isSuccess;
    }

    // PreK Common 파일 복사(어셋에서)
    private static boolean copyPreKCommon(ResourceDownloadBridge downloadBridge, File destStrgPath, String zipFileName, AssetManager assetManager ) {
        Logg.i( "wii PreKDown", "==========================[  Start PK Common Copy  ]========================" );
        boolean   isSuccess    = true;
        try {
            // Always reads the fixed asset "PreKResource/common.zip"; zipFileName only names the
            // output file.
            InputStream        is          = assetManager.open( "PreKResource/common.zip" );
            try {
                int         progressCount = 0;
                // available() estimates the readable bytes, and that estimate sets the progress
                // maximum.
                long        contentLength = is.available();
                            Logg.e( "wii size", "Content length: " + contentLength );
                 downloadBridge.setMaxProgress( (int) (contentLength/BUFFER_SIZE) );
                 downloadBridge.publishProgress( progressCount );
                File               destZipFile = new File( destStrgPath, zipFileName );
                // The nested finally blocks close the output and then the asset stream, even when
                // a read or write throws.
                FileOutputStream   fos         = new FileOutputStream( destZipFile );
                try {
                    byte[]             buf         = new byte[ BUFFER_SIZE ];
                    int                dataSize;
                    // Asset에서 데이터 복사(마지막 읽기까지 진행률 갱신)
                    do {
                        dataSize = is.read( buf );

                        if (dataSize!=-1) {
                            fos.write( buf, 0, dataSize );
                        }

                        progressCount++;

                        downloadBridge.publishProgress( progressCount );
                    } while( dataSize!=-1 );
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
        } catch( IOException e ) {
            e.printStackTrace();
            // Any IOException, including a missing asset, reports failure. A partial zip may
            // remain under destStrgPath.
            isSuccess = false;
        }

        Logg.i( "wii PreKDown", "==========================[  End PK Common Copy  ]==========================" );

        return isSuccess;
    }

    // 다운받은 파일 압축해제 및 체크파일 생성
    private static boolean installPreKCommon(ResourceDownloadBridge downloadBridge, File destStrgPath, File zipFile, String version, ObjectMapper mapper ) {
        Logg.i( "wii PreKDown", "==========================[  Start PK Common UnZip  ]========================" );
        boolean       isSuccess = true;
        try {
            File           resourcePath = new File( destStrgPath, "common" );
            // An existing common folder is deleted recursively, so files from an older bundle
            // cannot satisfy the later file check.
            if (resourcePath.exists()==true) {
                deleteDirectoryAllFile( resourcePath );
                resourcePath.mkdirs();
            }
            // Also creates the folder when it did not exist before.
            resourcePath.mkdirs();
            ArrayList<String> install    = new ArrayList<>();

            // 압축해재되는 전체 파일 체크
            int       progressCount  = 0;
            // The zip is opened once only to count its entries for the progress maximum, and
            // closed before streaming.
            ZipFile   verifiedZipFile = new ZipFile(zipFile);
            int       zipEntrySz      = verifiedZipFile.size();
            verifiedZipFile.close();
            Logg.e("wii size", "Zip Entry Size: " + zipEntrySz);
            downloadBridge.setMaxProgress( zipEntrySz );
            downloadBridge.publishProgress( progressCount );

            // 압축해제(디렉토리 엔트리와 마지막 읽기까지 진행률 갱신)
            ZipInputStream zis = new ZipInputStream( new FileInputStream( zipFile ));
            try {
                ZipEntry   ze;
                do {
                    ze = zis.getNextEntry();
                    if (ze!=null) {
                        // Each entry name is resolved against the common folder before anything is
                        // written.
                        File       verifyFile =  new File( resourcePath, ze.getName() );
                        Logg.d("wii PreKDown", "zip Entry: " + verifyFile.getAbsolutePath());
                        // An entry resolving outside common, e.g. "../x", throws. The catch
                        // returns false, Info.json is not written and the zip is kept.
                        if (isInsideDirectory( resourcePath, verifyFile )==false) {
                            zis.close();
                            throw new IOException( "Zip entry outside target directory: " + ze.getName() );
                        }
                        // Directory entries are created but not recorded, so Info.json lists files
                        // only.
                        if(ze.isDirectory()) {
                            if(verifyFile.isDirectory()==false) {
                                verifyFile.mkdirs();
                            }
                        } else {
                            // The raw entry name is stored; isCommonInstailed later resolves it
                            // against the common folder.
                            install.add(ze.getName());

                            FileOutputStream fos;
                            // Creates parent folders for files whose directory has no entry of its
                            // own in the zip.
                            verifyFile.getParentFile().mkdirs();
                            fos = new FileOutputStream( verifyFile, false );
                            try {
                                int                dataSize;
                                byte               buf[] = new byte[BUFFER_SIZE];
                                // zip에서 데이터 복사
                                while( true ) {
                                    // read returns -1 at the end of the current entry, not the
                                    // whole archive.
                                    dataSize = zis.read( buf );
                                    if (dataSize==-1) {
                                        break;
                                    } else {
                                        fos.write( buf, 0, dataSize );
                                    }
                                }
                            } finally {
                                fos.close();
                            }
                            zis.closeEntry();
                        }
                    }

                    // Also incremented for the final null entry, so progress reaches the entry
                    // count plus one.
                    progressCount++;

                    downloadBridge.publishProgress( progressCount );
                } while( ze!=null );
            } finally {
                zis.close();
            }
            // Info.json records the expected version and the file list, which is the exact input
            // isCommonInstailed checks.
            Map<String, Object> commonInfo = new HashMap<>();
            commonInfo.put("version", version);
            commonInfo.put("file", install);
            String commonInfoString = mapper.writeValueAsString(commonInfo);
            Logg.d("wii json", commonInfoString);

            FileOutputStream commonInfofos = new FileOutputStream(new File(resourcePath, "Info.json"));
            commonInfofos.write(commonInfoString.getBytes());
            commonInfofos.close();
            // The zip is deleted only after Info.json is written, so a failed install keeps it.
            zipFile.delete();
        } catch( IOException e ) {
            e.printStackTrace();
            isSuccess = false;
        }
        Logg.i( "wii PreKDown", "==========================[  End PK Common UnZip  ]==========================" );
        // False when any step threw IOException, including an entry outside the common folder.
        return isSuccess;
    }


    /**
     * Canonical paths resolve ".." and symbolic links. A trailing separator is added, so base
     * "/d/common" does not match "/d/common2/x", while the base itself counts as inside.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath   = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals( basePath ) || targetPath.startsWith( basePath + File.separator );
    }

    /**
     * Deletes depth-first, since File.delete removes a directory only once it is empty. listFiles
     * returns null for a non-directory or a read error, which skips straight to deleting the
     * target.
     */
    private static void deleteDirectoryAllFile(File targetPath) {
        // 해당 디렉토리 안에 파일이 있을경우 처리
        File[] files = targetPath.listFiles();
        if (files!=null) {
            for (File file : files) {
                // 디렉토리일경우 재귀
                if (file.isDirectory()) {
                    deleteDirectoryAllFile( file );
                } else {
                    // 파일 삭제
                    file.delete();
                }
            }
        }

        // 목표 디렉토리 삭제
        if (targetPath.exists()) {
            // The exists check avoids calling delete on a path that is already gone.
            targetPath.delete();
        }
    }
}
