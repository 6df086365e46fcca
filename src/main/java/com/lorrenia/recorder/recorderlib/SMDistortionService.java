/*
 * Runs one background job per intent: it asks the server for an upload target, converts each
 * result file that still exists, zips the converted files, optionally reports the device's audio
 * settings, and PUTs the zip to the returned URL. onCreate prepares the shared HTTP client and
 * disposable container before any intent is handled. handleDebugedResults chains the steps as
 * RxJava flatMaps, so each step starts only after the previous one emits. The subscriber's
 * onFinish then deletes the directory that holds the results, and onDestroy clears the container
 * to cancel work still in flight.
 */
package com.lorrenia.recorder.recorderlib;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lorrenia.framework.network.interceptor.LoggingInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.recorder.AppRouter;
import com.lorrenia.framework.utils.ZipUtils;
import com.lorrenia.framework.utils.cache.CacheSubscriber;
import com.lorrenia.recorder.recorderlib.bean.DistortionResultInfo;
import com.lorrenia.recorder.recorderlib.bean.DistortionServiceParam;
import com.lorrenia.recorder.recorderlib.bean.DistortionUploadBean;
import com.lorrenia.recorder.recorderlib.bean.RecordDeviceInfo;
import com.lorrenia.recorder.recorderlib.network.RecorderApiClient;
import com.lorrenia.recorderinterfacelib.bean.RecordModeBean;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.controller.WavToM4aConverter;
import com.lorrenia.quasato.general.latency.AudioInfoCache;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.media.MediaHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Response;

public class SMDistortionService extends IntentService {
    /**
     * Messages reach log() only when this is true, so logging is off unless the value is changed
     * here.
     */
    private boolean logEnabled = false;

    private static final String TAG = SMDistortionService.class.getSimpleName();

    /**
     * Built once in onCreate and reused by enqueueUpload for every upload, so onCreate must run
     * before any upload starts.
     */
    private OkHttpClient httpClient;
    /**
     * Holds the subscription of each job so that onDestroy can cancel the chain.
     */
    private CompositeDisposable disposables;
    /**
     * The system creates the service through this no-argument constructor; IntentService uses TAG
     * as the name of its worker thread.
     */
    public SMDistortionService() {
        super(TAG);
    }

    public SMDistortionService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
        disposables = new CompositeDisposable();
        initHttpClient();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log("onHandleIntent");
        int userOriginalMode = intent.getIntExtra("key_original_mode", 1);
        int notDistortionMode = intent.getIntExtra("key_not_distortion_mode", -1);
        List<DistortionResultInfo> resultList = intent.getParcelableArrayListExtra("key_debuged_results");
        handleDebugedResults(userOriginalMode, notDistortionMode, resultList);
    }

    private void initHttpClient() {
        // Restricted to HTTP/1.1. The 300-second read and write timeouts leave room for large zip
        // uploads, while connecting still fails after 30 seconds.
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .protocols(protocols)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS);
        if (AppRouter.isApiLoggingEnabled()){
            // Added before the retry interceptor, so it runs first and wraps the retry logic.
            builder.addInterceptor(new LoggingInterceptor());
        }
        builder.addInterceptor(new RetryInterceptor(3, true));
        httpClient = builder.build();
    }
    /**
     * The directory to delete is the parent of the first result's file, which assumes all results
     * share one folder. A null or empty list leaves it null, so nothing is deleted. A null first
     * path makes the File constructor throw, and that exception is caught here.
     */
    private void handleDebugedResults(int userOriginalMode, int notDistortionMode, List<DistortionResultInfo> resultList) {
        log("userOriginalMode = " + userOriginalMode + ", notDistortionMode = " + notDistortionMode + ", resultList" + resultList);
        String curDistortionDir = null;
        try {
            if (resultList != null && resultList.size() > 0) {
                File file = new File(resultList.get(0).getFilePath());
                if (file != null) {
                    curDistortionDir = file.getParent();
                    log("handleDebugedResult()--->curDistortionDir = " + curDistortionDir);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // The anonymous subscriber can only capture an effectively final local, hence this copy.
        String finalCurDistortionDir = curDistortionDir;
        ApiSubscriber<Boolean> subscriber = new ApiSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean model) {
                log("handleDebugedResult()--->onSuccess()--->" + model.booleanValue());
            }

            @Override
            public void onFinish() {
                log("handleDebugedResult()--->onFinish()--->");
                //no matter success or not, delete the files
                if (!TextUtils.isEmpty(finalCurDistortionDir)) {
                    deleteDistortionDir(finalCurDistortionDir);
                }
            }

            @Override
            public void onApiError(final int code, final String message) {
                log("handleDebugedResult()--->onApiError()--->code = " + code + ", message = " + message);
            }

            @Override
            public void onNetworkError() {
                log("handleDebugedResult()--->onNetError()--->");
            }
        };
        // Server response, then encode, then zip, then upload; an error in any step skips the
        // remaining flatMaps and ends in the subscriber.
        RecorderApiClient.instance.distortionUploadMedia()
                .flatMap(distortionUploadMediaResponse -> encodeFiles(userOriginalMode, notDistortionMode, resultList, distortionUploadMediaResponse))
                .flatMap(distortionServiceParam -> zipFiles(distortionServiceParam))
                .flatMap(distortionServiceParam -> uploadZipFile(distortionServiceParam))
                .subscribe(subscriber);
        // Registered so that onDestroy can dispose this chain.
        disposables.add(subscriber.getDisposable());
    }

    /**
     * 编码文件
     */
    private Observable<DistortionServiceParam> encodeFiles(int userOriginalMode, int notDistortionMode, List<DistortionResultInfo> resultList, DistortionUploadBean uploadMediaResponse) {
        // Fails the chain with IllegalArgumentException unless the server response is present and
        // succeeded and the list is non-null. Source files that no longer exist are skipped
        // without error. Each conversion trims to the entry's sample rate and channel count, then
        // convertSync blocks until the encoded file is written.
        return Observable.create(emitter -> {
            try {
                log("to encode fills!");
                if (uploadMediaResponse != null && uploadMediaResponse.isSucceed() && resultList != null) {
                    DistortionServiceParam distortionServiceParam = new DistortionServiceParam(userOriginalMode, notDistortionMode, resultList, uploadMediaResponse);
                    List<DistortionResultInfo> needEncodeFiles = distortionServiceParam.getResultInfoList();
                    for (DistortionResultInfo distortionResultInfo : needEncodeFiles) {
                        File file = new File(distortionResultInfo.getFilePath());
                        if (file.exists()) {
                            log("to encode file--->" + file.getName());
                            WavToM4aConverter encodeController = new WavToM4aConverter(distortionResultInfo.getFilePath(), distortionResultInfo.getEncodedFilePath());
                            encodeController.trim(distortionResultInfo.getSamplerate(), distortionResultInfo.getChannelCount());
                            encodeController.convertSync();
                        }
                    }
                    // Emits the same parameter object, so the zip step reads the encoded paths set
                    // on these entries.
                    emitter.onNext(distortionServiceParam);
                    emitter.onComplete();
                } else {
                    emitter.onError(new IllegalArgumentException("encoded with illegal argument!"));
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * 压缩文件
     */
    private Observable<DistortionServiceParam> zipFiles(DistortionServiceParam distortionServiceParam) {
        // Zips only entries whose encoded path is non-empty and exists on disk. For example, with
        // three results where one source file was missing, that file was never encoded and the zip
        // holds two files.
        return Observable.create(emitter -> {
            try {
                ArrayList<String> needZipedFileList = new ArrayList<>();
                List<DistortionResultInfo> distortionResultInfoList = distortionServiceParam.getResultInfoList();
                for (DistortionResultInfo distortionResultInfo : distortionResultInfoList) {
                    if (!TextUtils.isEmpty(distortionResultInfo.getEncodedFilePath())) {
                        File encodedFile = new File(distortionResultInfo.getEncodedFilePath());
                        if (encodedFile.exists()) {
                            needZipedFileList.add(distortionResultInfo.getEncodedFilePath());
                        }
                    }
                }
                log("to zip fills!" + needZipedFileList.toString() + ", \ngetZipFilePath = " + distortionServiceParam.getZipFilePath());
                ZipUtils.zip(needZipedFileList, distortionServiceParam.getZipFilePath());
                emitter.onNext(distortionServiceParam);
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    /**
     * The reported file name defaults to the zip's own name. It is replaced by the last segment of
     * the upload URL's path, so a path "/a/b/x.zip" gives "x.zip". If the URL cannot be parsed,
     * the exception is caught and the zip name is kept.
     */
    private Observable<Response<Void>> buildReportObservable(DistortionServiceParam distortionServiceParam) {
        File file = new File(distortionServiceParam.getZipFilePath());
        String uploadParamFileName = file.getName();
        try {
            URL url = new URL(distortionServiceParam.getUploadMediaResponse().getUrl());
            log("getPath = " + url.getPath());
            if (url.getPath() != null) {
                int lastIndex = url.getPath().lastIndexOf("/");
                if (lastIndex >= 0) {
                    uploadParamFileName = url.getPath().substring(lastIndex + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These stay -1 in the report when the good mode is -1.
        int goodSamplerate = -1;
        int goodChannelCount = -1;
        int goodStreamType = -1;
        if (distortionServiceParam.getGoodMode() != -1) {
            RecordModeBean recordModeBean = new RecordModeBean(distortionServiceParam.getGoodMode());
            goodSamplerate = recordModeBean.getSamplerate();
            goodChannelCount = recordModeBean.getChannelCount();
            // The stream type comes from the cached audio info, while the sample rate and channel
            // count come from the mode itself.
            goodStreamType = AudioInfoCache.getAudioInfo().getStreamType();
        }
        // These are the device's current audio settings, sent next to the good-mode values.
        SystemAudioInfo systemAudioInfo = MediaHelper.getAudioProcessor(this);
        RecordDeviceInfo distortionRequestBean = new RecordDeviceInfo(
                systemAudioInfo.getSamplerate(),
                systemAudioInfo.getRecordChannelCount(),
                systemAudioInfo.getStreamType(),
                goodSamplerate,
                goodChannelCount,
                goodStreamType,
                uploadParamFileName
                );

        log("getReportObservable()---->>distortionRequestBean = " + distortionRequestBean.toJson());
        return RecorderApiClient.instance.reportDistortion(distortionRequestBean);
    }

    /**
     * 上传文件
     */
    private Observable<Boolean> uploadZipFile(DistortionServiceParam distortionServiceParam) {
        // The report is subscribed separately, not awaited and not added to disposables, so its
        // result never changes what this step emits. The upload itself is asynchronous, so a latch
        // holds this emitter until the callback fires. If the zip file is missing or empty, the
        // step emits false without making a request.
        return Observable.create(emitter -> {
            try {
                //report the device audio info
                if (distortionServiceParam.getGoodMode() != -1) {
                    buildReportObservable(distortionServiceParam)
                            .doOnNext(voidResponse -> log("getReportObservable()--->success--->"))
                            .doOnError(throwable -> log("getReportObservable()--->error--->" + throwable.toString()))
                            .subscribe(new CacheSubscriber());
                }



                //upload the zipFile
                File file = new File(distortionServiceParam.getZipFilePath());
                if (file != null && file.exists() && file.length() > 0) {
                    log("uploadFile()--->start--->" + file.length());
                    // A count of one lets the await below continue after exactly one callback,
                    // success or failure.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    // The callback writes the result into this one-element array, and the code
                    // reads it after the await.
                    boolean[] isSuccess = new boolean[1];//anonymous classes can only capture effectively final locals
                    uploadFile(distortionServiceParam.getUploadMediaResponse().getUrl(), file, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            log("uploadFile()--->failed--->" + e.toString());
                            isSuccess[0] = false;
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                            log("uploadFile()--->success--->");
                            // OkHttp calls onResponse for any HTTP status it receives, so error
                            // status codes also produce true here.
                            isSuccess[0] = true;
                            // Closing the response releases its connection back to the client.
                            response.close();
                            countDownLatch.countDown();
                        }
                    });

                    // Waits with no timeout of its own; the client's timeouts end a stalled
                    // request through onFailure.
                    countDownLatch.await();
                    emitter.onNext(isSuccess[0]);
                    emitter.onComplete();
                } else {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    private void uploadFile(String url, File file, Callback callback) {
        log("uploadFile()--->" + file.getPath());
        // The file is streamed as the whole request body with a generic binary content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        enqueueUpload(url, body, callback);
    }
    /**
     * Sends a PUT to the given URL. The OpApiName header is added only when API logging is
     * enabled. The call is enqueued through FirebasePerfOkHttpClient, so the callback runs on an
     * OkHttp thread, not on the caller's thread.
     */
    private void enqueueUpload(String url, RequestBody body, Callback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .put(body);
        if (AppRouter.isApiLoggingEnabled()){
            builder.addHeader("OpApiName", "upload_distortion_debug_files");
        }
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), callback);

    }
    /*
     * delete distortionDir
     */
    private void deleteDistortionDir(String curDistortionDir) {
        // Removes the whole directory tree, original and encoded files alike, so it must run only
        // after the upload has ended.
        if (!TextUtils.isEmpty(curDistortionDir)) {
            log("deleteDistortionDir()--->>curDistortionDir = " + curDistortionDir);
            File curDistortionDirFile = new File(curDistortionDir);
            if (curDistortionDirFile != null && curDistortionDirFile.exists()) {
                MediaFileUtils.deleteRecursively(curDistortionDirFile);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing disposes any chain still running, so its onFinish, and with it the deletion,
        // may never run.
        disposables.clear();
        super.onDestroy();
    }

    private void log(String msg) {
        // When enabled, messages are written at error level so they show under the default log
        // filters.
        if(logEnabled) {
            Log.e(TAG, msg);
        }
    }
}
