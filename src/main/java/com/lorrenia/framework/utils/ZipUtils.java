/*
 * Packs a list of files into one flat zip archive, each entry named after the file alone, after
 * creating the target's missing parent directories. The output stream and each input stream close
 * through try-with-resources, even when a copy throws.
 */
package com.lorrenia.framework.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives.
 */
public class ZipUtils {

    /**
     * Writes the given files into a new zip at zipFilePath, each under its own name; files that do
     * not exist are left out.
     */
    public static void zip(List<String> filePaths, String zipFilePath) throws IOException {
        File zipFile = new File(zipFilePath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : filePaths) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                // Only the file name is kept, so two paths ending in the same name make a
                // duplicate entry, which ZipOutputStream rejects with a ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    int read;
                    // Copies in 8 KB chunks through the one buffer shared by all entries.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
