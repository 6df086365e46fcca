package com.lorrenia.quasato.util;

import java.io.File;

/**
 * The size on disk of a file or of everything under a folder, in bytes.
 */
public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getSize(File file) {
        return getFileSize(file);
    }
}
