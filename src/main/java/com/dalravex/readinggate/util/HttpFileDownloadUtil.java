/*
 * Downloads a URL with OkHttp into a temporary file in the target directory, then renames it to
 * the requested name. Progress is counted in bytes against the Content-Length header.
 * makeDownloadFileName picks a name that does not clash with an existing file, and callers can
 * pass it to download. Errors are printed and give false.
 */
package com.dalravex.readinggate.util;

import com.dalravex.readinggate.legacy.common.Logg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpFileDownloadUtil extends FileStreamBase {
    private static final String LOG_TAG = "wii HttpFileDownUtil";

    private OkHttpClient httpClient;

    public HttpFileDownloadUtil() {
        this(64 * 1024);
    }

    public HttpFileDownloadUtil(int bufSize) {
        super(bufSize);
        httpClient = new OkHttpClient.Builder().build();
    }

    public String makeDownloadFileName(String url, File destPath) {
        String tempFileName = "";
        String ext = "";
        String fileTitle = "";

        // A URL ending in "/book.mp3" gives the title "book" and the extension "mp3"; without a
        // dot in the last segment, both stay empty.
        if(url != null && url.lastIndexOf("/") >= 0) {
            tempFileName = url.substring(url.lastIndexOf("/") + 1);
            if(tempFileName.lastIndexOf(".") >= 0) {
                fileTitle = tempFileName.substring(0,tempFileName.lastIndexOf("."));
                ext = tempFileName.substring(tempFileName.lastIndexOf(".") + 1);
            }
        }

        // 파일명 생성
        int fileNo = 1;
        // Tries "book.mp3", then "book(2).mp3", "book(3).mp3" and so on until no file with that
        // name exists.
        do {
            if (fileNo != 1) {
                tempFileName = fileTitle + "(" + fileNo + ")." + ext;
            } else {
                tempFileName = fileTitle + "." + ext;
            }
            fileNo++;
        } while((new File(destPath, tempFileName)).exists() );

        return tempFileName;
    }

    public boolean download(String url, String fileName, File destPath) {
        Logg.i(LOG_TAG, "==========================[  Start HTTP Download  ]========================");

        boolean ret = false;

        try {
            Request request = new Request.Builder().url(url).build();
            // The try-with-resources block closes the response on every path, and a non-2xx status
            // leaves ret false.
            try (Response response = httpClient.newCall(request).execute()) {
            if(response.isSuccessful()) {
                long contentLength = -1L;
                try {
                    String headValue = response.headers().get("Content-Length");
                    if(headValue != null) {
                        contentLength = Long.parseLong(headValue);
                    }
                    // A missing header leaves -1, which setProgressMax clamps to 0; the max then
                    // grows with the bytes read.
                    setProgressMax((int) contentLength);
                } catch (Exception e) {}
                Logg.e("wii size", "Content length: " +contentLength);
                // The temporary name depends only on the URL's hash, so downloads of the same URL
                // into one directory share it.
                File tempFile = new File(destPath,"temp" + url.hashCode() +"_file.download");

                try (FileOutputStream fos = new FileOutputStream(tempFile)) {

                // A null body skips the copy and leaves ret false.
                if (response.body() != null) {
                    InputStream is = response.body().byteStream();

                    int readed = 0;
                    byte[] buffer = new byte[bufferSize];
                    do {
                        readed = is.read(buffer);
                        if(readed != -1) {
                            fos.write(buffer, 0, readed);
                        }
                        if(readed > 0) {
                            incrementProgress(readed);
                        }
                    } while (readed != -1);
                    fos.close();
                    is.close();

                    // Only a full read of the body sets true.
                    ret = true;
                }
                }

                // The rename runs after the output try block has closed the file, and its result
                // does not change ret.
                tempFile.renameTo(new File(destPath, fileName));
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logg.i(LOG_TAG, "==========================================================================");
        return ret;
    }

}
