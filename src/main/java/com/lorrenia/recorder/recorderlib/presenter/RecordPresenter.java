/*
 * Prepares a song for recording: it checks permissions, fetches the song configuration, downloads
 * its resources, validates the downloaded files and reports each stage to the view. `start()` or
 * the permission callback calls `loadSongAndDownload`, which waits for the latency observable,
 * then fetches the song from the network, the cache, or, for a chorus join, together with a HEAD
 * request for the chorus file. On download success, `checkDataRunnable` validates the files on a
 * new thread and posts the outcome to `uiHandler`, which calls the view on the presenter's
 * creating thread. `songInfo` and `songFromNetwork` are written by the fetch path and read by that
 * runnable. `stop()` drops subscriptions, and `release()` cancels the download and queued
 * messages.
 */
package com.lorrenia.recorder.recorderlib.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quasato.app.model.AudioInfoParams;
import com.quasato.app.model.Guide;
import com.quasato.app.model.SongConfig;
import com.lorrenia.framework.network.NetworkManager2;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.recorder.RecorderNavigator;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.recorder.recorderlib.distortion.RecordEvents;
import com.lorrenia.recorder.recorderlib.bean.SongAndHeadResponse;
import com.lorrenia.recorder.recorderlib.network.RecorderApiClient;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.latency.LatencyManager;
import com.lorrenia.quasato.general.recorder.RecordingDownloader;
import com.lorrenia.quasato.general.recorder.audio.PermissionHelper;
import com.lorrenia.quasato.general.recorder.reporting.RecordingErrorReporter;
import com.lorrenia.quasato.media.CodecConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;

import retrofit2.Response;

public class RecordPresenter implements RecordEvents.PresenterEvents {
    /**
     * Outcome codes of `checkDataValidity`, mapped to view messages in `checkDataRunnable`.
     */
    private final int RESULT_OK = 0;
    private final int RESULT_CHORUS_INVALID = -1;
    private final int RESULT_ERROR = -2;
    private final int RESULT_LYRICS_MISSING = -3; // 无lrc歌词文件
    private final int RESULT_LYRICS_SIZE_INVALID = -4; // lrc文件逐字歌词缺少
    private final String TAG = "SMRecordPresenter";
    private Context context;
    private Activity activity;
    private RecordEvents.ViewEvents view;
    private SMMediaBean recordingBean;
    private PermissionHelper permissionHelper;
    private RecordingDownloader downloader;
    private boolean ready = false;
    /**
     * True when the song came from the network request and false when it came from the cache; it
     * decides whether `checkDataRunnable` caches it.
     */
    private boolean songFromNetwork = false;
    private boolean chorusJoin; // 是否是跟唱
    /**
     * Written by the API subscribers on the main thread and read by `checkDataRunnable` on a
     * worker thread.
     */
    private SongConfig songInfo;
    private CompositeDisposable compositeDisposable;

    /**
     * The no-argument `Handler` binds to the looper of the thread that builds the presenter.
     * Message 1 carries the loaded `SongConfig`, 2 means invalid data and 3 means invalid lyrics.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.d(TAG, "onDownloadSuccess");
                view.onSongLoaded((SongConfig) msg.obj);
            } else if (msg.what == 2) {
                Log.d(TAG, "showDataInvalid");
                view.onDataInvalid();
            } else if (msg.what == 3) {
                view.onLyricsInvalid();
            }
        }
    };

    /**
     * Runs on a new thread after a successful download and reaches the view only through
     * `uiHandler` messages.
     */
    private Runnable checkDataRunnable = new Runnable() {
        @Override
        public void run() {
            // `RESULT_OK` sets the bitrate, may cache the song and posts 1. Either lyrics code
            // posts 3. The chorus-invalid and error codes report an error and post 2, and any
            // other code also posts 2.
            int result = checkDataValidity();
            if (result == RESULT_OK) {
                LogUtils2.warn(TAG, "SMRecordPresenter checkDataValidityRunnable setAudioBitRate:" + songInfo.getRecommendBitRate());
                CodecConfig.setAudioBitRateKbps(songInfo.getRecommendBitRate());
                // Only non-chorus songs just fetched from the network are cached, so a song read
                // back from the cache is not written again.
                if (!chorusJoin && songFromNetwork) { // 合唱不保存
                    // 缓存歌曲信息
                    RecorderNavigator.saveSongData(recordingBean.getSongId(), songInfo);
                }
                Message msg = uiHandler.obtainMessage(1, songInfo);
                uiHandler.sendMessage(msg);
            } else if (result == RESULT_LYRICS_MISSING || result == RESULT_LYRICS_SIZE_INVALID) {
                uiHandler.sendEmptyMessage(3);
            } else if (result == RESULT_CHORUS_INVALID || result == RESULT_ERROR) {
                RecordingErrorReporter.reportError(recordingBean.getSongId(), "101001003");
                uiHandler.sendEmptyMessage(2);
            } else {
                uiHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * The application context is kept for file checks, while the activity goes to the downloader
     * and the permission helper.
     */
    public RecordPresenter(Activity activity, RecordEvents.ViewEvents view, SMMediaBean recordingBean, boolean chorusJoin) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.view = view;
        this.recordingBean = recordingBean;
        this.chorusJoin = chorusJoin;
        compositeDisposable = new CompositeDisposable();
        // The downloader is created before the permission helper, whose callback can call
        // `loadSongAndDownload`, which uses the downloader.
        initDownloader();
        initPermissionHelper();
    }

    private void initPermissionHelper() {
        // When all permissions are granted, this repeats `start()`'s granted branch. A partial
        // grant with no rationale to show counts as denied; otherwise nothing happens until
        // `retry()`.
        permissionHelper = PermissionHelper.create(activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(Set<String> permissionsGranted) {
                if (permissionHelper.isAllGranted()) {
                    view.onReady();
                    if (recordingBean.isStatusValid()) {
                        loadSongAndDownload();
                    } else {
                        view.onSongInvalid(recordingBean.getSong());
                    }
                } else if (!permissionHelper.shouldShowRationale()) {
                    // 不再提示权限时
                    view.onPermissionDenied();
                }
            }

            @Override
            public void onDenied() {
                // 权限被拒绝
                view.onPermissionDenied();
            }
        }, "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private void initDownloader() {
        downloader = new RecordingDownloader(activity, new RecordingDownloader.DownloadListener() {
            @Override
            public void onStart() {
                Log.d(TAG, "onDownloadStart");
                view.onDownloadStart();
            }

            @Override
            public void onProgress(long curr, long total) {
                // For example, 512 of 2048 bytes gives 25. A total of 0 makes the float division
                // non-finite, which the int cast turns into 0 or `Integer.MAX_VALUE`.
                int progress = (int) (curr * 100f / total);
                view.onDownloadProgress(progress);
                Log.d(TAG, "onDownloadProgress: " + progress);
            }

            @Override
            public void onSuccess() {
                // Validation touches files, so it runs on its own thread rather than the
                // listener's.
                new Thread(checkDataRunnable).start();
            }

            @Override
            public void onError(String code) {
                Log.d(TAG, "onDownloadError resourceCode:" + code);
                view.onDownloadError(code);
            }

            @Override
            public void onTimeout() {

            }
        });
    }

    @Override
    public void start() {
        if (!permissionHelper.isAllGranted()) {
            // 未获得权限时的展示
            view.onPermissionRequired();
        } else {
            // 权限已获得
            view.onReady();
            if (recordingBean.isStatusValid()) {
                loadSongAndDownload();
            } else {
                view.onSongInvalid(recordingBean.getSong());
            }
        }
    }

    @Override
    public void stop() {
        // `clear()` disposes the tracked subscriptions but keeps the container usable for a later
        // `start()`.
        compositeDisposable.clear();
    }

    public void release() {
        // Cancels the download and drops queued view messages; a message posted after this line is
        // still delivered.
        downloader.cancel();
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 加载歌曲信息,如果有Chorus表示跟唱,否则是指定录音
     * 1. 检查是否是跟唱
     * 2. 读取歌曲详情
     * 3. 获取跟唱的音频文件地址 | 获取指定录音的音频文件
     * 4. 下载本地资源文件
     */
    private void loadSongAndDownload() {
        // The chorus path needs both a recording and `chorusJoin`; every other combination takes
        // the plain song path.
        if (recordingBean.recording != null && chorusJoin) {
            Observable<SongConfig> getSongResponseObservable = RecorderApiClient.instance.getApiService()
                    .getSongs(recordingBean.getSongId(), 1, recordingBean.getMedia_type(), recordingBean.getStartRecordingsId(), 1)
                    .compose(CacheTransformers.getIoMainTransformer());
            // A HEAD request on the chorus media URL, used only for its content length.
            Observable<Response<Void>> headRequestObservable = RecorderApiClient.instance.getApiService().getHeadInfo(recordingBean.recording.mp4_media_url);
            // 记录合唱文件地址
            LogUtils2.debug(TAG, recordingBean.recording.mp4_media_url);
            // `zip` waits for both the song and the HEAD response and pairs them into one
            // `SongAndHeadResponse`.
            Observable<SongAndHeadResponse> zippedObservables =
                    Observable.zip(getSongResponseObservable, headRequestObservable, new BiFunction<SongConfig, Response<Void>, SongAndHeadResponse>() {
                        @Override
                        public SongAndHeadResponse apply(SongConfig getUserSongResponse, Response<Void> voidResponse) throws Exception {
                            return new SongAndHeadResponse(getUserSongResponse, voidResponse);
                        }
                    });
            ApiSubscriber<SongAndHeadResponse> songApiSubscriber = new ApiSubscriber<SongAndHeadResponse>() {
                @Override
                public void onSuccess(SongAndHeadResponse response) {
                    // The song is accepted only if the HEAD request succeeded, and its id is
                    // overwritten with the bean's song id.
                    if (response.headResponse.isSuccessful()) {
                        songInfo = response.song;
                        songInfo.setSongId(recordingBean.getSongId());
                        // A missing header makes `Long.parseLong(null)` throw
                        // `NumberFormatException`, giving 0 and the -1 API error below.
                        recordingBean.recording.mChorusFileSize = parseContentLength(response.headResponse);
                        if (recordingBean.recording.mChorusFileSize > 0L) {
                            downloader.startDownload(response.song, recordingBean.recording, true);
                        } else {
                            view.onApiError(-1, "chorus file size get error!!!");
                        }
                    } else {
                        view.onApiError(response.headResponse.code(), response.headResponse.message());
                    }
                }

                private long parseContentLength(Response<Void> response) {
                    String contentLength = response.headers().get("content-length");
                    long fileSize = 0L;
                    try {
                        fileSize = Long.parseLong(contentLength);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return fileSize;
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onApiError(int code, String message) {
                    view.onApiError(code, message);
                }

                @Override
                public void onNetworkError() {
                    view.onNetworkError();
                }
            };
            // 先等待延迟数据
            LatencyManager.getInstance().getLatencyObservable()
                    .flatMap(latencyResponse -> zippedObservables)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songApiSubscriber);
            // Tracked so that `stop()` can dispose the subscription.
            compositeDisposable.add(songApiSubscriber.getDisposable());
        } else {
            ApiSubscriber<SongConfig> songApiSubscriber = new ApiSubscriber<SongConfig>() {
                @Override
                public void onSuccess(SongConfig response) {
                    songInfo = response;
                    songInfo.setSongId(recordingBean.getSongId());
                    downloader.startDownload(response);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onApiError(int code, String message) {
                    view.onApiError(code, message);
                }

                @Override
                public void onNetworkError() {
                    view.onNetworkError();
                }
            };
            // 检测当前是否有网络
            if (NetworkManager2.NetworkChecker.isConnected()) {
                Observable<SongConfig> getSongInfoObservable = RecorderApiClient.instance.getApiService()
                        .getSongs(recordingBean.getSongId(), 1, recordingBean.getMedia_type(), "", 1)
                        .compose(CacheTransformers.getIoMainTransformer())
                        .doOnNext(getUserSongResponse -> songFromNetwork = true);
                LatencyManager.getInstance().getLatencyObservable()
                        .flatMap(latencyResponse -> getSongInfoObservable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(songApiSubscriber);
            } else {
                // 从缓存中获取
                Observable<SongConfig> getSongInfoObservable =
                        Observable.create(e -> {
                            Object cacheSongInfo = RecorderNavigator.getSongData(recordingBean.getSongId());
                            // Marked as not from the network, so `checkDataRunnable` will not save
                            // it again.
                            songFromNetwork = false;
                            if (cacheSongInfo != null) {
                                e.onNext((SongConfig) cacheSongInfo);
                                e.onComplete();
                            } else {
                                e.onError(new NullPointerException("not find in cache"));
                            }
                        });
                LatencyManager.getInstance().getLatencyObservable()
                        .flatMap(latencyResponse -> getSongInfoObservable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(songApiSubscriber);
            }
            compositeDisposable.add(songApiSubscriber.getDisposable());

        }
    }

    /**
     * 检查绑定的数据是否合法
     */
    private int checkDataValidity() {
        // For a plain recording, an unreadable guide vocal is deleted and its file name blanked,
        // and validation continues without failing.
        if (recordingBean.recording != null && !chorusJoin) {
            AudioInfoParams audioInfoParams = AudioInfoParams.fromFile(context, songInfo.getGuideVocalFileName());
            if (!audioInfoParams.isValid()) {
                songInfo.deleteGuideVocalFile(context);
                Guide vocal = songInfo.getGuide();
                if (vocal != null) {
                    vocal.setFileName("");
                }
            }
        }
        // For a chorus join, an unreadable chorus file is deleted and ends validation before the
        // lyrics are checked.
        if (recordingBean.recording != null && chorusJoin) {
            // 合唱文件
            String chorusName = recordingBean.recording.getChorusFileName();
            LogUtils2.debug(TAG, "Alan___chorusName = " + chorusName);
            AudioInfoParams audioInfoParams = AudioInfoParams.fromFile(context, chorusName);
            if (!audioInfoParams.isValid()) {
                LogUtils2.debug(TAG, "checkDataValidity chorus invalid");
                recordingBean.recording.deleteChorusFile(context);
                return RESULT_CHORUS_INVALID;
            }
        }
        {
            // An empty lyric file name gives `RESULT_LYRICS_MISSING`, and an empty resolved lyric
            // path gives `RESULT_LYRICS_SIZE_INVALID`; both delete the lyric file.
            String lyricPath = songInfo.getLyricFileName();
            if (TextUtils.isEmpty(lyricPath)) {
                Log.d(TAG, "checkDataValidity lyrics invalid");
                songInfo.deleteLyricFile(context);
                return RESULT_LYRICS_MISSING;
            } else if (TextUtils.isEmpty(songInfo.getLyricPath(context))) {
                Log.d(TAG, "checkDataValidity lyrics-size invalid");
                songInfo.deleteLyricFile(context);
                return RESULT_LYRICS_SIZE_INVALID;
            }
        }
        return RESULT_OK;
    }

    public void onResume() {
        permissionHelper.onResume();
    }

    /** Asks for the missing permissions again (the permission screen's OK). */
    public void retry() {
        permissionHelper.request();
    }

    public boolean isPermissionDenied() {
        // A missing helper counts as denied.
        return permissionHelper == null || !permissionHelper.isAllGranted();
    }
}
