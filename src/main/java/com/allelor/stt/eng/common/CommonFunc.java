package com.allelor.stt.eng.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the engine's resources.
 */
public class CommonFunc {

    /**
     * Unpacks the zip read from inputStream into destPath (made if missing) and closes the stream.
     * With bOverwrite false, files that already exist are kept. Entries that would land outside
     * destPath (such as "../x") are skipped. Returns false when reading or writing fails; entries
     * already written stay on disk.
     */
    public static boolean UnZip(InputStream inputStream, String destPath, boolean bOverwrite) {
        File base = new File(destPath);
        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream))) {
            base.mkdirs();
            String basePath = base.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File outFile = new File(base, zipEntry.getName());
                if (!outFile.getCanonicalPath().startsWith(basePath)) {
                    ALOG.e("_LIB", "UnZip skips entry outside destPath : " + zipEntry.getName());
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    outFile.mkdirs();
                } else if (bOverwrite || !outFile.exists()) {
                    outFile.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(outFile)) {
                        int read;
                        while ((read = zipInputStream.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            ALOG.e("_LIB", "UnZip fail : " + e.getMessage());
            return false;
        }
    }
}
