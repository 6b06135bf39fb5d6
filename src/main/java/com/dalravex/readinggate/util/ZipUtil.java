/*
 * Extracts a zip archive into a directory, entry by entry. The File variant counts the entries
 * first to set the progress max, then hands a new stream to the InputStream variant. That variant
 * reads each entry, refuses any entry whose path resolves outside the target, creates directories,
 * writes file contents and advances progress once per loop pass. It returns true when every entry
 * is written and false after any exception. Its finally block closes the streams.
 */
package com.dalravex.readinggate.util;

import com.dalravex.readinggate.legacy.common.Logg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil extends FileStreamBase {
    private static final String LOG_TAG = "wii_ZipUtil";

    public ZipUtil() {
        this(64 * 1024);
    }

    public ZipUtil(int bufSize) {
        super(bufSize);
    }

    public boolean unZip(File zipFile, File destPath) {
        boolean ret = false;

        try {
            ZipFile zf = new ZipFile(zipFile);

            // 엔트리 수 + 1 (마지막 엔트리 이후의 진행 단계 포함)
            int probEntryCount = zf.size() + 1;
            zf.close();

            Logg.e(LOG_TAG, "Zip Entry Size: " + probEntryCount);

            setProgressMax(probEntryCount);

            // The stream opened here is closed by the other unZip.
            ret = unZip(new FileInputStream(zipFile), destPath);

        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public boolean unZip(InputStream is, File destPath) {
        boolean ret = false;
        ZipInputStream zipIs = null;
        FileOutputStream fos = null;

        try {
            Logg.i(LOG_TAG, "==========================[  Start Common UnZip  ]========================");

            // The trailing separator stops a prefix match on a sibling, so "/data/out/" does not
            // accept "/data/outside/x".
            String destCanonicalPath = destPath.getCanonicalPath() + File.separator;
            zipIs = new ZipInputStream(is);
            ZipEntry ze = null;
            do {
                byte[] buffer = null;
                int count = 0;

                if ((ze = zipIs.getNextEntry()) != null) {
                    File outFile = new File(destPath, ze.getName());

                    // 대상 폴더 밖으로 나가는 엔트리는 거부
                    if (!outFile.getCanonicalPath().startsWith(destCanonicalPath)) {
                        // Throwing ends extraction, so entries already written stay on disk and
                        // false is returned.
                        throw new IOException("Zip entry outside of target directory: " + ze.getName());
                    }

                    Logg.d(LOG_TAG, "zip Entry: " + outFile.getAbsolutePath());

                    if (ze.isDirectory()) {
                        if (!outFile.isDirectory()) {
                            outFile.mkdirs();
                        }
                    } else {

                        // Creates the parent directory when no earlier directory entry did.
                        outFile.getParentFile().mkdirs();
                        // false means an existing file is overwritten rather than appended to.
                        fos = new FileOutputStream(outFile, false);
                        buffer = new byte[this.bufferSize];

                        do {
                            count = zipIs.read(buffer);
                            if(count != -1) {
                                fos.write(buffer, 0, count);
                            }

                        } while (count != -1);
                        fos.close();

                        // Only file entries call closeEntry; getNextEntry moves past directory
                        // entries on its own.
                        zipIs.closeEntry();
                    }
                }
                // This also runs on the final pass, when ze is null.
                incrementProgress();
            } while (ze != null);

            zipIs.close();
            is.close();
            ret = true;

            Logg.i(LOG_TAG, "==========================================================================");
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            // These calls matter only when an exception skipped the closes above.
            closeQuietly(fos);
            closeQuietly(zipIs);
            closeQuietly(is);
        }
        return ret;
    }
}
