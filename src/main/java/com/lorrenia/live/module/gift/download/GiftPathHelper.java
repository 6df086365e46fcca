package com.lorrenia.live.module.gift.download;

import android.content.Context;

import java.io.File;

/**
 * Where the live module keeps its downloads: one folder per kind under the app's files directory.
 */
public final class GiftPathHelper {
    private GiftPathHelper() {
    }

    /** The folder for this kind of download, created if missing, with a trailing separator. */
    public static String getFolderPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
