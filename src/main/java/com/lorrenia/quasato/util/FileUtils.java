package com.lorrenia.quasato.util;

import com.lorrenia.framework.utils.FileUtils2;

import java.io.File;

/**
 * File helpers of the app's own code.
 */
public class FileUtils {

    /**
     * Deletes a file, or a folder with all it holds. Returns whether it is gone.
     */
    public static boolean deleteFile(File file) {
        return file != null && FileUtils2.deleteRecursively(file);
    }
}
