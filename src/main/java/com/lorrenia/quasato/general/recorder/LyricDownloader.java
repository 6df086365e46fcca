/*
 * Finds or fetches the lyric file for a song and hands the parsed LyricInfo to a listener. The
 * file name is the last path segment of the lyric URL. It is looked for first in the download
 * directory, then in its "lyric" subfolder; if both miss, the file is downloaded into that
 * subfolder. The downloaded file is parsed on an IO thread and the result is delivered on the main
 * thread. songId and disposable describe the one request in flight: cancel disposes it, clearState
 * forgets it, and isCurrentSong reports which song it belongs to.
 */
package com.lorrenia.quasato.general.recorder;

import android.net.Uri;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.general.recorder.audio.AudioFileDownloader;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;
import com.lorrenia.quasato.media.MediaFileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class LyricDownloader {
    private String songId;
    private Disposable disposable;

    /**
     * An empty URL, or one with no last path segment, returns without any listener call. The
     * earlier request is cancelled first, so at most one download is tracked at a time.
     */
    public void download(final String lyricUrl, final String songId, final LyricDownloadListener lyricDownloadListener) {
        if (TextUtils.isEmpty(lyricUrl)) {
            return;
        }
        cancel();
        this.songId = songId;

        // For example a URL ending in "/abc/song.lrc" gives "song.lrc".
        final String fileName = getFileNameFromUrl(lyricUrl);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // 检查是套唱下载目录中是否存在
        File lyricFileGeneralDir = new File(MediaFileUtils.getDownloadDir(App.INSTANCE), fileName);
        // Each failed lookup calls onError(2, ""), so a listener can get two errors before a
        // later success.
        if (loadFromFile(lyricFileGeneralDir, lyricDownloadListener)) {
            clearState();
            LogUtils2.debug("lyric", "read lyric from record downloaded file:" + lyricFileGeneralDir.getAbsolutePath());
            return;
        }

        // 检查歌词文件是否已经存在
        File lyricFile = new File(getLyricDir(), fileName);
        if (loadFromFile(lyricFile, lyricDownloadListener)) {
            clearState();
            LogUtils2.debug("lyric", "read lyric from play downloaded file:" + lyricFile.getAbsolutePath());
            return;
        }

        // The target file sits in the lyric folder, so a later call for the same URL is served by
        // the second lookup; songId stays set while the download runs.
        startDownload(lyricUrl, lyricDownloadListener, lyricFile);
    }

    private void startDownload(final String lyricUrl, final LyricDownloadListener lyricDownloadListener, final File lyricFile) {

        // Network errors produce no listener call. API errors report code 1 with "code:message",
        // and onFinish clears the tracked song and subscription.
        ApiSubscriber<LyricInfo> download = new ApiSubscriber<LyricInfo>() {
            @Override
            public void onFinish() {
                clearState();
            }

            @Override
            public void onNetworkError() {}

            @Override
            public void onApiError(int code, String message) {
                if (lyricDownloadListener != null) lyricDownloadListener.onError(1, code + ":" + message);
            }

            @Override
            public void onSuccess(LyricInfo s) {
                notifySuccess(s, lyricDownloadListener);
            }
        };

        // Parsing is moved onto the IO scheduler, then results switch back to the main thread for
        // the listener.
        AudioFileDownloader.download(lyricUrl, lyricFile.getAbsolutePath())
                .observeOn(Schedulers.io())
                .map(new Function<File, LyricInfo>() {
                    @Override
                    public LyricInfo apply(File file) throws Exception {
                        // RxJava 2 rejects a null from map, so a file that fails to parse ends the
                        // stream with an error instead of reaching onSuccess.
                        return LyricDownloader.parseLyricFile(file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(download);
        // Kept so that cancel can dispose this download.
        disposable = download.getDisposable();

    }

    /**
     * False whenever no song is tracked, which is the case after a cached file loaded or
     * clearState ran.
     */
    public boolean isCurrentSong(String songId) {
        return !TextUtils.isEmpty(this.songId) && TextUtils.equals(this.songId, songId);
    }

    /**
     * Only forgets the request; it does not dispose the subscription.
     */
    private void clearState() {
        this.songId = null;
        disposable = null;
    }

    /**
     * An already disposed subscription is left referenced; only a live one is disposed and
     * cleared.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * A null result is dropped without telling the listener.
     */
    private static void notifySuccess(LyricInfo result, LyricDownloadListener lyricDownloadListener) {
        if (result == null) {
            return;
        }

        if (lyricDownloadListener != null) {
            lyricDownloadListener.onSuccess(result);
        }
    }

    /**
     * Succeeds only when the file exists and parses to a non-null LyricInfo; otherwise it reports
     * error code 2 with an empty message.
     */
    private static boolean loadFromFile(File lyricFile, LyricDownloadListener lyricDownloadListener) {
        boolean success = false;
        if (lyricFile != null && lyricFile.exists()) {
            LyricInfo lyricInfo = parseLyricFile(lyricFile);
            if (lyricInfo != null) {
                notifySuccess(lyricInfo, lyricDownloadListener);
                success = true;
            }
        }

        if (!success) {
            if (lyricDownloadListener != null) lyricDownloadListener.onError(2, "");
        }
        return success;
    }

    /**
     * Returns null for a null or missing file, otherwise whatever LyricInfo.load gives for its
     * path.
     */
    private static LyricInfo parseLyricFile(File lyricFile) {
        LyricInfo lyricInfo = null;
        if (lyricFile != null && lyricFile.exists())
            lyricInfo = LyricInfo.load(lyricFile.getAbsolutePath());
        return lyricInfo;
    }


    /**
     * The absolute path of the "lyric" folder under the download directory; the folder is not
     * created here.
     */
    public static String getLyricDir() {
        File file = new File(MediaFileUtils.getDownloadDir(App.INSTANCE), "lyric");
        return file.getAbsolutePath();
    }


    /**
     * Returns null for a null URL, and also when the parsed URI has no path segments.
     */
    public static String getFileNameFromUrl(String lyricUrl) {
        String fileName = null;
        if (lyricUrl != null) {
            Uri uri = Uri.parse(lyricUrl);
            fileName = uri.getLastPathSegment();
        }
        return fileName;
    }

    /**
     * Error code 1 comes from the download API and code 2 from a cached file that is missing or
     * unreadable.
     */
    public interface LyricDownloadListener {
        void onError(int error, String message);
        void onSuccess(LyricInfo result);
    }
}
