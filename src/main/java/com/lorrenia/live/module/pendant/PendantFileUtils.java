/*
 * Path helpers for pendant resources stored under a "pendant" folder in the app's external files
 * directory. A zip is saved as dir plus its zip name and unpacked into dir plus its resource name,
 * and isResourceReady checks that folder for json, jpg or png files.
 */
package com.lorrenia.live.module.pendant;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.live.model.PendantInfoModel;

import java.io.File;

public class PendantFileUtils {
    private final static String TAG = PendantFileUtils.class.getSimpleName();

    /**
     * Computed once when the class is first used, so App.INSTANCE must already be set by then.
     */
    public static final String dir = App.INSTANCE.getExternalFilesDir("") + "/pendant/";

    /**
     * Checks the pendant's resource folder for files with a json, jpg or png extension.
     */
    static boolean isResourceReady(PendantInfoModel model) {
        String dirName = model.getResourceFileName();
        LogUtils2.debug(TAG, String.format("isExistRes folderPath = %s ; adDir = %s", dir, dirName));
        return FileUtils2.hasFilesWithExtension(dir + dirName, "json", "jpg", "png");
    }

    /**
     * 解压挂件资源
     */
    static boolean unzipPendant(PendantInfoModel model) {
        // The zip is unpacked into the resource folder, which ends with a slash, and the result of
        // FileUtils2.unzip is returned.
        String dirPath = resourceDirPath(model);
        String zipFilePath = zipFilePath(model);
        File file = new File(zipFilePath);
        boolean unzipped = FileUtils2.unzip(file, dirPath);
        LogUtils2.debug(TAG, "upZipFile Floder=" + dirPath + "; FileZipName=" + zipFilePath);
        return unzipped;
    }

    static String zipFilePath(PendantInfoModel model) {
        return dir + model.getZipFileName();
    }

    static String resourceDirPath(PendantInfoModel model) {
        return dir + model.getResourceFileName() + "/";
    }
}
