package com.lorrenia.quasato.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its media files: downloads, recordings, caches, watermarked copies and the
 * album (DCIM) folder.
 */
public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /**
     * The app's cache folder, on external storage when asked for and available.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    public static String getDownloadDir(Context context) {
        return ensure(new File(filesDir(context), "download")).getAbsolutePath();
    }

    public static String getRecordDir(Context context) {
        return ensure(new File(filesDir(context), "record")).getAbsolutePath();
    }

    /**
     * The camera folder of the shared album, where saved posts are copied.
     */
    public static File getDcimDir(Context context) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim == null) {
            dcim = new File(filesDir(context), Environment.DIRECTORY_DCIM);
        }
        return ensure(new File(dcim, "Camera"));
    }

    /**
     * Watermarked copies of post media; one file per draft, media index and source name, so a
     * copy from an earlier attempt is found again.
     */
    public static String getWatermarkFilePath(String draftId, String sourcePath, String index) {
        String name = sourcePath == null ? "" : new File(sourcePath).getName();
        return new File(getWatermarkDir(), draftId + "_" + index + "_" + name).getAbsolutePath();
    }

    public static String getWatermarkDir() {
        Context context = com.lorrenia.framework.App.INSTANCE;
        return ensure(new File(getCacheDirectory(context, true), "watermark")).getAbsolutePath();
    }

    /**
     * The root of the recorder's files (downloads, recordings, calibration takes).
     */
    public static String getSdkBaseDir(Context context) {
        return filesDir(context).getAbsolutePath();
    }

    public static String getDownloadDirPath(Context context) {
        return getDownloadDir(context);
    }

    /**
     * Where the headset calibration (distortion test) keeps its takes.
     */
    public static String getDistortionDir(Context context) {
        return ensure(new File(filesDir(context), "distortion")).getAbsolutePath();
    }

    /**
     * Deletes a file, or a folder with everything in it. False when something stayed.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean deleted = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleted &= deleteRecursively(child);
            }
        }
        return file.delete() && deleted;
    }

    public static void deleteFiles(java.util.List<File> files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteRecursively(file);
        }
    }

    private static File filesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    private static File ensure(File dir) {
        dir.mkdirs();
        return dir;
    }
}
