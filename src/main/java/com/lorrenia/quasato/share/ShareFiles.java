/*
 * Builds file paths for shared media: per-app folders under the public Movies and DCIM
 * directories, and scratch files under the app's external cache. The path getters create the
 * folder as a side effect but never the file itself. Movie paths come from the song name and the
 * recording id, so copyToMovies and isMovieFileExists meet at the same file.
 */
package com.lorrenia.quasato.share;

import android.os.Environment;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.QuasaToApplication;

import java.io.File;
import java.io.IOException;

public class ShareFiles {

    public static String getDcimFilePath(String fileName) {
        File dcimdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(dcimdir, AppConfig.instance.getAppShowName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        return file.getAbsolutePath();
    }


    public static String buildFileName(String songName, String workId) {
        // Spaces are replaced across the whole name, including any in workId. Example: "My Song"
        // and "42" give "My_Song_42.mp4".
        return String.format("%s_%s" + ".mp4", songName, workId).replace(" ", "_");
    }

    public static String buildMoviePath(String songName, String workId) {
        return getMoviesFilePath(buildFileName(songName, workId));
    }

    public static String createTempPath() {
        String path = null;
        try {
            // Returns null when the temp file cannot be created. On success the file already
            // exists, empty, under a unique name that starts with "quasato" and ends with ".temp".
            path = File.createTempFile("quasato", ".temp", getTempDir()).getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getMoviesFilePath(String fileName) {
        File moviedir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File dir = new File(moviedir, AppConfig.instance.getAppShowName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        return file.getAbsolutePath();
    }

    private static File getTempDir() {
        File tempIn = QuasaToApplication.getAppContext().getExternalCacheDir();
        File dir = new File(tempIn, "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.isFile()) {
            dir.delete();
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Unlike the other members, this needs an instance. It copies into the exact path that
     * isMovieFileExists checks.
     */
    public void copyToMovies(String songName, String workId, String targetFile) {
        FileUtils2.copyFile(targetFile, buildMoviePath(songName, workId));
    }

    public static boolean isMovieFileExists(String songName, String workId) {
        // Logs the expected path when the file is missing. Building the path creates the Movies
        // subfolder even when the answer is false.
        if (!FileUtils2.exists(buildMoviePath(songName, workId))) {
            LogUtils.info("download file = " + buildMoviePath(songName, workId));
            return false;
        }
        return true;
    }
}
