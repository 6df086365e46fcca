package com.lorrenia.framework.download;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Sets up the file downloader (FileDownloader) that gift, effect and video downloads go through.
 */
public final class AppFileDownloader {

    private AppFileDownloader() {
    }

    /**
     * Registers the downloader with the application, as it must be while the application is created.
     */
    public static void setup(Application application) {
        FileDownloader.setupOnApplicationOnCreate(application);
    }

    /**
     * Makes the downloader ready to use with the application's context.
     */
    public static void init(Application application) {
        FileDownloader.setup(application);
    }
}
