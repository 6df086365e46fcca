/*
 * Uploads one local file in numbered parts to per-part URLs, keeping progress in a persisted
 * UploadRecord so an upload can resume. start() launches a worker HandlerThread, then either
 * requests fresh part URLs through apiClient or reuses the stored ones, and uploadParts() enqueues
 * one HTTP PUT per part not yet marked uploaded. The OkHttp progress and result callbacks do not
 * change the record themselves; they post messages (what 1 progress, 2 part done, 3 part failed)
 * to UploadHandler, which updates and saves the record on the worker thread. When every part
 * reaches state 3 the server is told to complete the upload, and on its success the local file and
 * record are deleted. When all parts end in state 3 or 4 with at least one failure, onUploadFailed
 * fires instead.
 */
package com.lorrenia.quasato.publish.upload2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lorrenia.framework.network.interceptor.LoggingInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.kit.ProgressRequestBody;
import com.lorrenia.framework.network.NetworkChecker;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiCallback;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.MediaRequestBean;
import com.lorrenia.quasato.bean.NotifyUploadRequest;
import com.lorrenia.quasato.bean.UploadMediaResponse;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.publish.analytics.RequestDumpLogger;
import com.lorrenia.quasato.util.FeaturesConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class MultipartFileUploader {

    public static final String TAG = MultipartFileUploader.class.getSimpleName();
    final long recordId;
    final String filePath;
    final Recording recordings;
    /**
     * May be null; every listener call below is guarded by a null check.
     */
    private OnMultiPartUploadListener listener;
    /**
     * Persisted upload state shared with UploadRecordManager; each mutation in this class is
     * followed by a save so a later run can resume from it.
     */
    final UploadRecord uploadRecord;
    /**
     * The Builder shown has no setter for httpClient, so initHttpClient() always builds it here.
     */
    OkHttpClient httpClient;

    /**
     * Filled by the inject call in the constructor, which must run before start() uses it for URL
     * requests and the completion call.
     */
    @Inject
    ApiClient apiClient;

    /**
     * Created only by start(), so progress and result messages have nowhere to go before start()
     * is called.
     */
    private Handler uploadHandler;
    /**
     * Last percentage sent to the listener; it starts at 0, so a 0% update is never reported.
     */
    private int lastProgress;

    public MultipartFileUploader(Builder builder) {
        recordId = builder.recordId;
        filePath = builder.filePath;
        recordings = builder.recordings;
        listener = builder.listener;
        uploadRecord = builder.uploadRecord;
        httpClient = builder.httpClient;
        QuasaToApplication.getAppComponent().inject(MultipartFileUploader.this);
        initHttpClient();
    }

    private void startWorkerThread() {
        HandlerThread handlerThread = new HandlerThread("MuiltipartFileUploader");
        handlerThread.start();
        // The handler is bound to the new thread's looper, so every handleMessage call runs one at
        // a time on that single thread.
        uploadHandler = new UploadHandler(handlerThread.getLooper());
    }

    private void initHttpClient() {
        if (httpClient == null) {
            List<Protocol> protocols = new ArrayList<>();
            protocols.add(Protocol.HTTP_1_1);
            // HTTP/1.1 only, with a 30 s connect timeout and 300 s read and write timeouts to
            // allow for large part bodies.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().protocols(protocols).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(300, TimeUnit.SECONDS).readTimeout(300,
                    TimeUnit.SECONDS);

            if (FeaturesConfig.isApiLogEnabled()) {
                builder.addInterceptor(new LoggingInterceptor());
            }

            RetryInterceptor interceptor = new RetryInterceptor(4, true);
            interceptor.setRetryInterval(5000);
            builder.addInterceptor(interceptor);

            httpClient = builder.build();
            // The dispatcher limit caps how many part PUTs are in flight at once; the rest wait in
            // OkHttp's queue.
            httpClient.dispatcher().setMaxRequests(getUploadThreadCount());
        }
    }

    /**
     * Maps the network level to a concurrency limit: level 1 gives 1, level 10 gives 5, and any
     * other level, for example 5, keeps the default of 3.
     */
    private int getUploadThreadCount() {
        int threadCount = 3;
        // The int cast drops any fraction, so only values that truncate to exactly 1 or 10 select
        // the special counts.
        int networkLevel = (int) NetworkChecker.getInstance().getNetworkLevel();
        switch (networkLevel) {
            case 1:
                threadCount = 1;
                break;
            case 10:
                threadCount = 5;
                break;
            default:
                break;
        }
        return threadCount;
    }

    /**
     * The handler thread that receives the asynchronous per-part results is started first.
     * URLs are requested, or parts enqueued, afterwards.
     */
    public void start() {
        startWorkerThread();
        prepareAndUpload();
    }

    private void prepareAndUpload() {
        try {
            // An IOException while opening the file ends the attempt through the catch block
            // below.
            final MultiPartFile finalUploadFile = new MultiPartFile(filePath, 0L);
            if (uploadRecord.needRequestUploadUrls()) {
                // The record is reset before fresh URLs are fetched, so part states from an
                // earlier URL set are not mixed with new URLs.
                uploadRecord.reset();
                requestUploadUrls(finalUploadFile);
            } else {
                // Resume path: the URLs stored in the record are reused and parts already in state
                // 3 are skipped.
                uploadParts(uploadRecord.getUploadUrls(), finalUploadFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // No part was enqueued, so the worker thread is stopped here.
            stopWorkerThread();
            if (listener != null) {
                listener.onPrepareFailed(recordId, e.getMessage());
            }
        }
    }

    /**
     * Asks the server for part URLs sized by the file's part count; on success the record gets the
     * upload id, origin URL and request time, is saved, and the part upload begins.
     */
    private void requestUploadUrls(final MultiPartFile finalUploadFile) {
        LogUtils2.debug(TAG, "Num Of Part:" + finalUploadFile.getPartCount());
        MediaRequestBean mediaRequestBean = new MediaRequestBean(recordings, true, finalUploadFile.getPartCount());
        apiClient.getMedia(mediaRequestBean, new ApiCallback<UploadMediaResponse>() {
            @Override
            public void onSuccess(UploadMediaResponse profile) {
                LogUtils2.debug(TAG, "origin_upload_urls:" + profile.recording.urls.toString());
                if (listener != null) {
                    listener.onUploadUrlsReceived(recordId, profile.recording.upload_id, profile.recording.urls);
                }
                uploadRecord.setUploadId(profile.recording.upload_id);
                uploadRecord.setOriginUploadUrl(profile.origin_upload_url);
                uploadRecord.setUrlRequestTime(System.currentTimeMillis());
                UploadRecordManager.getInstance().save(uploadRecord);
                // Runs on whatever thread delivers the ApiCallback; only the later per-part
                // results go through the worker handler.
                uploadParts(profile.recording.urls, finalUploadFile);
            }

            @Override
            public void onApiError(int code, String msg) {
                // A URL failure ends the whole upload, so the worker thread is stopped before the
                // listener is told.
                stopWorkerThread();
                if (listener != null) {
                    listener.onGetUploadUrlFailed(recordId, "" + code, msg);
                }
            }

            @Override
            public void onNetError(Call<UploadMediaResponse> call, Throwable error) {
                // A fixed placeholder code is used when no throwable is given, and the request
                // dump is appended after a fixed separator.
                String errorCode = "deadbeaf";
                String errorMsg = "";
                if (error != null) {
                    errorCode = error.getClass().getName();
                    errorMsg = error.getMessage();
                }
                if (call != null) {
                    Request request = call.request();
                    if (request != null) {
                        errorMsg += "deadbeaf" + JsonUtils.toJson(new RequestDumpLogger(request));
                    }
                }
                stopWorkerThread();
                if (listener != null) {
                    listener.onGetUploadUrlFailed(recordId, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Keys are 1-based part numbers as strings mapped to their PUT URLs; key "3" reads file part
     * index 2.
     */
    private void uploadParts(Map<String, String> uploadClips, MultiPartFile finalUploadFile) {
        Set<String> keySet = uploadClips.keySet();
        long startTime = CommonUtils.getCurrentTimeSeconds();
        final String voiceUploadUrl = uploadRecord.getUploadUrl();
        // With after=false this only reports full success: on a resume where every stored part is
        // already in state 3, the server is notified at once and nothing is re-uploaded.
        checkAllPartsState(startTime, voiceUploadUrl, false);

        for (String key : keySet) {
            // Only missing keys get a new PartInfo; existing entries keep their state and ETag,
            // which is what lets completed parts be skipped.
            if (uploadRecord.getParts().get(key) == null) {
                uploadRecord.getParts().put(key, new UploadRecord.PartInfo(Integer.parseInt(key), uploadClips.get(key)));
            }
        }

        for (final String key : keySet) {
            final int partNumber = Integer.parseInt(key);
            UploadRecord.PartInfo partInfo = uploadRecord.getParts().get(key);
            // state 3: part already uploaded
            if (partInfo.getState() == 3) {
                continue;
            }
            MultiPartFile.FilePart partFile = null;
            try {
                // A read error or a part index past the file's last part marks this part failed
                // (state 4).
                partFile = finalUploadFile.getPart(partNumber - 1);
            } catch (IOException e) {
                e.printStackTrace();
                String errorMsg = uploadRecord.getUploadId() + "_" + key + e.getMessage();
                markPartFailed(key, startTime, voiceUploadUrl, errorMsg);
            } catch (IndexOutOfBoundsException indexE) {
                indexE.printStackTrace();
                String errorMsg = uploadRecord.getUploadId() + "_" + key + indexE.getMessage();
                markPartFailed(key, startTime, voiceUploadUrl, errorMsg);
            }
            // state 2: uploading
            uploadRecord.getParts().get(key).setState(2);
            UploadRecordManager.getInstance().save(uploadRecord);
            if (partFile != null && partFile.content != null) {
                RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), partFile.content);
                // Each part is a PUT to its own URL, wrapped in ProgressRequestBody; the OpApiName
                // and OpResSize headers carry an operation name and the part size.
                final Request request = new Request.Builder().url(uploadClips.get(key)).put(new ProgressRequestBody(body, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int percent, long bytesWritten) {
                        LogUtils2.debug(TAG, key + "片:" + percent);
                        Message message = Message.obtain();
                        // Progress goes to the worker thread as what=1 with the key, the bytes
                        // written for this part, and the whole file length.
                        message.what = 1;
                        message.obj = new Object[]{key, bytesWritten, finalUploadFile.getTotalLength()};
                        uploadHandler.sendMessage(message);
                    }
                })).addHeader("OpApiName", "upload_record").addHeader("OpResSize", "" + partFile.size).build();
                // Sent through the Firebase Performance wrapper around OkHttp's enqueue, so the
                // dispatcher limit set in initHttpClient applies.
                FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, final IOException e) {
                        LogUtils2.debug(TAG, key + " upload failure!!!" + e.getMessage());
                        final Message message = Message.obtain();
                        message.what = 3;
                        // The error text joins the exception class, its message and a JSON dump of
                        // the request.
                        String errorMsg = e.getClass().getName() + ":" + e.getMessage() + "_request:" + JsonUtils.toJson(new RequestDumpLogger(call.request()));
                        message.obj = new Object[]{key, startTime, voiceUploadUrl, errorMsg};
                        uploadHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        LogUtils2.debug(TAG, Thread.currentThread().getId() + "_" + key + "_" + response.headers().get("etag") + " upload success!!!");
                        Message message = Message.obtain();
                        // Any 2xx status counts as success; surrounding quotes are stripped from
                        // the ETag, so "abc" in quotes becomes abc, and a missing ETag becomes an
                        // empty string.
                        if (response.isSuccessful()) {
                            message.what = 2;
                            String etag = response.headers().get("etag");
                            message.obj = new Object[]{key, startTime, voiceUploadUrl, etag == null ? "" : etag.replace("\"", "")};
                        } else {
                            LogUtils2.debug(TAG, key + " upload failure(resp.code != 200~300)!!!");
                            message.what = 3;
                            String errorMsg = response.code() + "_request:" + JsonUtils.toJson(new RequestDumpLogger(call.request()));
                            message.obj = new Object[]{key, startTime, voiceUploadUrl, errorMsg};
                        }
                        // The response is closed before posting so its connection is released
                        // whatever the outcome.
                        response.close();
                        uploadHandler.sendMessage(message);
                    }
                });
            } else {
                String errorMsg = uploadRecord.getUploadId() + "_" + key + "_partFile is null!!!";
                markPartFailed(key, startTime, voiceUploadUrl, errorMsg);
            }
        }
    }

    /**
     * State 3 is uploaded, 4 is failed, and anything else is still pending; an empty parts map
     * does nothing. Example: states {3,4,3} are all finished but not all uploaded, so with
     * after=true onUploadFailed gets the single error message followed by "<<==>>"; states {3,2,4}
     * make it wait.
     */
    private void checkAllPartsState(long startTime, String voiceUploadUrl, boolean after) {
        if (uploadRecord.getParts().size() != 0) {
            boolean allUploaded = true;
            boolean allFinished = true;
            StringBuilder errorMsg = null;
            for (String k : uploadRecord.getParts().keySet()) {
                int status = uploadRecord.getParts().get(k).getState();
                // state 3: uploaded, state 4: failed
                if (status != 3) {
                    allUploaded = false;
                    if (status != 4) {
                        allFinished = false;
                    } else {
                        if (errorMsg == null) {
                            errorMsg = new StringBuilder();
                        }
                        errorMsg.append(uploadRecord.getParts().get(k).getErrorMsg() + "<<==>>");
                    }
                }
            }
            if (allUploaded) {
                if (listener != null) {
                    listener.onUploadSuccess(recordId, startTime);
                }
                // The worker thread is stopped before the completion call, whose callbacks come
                // through ApiCallback rather than the handler.
                stopWorkerThread();
                notifyServer(voiceUploadUrl);
            } else {
                // Overall failure is reported only from per-part completion paths, never from the
                // pre-upload check in uploadParts.
                if (after && allFinished) {
                    stopWorkerThread();
                    if (listener != null) {
                        listener.onUploadFailed(recordId, errorMsg == null ? "null" : errorMsg.toString(), startTime);
                    }
                }
            }
        }
    }

    /**
     * Entry used after each part result, so an all-finished state with failures is reported.
     */
    private void checkAllPartsFinished(long startTime, String voiceUploadUrl) {
        checkAllPartsState(startTime, voiceUploadUrl, true);
    }

    /**
     * Asks the server to complete the multipart upload from the record; only success deletes the
     * local file and record, and a failure leaves both in place.
     */
    private void notifyServer(final String voiceUploadUrl) {
        NotifyUploadRequest request = new NotifyUploadRequest(uploadRecord, 1);
        apiClient.completeMultiPartUpload(request, new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                LogUtils2.debug(TAG, "NotifyServer Success!!!");
                if (listener != null) {
                    listener.onNotifyServerSuccess(recordId, voiceUploadUrl);
                }
                deleteLocalFile();
            }

            @Override
            public void onApiError(int code, String msg) {
                LogUtils2.debug(TAG, "NotifyServer ApiFailure:" + msg);
                if (listener != null) {
                    listener.onNotifyServerFailed(recordId, code + "_" + msg);
                }
            }

            @Override
            public void onNetError(Call<ResponseBody> call, Throwable error) {
                LogUtils2.debug(TAG, "NotifyServer NetFailure:" + (error == null ? "null" : error.getMessage()));
                if (listener != null) {
                    // Same placeholder code and separator scheme as the URL request failure above.
                    String errorCode = "deadbeaf";
                    String errorMsg = "";
                    if (error != null) {
                        errorCode = error.getClass().getName();
                        errorMsg = error.getMessage();
                    }
                    if (call != null) {
                        Request request = call.request();
                        if (request != null) {
                            errorMsg += "deadbeaf" + JsonUtils.toJson(new RequestDumpLogger(request));
                        }
                    }
                    if (listener != null) {
                        listener.onNotifyServerFailed(recordId, errorCode + "_" + errorMsg);
                    }
                }
            }
        });
    }

    private void deleteLocalFile() {
        File file = new File(filePath);
        if (file.exists()) {
            // The result of delete() is ignored; the record is removed either way.
            file.delete();
        }
        UploadRecordManager.getInstance().delete(uploadRecord);
    }

    /**
     * Quitting the looper discards pending messages, and later sendMessage calls return false, so
     * results arriving after this are dropped.
     */
    public void stopWorkerThread() {
        if (uploadHandler != null && uploadHandler.getLooper() != null) {
            uploadHandler.getLooper().quit();
        }
    }

    /**
     * Sets state 4 with the message, saves, then checks whether every part has now finished so
     * overall failure can be reported.
     */
    private void markPartFailed(String key, long startTime, String voiceUploadUrl, String errorMsg) {
        // state 4: failed
        uploadRecord.getParts().get(key).setState(4).setErrorMsg(errorMsg);
        UploadRecordManager.getInstance().save(uploadRecord);
        checkAllPartsFinished(startTime, voiceUploadUrl);
    }

    public static class Builder {
        private long recordId;
        private String filePath;
        private Recording recordings;
        private UploadRecord uploadRecord;
        private OnMultiPartUploadListener listener;
        private OkHttpClient httpClient;

        public Builder setRecordId(long recordId) {
            this.recordId = recordId;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setRecordings(Recording recordings) {
            this.recordings = recordings;
            return this;
        }

        public Builder setListener(OnMultiPartUploadListener listener) {
            this.listener = listener;
            return this;
        }

        public MultipartFileUploader build() {
            // Requires a positive recordId, a non-empty path to an existing regular file, and
            // non-null recordings; anything else throws IllegalStateException.
            if (recordId > 0 && !TextUtils.isEmpty(filePath) && new File(filePath).isFile() && recordings != null) {
                // An existing record for this id is reused to resume; otherwise a new one is
                // created and saved before the uploader exists.
                uploadRecord = UploadRecordManager.getInstance().find(recordId);
                if (uploadRecord == null) {
                    uploadRecord = new UploadRecord(recordId, filePath, recordings.getRecordingInfo());
                    UploadRecordManager.getInstance().save(uploadRecord);
                }
                return new MultipartFileUploader(this);
            } else {
                throw new IllegalStateException("MultipartFileUploader params error!!!");
            }
        }

    }

    /**
     * Runs on the worker thread, so updates to uploadRecord made from messages happen one at a
     * time.
     */
    private class UploadHandler extends Handler {

        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String partNumber = (String) ((Object[]) msg.obj)[0];
                    Long bytesWritten = (Long) ((Object[]) msg.obj)[1];
                    Long contentLength = (Long) ((Object[]) msg.obj)[2];
                    // Replaces this part's previously counted bytes with its new count. Example:
                    // record total 600, part had 100, now 250, so sum is 750; with a file length
                    // of 1000 the progress is ceil(75.0) = 75.
                    long sum = (uploadRecord.getUploadedLength() - uploadRecord.getParts().get(partNumber).getUploadedLength()) + bytesWritten;
                    int currentProgress = (int) Math.ceil(100.0 * sum / contentLength);
                    // Saves and notifies only when the whole percentage changes, which limits disk
                    // writes and listener calls.
                    if (currentProgress != lastProgress) {
                        uploadRecord.setUploadedLength(sum);
                        uploadRecord.getParts().get(partNumber).setUploadedLength(bytesWritten);
                        UploadRecordManager.getInstance().save(uploadRecord);
                        if (listener != null) {
                            listener.onUploadProgress(recordId, currentProgress);
                        }
                        lastProgress = currentProgress;
                    }
                    break;
                case 2:
                    partNumber = (String) ((Object[]) msg.obj)[0];
                    Long startTime = (Long) ((Object[]) msg.obj)[1];
                    String voiceUploadUrl = (String) ((Object[]) msg.obj)[2];
                    String eTag = (String) ((Object[]) msg.obj)[3];
                    if (listener != null) {
                        listener.onPartUploaded(recordId, partNumber);
                    }
                    // A completed part stores state 3 and its ETag before the all-parts check.
                    uploadRecord.getParts().get(partNumber).setState(3).setETag(eTag);
                    UploadRecordManager.getInstance().save(uploadRecord);
                    checkAllPartsFinished(startTime, voiceUploadUrl);
                    break;
                case 3:
                    partNumber = (String) ((Object[]) msg.obj)[0];
                    startTime = (Long) ((Object[]) msg.obj)[1];
                    voiceUploadUrl = (String) ((Object[]) msg.obj)[2];
                    String errorMsg = (String) ((Object[]) msg.obj)[3];
                    // The part is marked failed before onPartUploadFailed, so onUploadFailed for
                    // the whole file can reach the listener first.
                    markPartFailed(partNumber, startTime, voiceUploadUrl, errorMsg);
                    if (listener != null) {
                        listener.onPartUploadFailed(recordId, partNumber, errorMsg);
                    }
                    break;
            }
        }
    }
}
