package com.lorrenia.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// Uris for the app's files, through the FileProvider the manifest declares
 * (authority: package name + ".fileprovider"), and the folder camera pictures go to.
 */
public class FileProviderUtils {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * A content Uri on Android 7 and later, where file Uris can't leave the app; a file Uri before.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getContentUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    /**
     * The app's own pictures folder on external storage (internal files when there is none).
     */
    public static String getCameraPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getPath(Context context) {
        return getCameraPath(context);
    }
}
