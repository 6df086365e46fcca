/*
 * Uploads recording files and voice clips to a COS bucket through one shared CosXmlService, built
 * lazily from the credential JSON cached in AppPreferences. For a recording, uploadRecording first
 * gets the remote paths, either from upload info saved on the recording or from the API, and
 * caches the returned credential. uploadRecordingFile then sends the file in 1 MiB slices and
 * saves the multipart upload id on the recording, so a later attempt can resume. Uploads run on a
 * ThreadUtils worker and report through CosUploadListener. A server rejection for clock skew
 * triggers at most two credential reloads and retries.
 */
package com.lorrenia.quasato.publish.upload.cos;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.UploadService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.executor.ThreadUtils;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.api.ApiCallback;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.CosCredentialBean;
import com.lorrenia.quasato.bean.UploadMediaBean;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.publish.analytics.RequestDumpLogger;
import com.lorrenia.quasato.publish.upload.UploadInfoBean;

import java.io.File;

import okhttp3.Request;

import retrofit2.Call;

public class CosUploader {

    private static final String TAG = CosUploader.class.getSimpleName();

    /**
     * Set together with mCosService in initCosService from the same cached credential, so it is
     * filled once getCosService returns a service.
     */
    private String mBucket;
    private CosCredentialProvider mCredentialProvider;
    /**
     * volatile for the double-checked locking in getCosService.
     */
    private volatile CosXmlService mCosService;

    public interface UploadInfoCallback {
        void onSuccess(UploadInfoBean uploadInfoBean);

        void onFailure(String error, String msg);
    }

    public static CosUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class delays building the instance until getInstance first runs, and class
     * initialization ensures only one is built.
     */
    private static class InstanceHolder {
        private static CosUploader INSTANCE = new CosUploader();
    }

    public CosXmlService getCosService(Context appContext) {
        // Stays null while no credential is cached, because initCosService then builds nothing.
        // Each call tries again until a credential exists, so callers must handle null.
        if (mCosService == null) {
            synchronized (this) {
                if (mCosService == null) {
                    initCosService(appContext);
                }
            }
        }
        return mCosService;
    }

    public void uploadRecording(ApiClient httpClient, final Recording recording,
                                final UploadInfoCallback callback) {
        String uploadInfoInJson = recording.getUploadInfo();
        // Saved upload info is reused without a network call. The API is asked for paths only when
        // that info is absent or fails to parse.
        if (!TextUtils.isEmpty(uploadInfoInJson)) {
            UploadInfoBean uploadInfoBean = JsonUtils.fromJson(uploadInfoInJson, UploadInfoBean.class);
            if (uploadInfoBean != null) {
                if (callback != null) {
                    callback.onSuccess(uploadInfoBean);
                }
                return;
            }
        }
        httpClient.getUploadMedia4Cos(recording.getRecordingId(), new ApiCallback<UploadMediaBean>() {
            @Override
            public void onSuccess(UploadMediaBean uploadMedia4CosBean) {
                if (uploadMedia4CosBean != null) {
                    UploadInfoBean uploadInfoBean = new UploadInfoBean();
                    uploadInfoBean.setUploadType(1);
                    uploadInfoBean.setRecordingRemotePath(uploadMedia4CosBean.uploadPath);
                    uploadInfoBean.setOriginRemotePath(uploadMedia4CosBean.originUploadPath);
                    uploadInfoBean.setRecordingCacheControl(uploadMedia4CosBean.videoCacheControl);
                    // The info is saved on the recording before the callback, so a later call
                    // takes the shortcut above.
                    recording.setUploadInfo(JsonUtils.toJson(uploadInfoBean));
                    RecordingRepository.getInstance().saveRecording(recording);
                    if (mCredentialProvider != null) {
                        // Set only once the service, and with it the provider, exists; otherwise
                        // initCosService later takes the offset from the credential cached below.
                        mCredentialProvider.setTimeOffset(uploadMedia4CosBean.credential.signStartTime);
                    }
                    uploadMedia4CosBean.credential.updateTime();
                    // Caching the credential here lets getCosService build the service and lets
                    // doUpload sign requests later.
                    AppPreferences.getInstance().saveUploadCredential(JsonUtils.toJson(uploadMedia4CosBean.credential));
                    if (callback != null) {
                        callback.onSuccess(uploadInfoBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("-1", "onSuccess，but uploadMedia4CosBean is null!");
                    }
                }
            }

            @Override
            public void onApiError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(String.valueOf(code), message);
                }
            }

            @Override
            public void onNetError(Call<UploadMediaBean> call, Throwable t) {
                if (callback != null) {
                    String errorName = "deadbeaf";
                    String errorMsg = null;
                    if (t != null) {
                        // The error name becomes the throwable's class name and the message
                        // becomes its text. When a request is available, a JSON dump of it is
                        // appended to the message.
                        errorName = t.getClass().getName();
                        errorMsg = t.getMessage();
                    }
                    if (call != null) {
                        Request req = call.request();
                        if (req != null) {
                            errorMsg += "deadbeaf";
                            errorMsg += JsonUtils.toJson(new RequestDumpLogger(req));
                        }
                    }
                    callback.onFailure(errorName, errorMsg);
                }
            }
        });
    }

    public void uploadRecordingFile(final Context appContext, final Recording recording,
                                    final UploadInfoBean mUploadInfoBean,
                                    File finalUploadFile,
                                    CosUploadListener listener) {
        UploadService.ResumeData uploadInfo = new UploadService.ResumeData();
        uploadInfo.cosPath = mUploadInfoBean.getRecordingRemotePath();
        uploadInfo.srcPath = finalUploadFile.getAbsolutePath();
        // A non-empty upload id from an earlier attempt makes the SDK continue that multipart
        // upload instead of starting over.
        uploadInfo.uploadId = mUploadInfoBean.getUploadId();
        doUpload(appContext, uploadInfo, listener, result -> {
            // Runs when the SDK reports upload info for a new upload. The new id is written into
            // the recording's upload info and saved, so an interrupted upload can resume.
            if (result != null && !TextUtils.isEmpty(result.uploadId)) {
                LogUtils2.error(TAG, "uploadId = " + result.uploadId);
                mUploadInfoBean.setUploadId(result.uploadId);
                recording.setUploadInfo(JsonUtils.toJson(mUploadInfoBean));
                RecordingRepository.getInstance().saveRecording(recording);
            }
        });
    }

    public void uploadVoice(Context appContext, String remoteVoiceUrl, String voiceFilePath,
                            CosUploadListener listener) {
        UploadService.ResumeData uploadInfo = new UploadService.ResumeData();
        uploadInfo.cosPath = remoteVoiceUrl;
        uploadInfo.srcPath = voiceFilePath;
        // Voice uploads always start fresh and pass no upload-info listener, so nothing is saved
        // for resuming.
        uploadInfo.uploadId = null;
        doUpload(appContext, uploadInfo, listener, null);
    }

    private void doUpload(final Context appContext, final UploadService.ResumeData uploadInfo, final CosUploadListener listener, final UploadService.OnUploadInfoListener onUploadInfoListener) {
        ThreadUtils.execute(() -> {
            CosXmlService cosService = getCosService(appContext);
            if (cosService != null) {
                // 1 MiB slices: 1 * 1024 * 1024 = 1,048,576 bytes per part.
                uploadInfo.sliceSize = 1 * 1024 * 1024; //1M 分片上传
                uploadInfo.bucket = CosUploader.this.mBucket;

                UploadService cosUploader = new UploadService(cosService, uploadInfo);
                // The listener is attached only for new uploads; a resumed upload keeps the id it
                // already has.
                if (TextUtils.isEmpty(uploadInfo.uploadId)) {
                    cosUploader.setOnUploadInfoListener(onUploadInfoListener);
                }
                cosUploader.setProgressListener((complete, target) -> {
                    if (listener != null) {
                        listener.onProgress(complete, target);
                    }
                });
                CosCredentialBean cosCredential = readCredentialBean();
                int retryTimes = 0;
                while (true) {
                    try {
                        // An explicit signing window is set only when the credential has a
                        // positive start time; otherwise none is set.
                        if (cosCredential != null && cosCredential.signStartTime > 0) {
                            cosUploader.setSign(cosCredential.signStartTime, cosCredential.expiredTime);
                        }
                        CosXmlResult result = cosUploader.upload();
                        if (listener != null) {
                            listener.onSuccess(result.accessUrl);
                        }
                        break;
                    } catch (CosXmlClientException e) {
                        if (listener != null) {
                            String errorMsg = "uploadFailed failed by client!";
                            listener.onFailure(errorMsg, e);
                        }
                        break;
                    } catch (CosXmlServiceException e) {
                        LogUtils2.error(TAG, "KaiTest:::--->>CosXmlServiceException = " + e);
                        LogUtils2.error(TAG, "KaiTest:::--->>retryTimes = " + retryTimes);
                        // Only a 403 with RequestTimeTooSkewed is retried, and only while
                        // retryTimes is 0 or 1. The first skew retries with retryTimes 1, the
                        // second with 2, and a third fails, so an upload makes at most three
                        // attempts.
                        if (e.getStatusCode() == 403 && "RequestTimeTooSkewed".equals(e.getErrorCode()) && retryTimes <= 1) {
                            // Reloading from the server also rewrites the cached credential, which
                            // the provider refresh below reads first. If the reload fails, this is
                            // null and the next attempt sets no signing window.
                            cosCredential = CosCredentialProvider.loadCosCredentialFromServer();
                            try {
                                mCredentialProvider.refreshCredentials();
                                retryTimes++;
                            } catch (QCloudClientException e1) {
                                if (listener != null) {
                                    String errorMsg = "refresh Credential failed!";
                                    listener.onFailure(errorMsg, e1);
                                }
                                break;
                            }
                        } else {
                            if (listener != null) {
                                String errorMsg = "uploadFailed failed by service!";
                                listener.onFailure(errorMsg, e);
                            }
                            break;
                        }
                    }
                }
            } else {
                // Reached when no credential was cached, so the service could not be built.
                if (listener != null) {
                    String errorMsg = "cosXmlService is null, please check credential info!";
                    listener.onFailure(errorMsg, new IllegalArgumentException(errorMsg));
                }
            }

        });
    }

    private CosUploader() {
    }

    private void initCosService(Context appContext) {
        // Without a cached credential nothing is built and mBucket stays unset.
        CosCredentialBean cosCredentialBean = readCredentialBean();
        if (cosCredentialBean != null) {
            mBucket = cosCredentialBean.bucket;
            // HTTPS, with the app id and region taken from the cached credential.
            CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig.Builder().isHttps(true)
                    .setAppidAndRegion(cosCredentialBean.appId, cosCredentialBean.region)
                    .setDebuggable(false)
                    .builder();

            // The provider takes the credential's sign start time to set its server-time offset.
            mCredentialProvider = new CosCredentialProvider(cosCredentialBean.signStartTime);
            mCosService = new CosXmlService(appContext, cosXmlServiceConfig, mCredentialProvider);
        }
    }

    private CosCredentialBean readCredentialBean() {
        // Returns null when nothing is cached; otherwise the parse result is returned as it is.
        String credentialStrJson = AppPreferences.getInstance().getUploadCredential();
        if (!TextUtils.isEmpty(credentialStrJson)) {
            return JsonUtils.fromJson(credentialStrJson, CosCredentialBean.class);
        } else {
            return null;
        }
    }
}
