/*
 * Copies a file or stream into a directory by writing a temporary file beside the target and then
 * renaming it to the target name. Progress is reported in bytes through the inherited counter.
 * Failures are printed and reported as false rather than thrown. A static helper deletes a
 * directory tree, removing children before their parent.
 */
package com.dalravex.readinggate.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopyUtil extends FileStreamBase {

    public FileCopyUtil() {
        this(64 * 1024);
    }

    public FileCopyUtil(int bufSize) {
        super(bufSize);
    }

    public boolean copyFile(File srcFile, File destDir, String destFileName) {
        boolean ret = false;
        try {
            // The stream is closed in the finally block even when the copy throws; an IOException
            // from opening or closing gives false.
            InputStream is = new FileInputStream(srcFile);
            try {
                ret = copyFile(is, destDir, destFileName);
            } finally {
                is.close();
            }
        } catch(IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public boolean copyFile(InputStream is, File destDir, String destFileName) {
        boolean ret = false;
        // A name such as "copy.<millis>.a.txt.tmp" keeps the partial copy apart from the target.
        String copyFileName = "copy." + System.currentTimeMillis() + "." + destFileName + ".tmp";
        File tmpFile = new File(destDir, copyFileName);
        File destFile = new File(destDir, destFileName);
        FileOutputStream fos = null;

        try {
            // The old target is removed first, so the rename below does not collide with it.
            if(destFile.exists()) {
                destFile.delete();
            }

            int readed = 0;
            byte[] buffer = new byte[bufferSize];
            fos = new FileOutputStream(tmpFile);
            // available() may be less than the full length; updateProgress then raises the max to
            // match the bytes counted.
            setProgressMax(is.available());
            do {
                readed = is.read(buffer);
                if (readed != -1) {
                    fos.write(buffer, 0, readed);
                }
                // read may return 0, which advances nothing.
                if(readed > 0) {
                    incrementProgress(readed);
                }
            } while (readed != -1);
            fos.close();
            // 복사가 끝나면 임시파일을 정식파일로 이름 변경
            ret = tmpFile.renameTo(destFile);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the stream is closed and the partial temporary file is removed.
            closeQuietly(fos);
            if(tmpFile.exists()) {
                tmpFile.delete();
            }
            ret = false;
        }
        return ret;
    }

    public static void deleteDirectoryAllFile(File directory) {
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] childs = directory.listFiles();
        if(childs != null) {
            for (File child : childs) {
                if (child.isDirectory()) {
                    deleteDirectoryAllFile(child);
                } else {
                    child.delete();
                }
            }
        }

        // Children go first because a directory that still has entries cannot be deleted.
        if(directory.exists()) {
            directory.delete();
        }
    }

}
