/*
 * Supplies COS credentials by first reusing a copy cached as JSON in AppPreferences and, if that
 * copy is absent or within a minute of expiry, requesting a new set from the API. Each successful
 * server response is saved back into the same preference, so later calls here and readers
 * elsewhere see the newest credentials. The server's sign start time also resets the inherited
 * time offset, so expiry checks follow the server clock. The static helpers fetch credentials
 * without an instance: one throws on failure, the other returns null.
 */
package com.lorrenia.quasato.publish.upload.cos;

import android.text.TextUtils;

import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.CosCredentialBean;
import com.lorrenia.quasato.common.AppPreferences;

import java.io.IOException;

import retrofit2.Response;

public class CosCredentialProvider extends BaseCredentialProvider {

    private static final String TAG = CosCredentialProvider.class.getSimpleName();

    public CosCredentialProvider(long currentCorrectTimeInSecond) {
        super(currentCorrectTimeInSecond);
    }

    @Override
    protected QCloudLifecycleCredentials fetchCredentials() throws QCloudClientException {
        // Cache first, network second. If both give null, null is returned and stored by the base
        // class, which then treats the credentials as expired on the next call.
        QCloudLifecycleCredentials credentials = getLocalCredentials();
        boolean isLocalCredentialNull = (credentials == null);
        LogUtils2.debug(TAG, "getValidCredentialsFromLocal()--->>credential is null : " + isLocalCredentialNull);

        if (credentials == null) {
            credentials = getServerCredentials();
            LogUtils2.debug(TAG, "getCredentialsFromServer()--->>credential is null : " + (credentials == null));
        }
        return credentials;
    }

    private QCloudLifecycleCredentials getLocalCredentials() {
        QCloudLifecycleCredentials credentials = null;
        String credentialStrJson = AppPreferences.getInstance().getUploadCredential();
        if (!TextUtils.isEmpty(credentialStrJson)) {
            CosCredentialBean credentialBean = JsonUtils.fromJson(credentialStrJson, CosCredentialBean.class);
            // Unparseable JSON, or a cached set within 60 seconds of expiry, falls through to the
            // server.
            if (credentialBean != null && isCredentialValid(credentialBean)) {
                credentials = toQCloudCredentials(credentialBean);
            }
        }
        return credentials;
    }

    private QCloudLifecycleCredentials getServerCredentials() throws QCloudClientException {
        ApiClient httpClient = QuasaToApplication.getAppComponent().apiClient();
        CosCredentialBean cosCredentialBean = fetchCosCredential(httpClient);
        QCloudLifecycleCredentials credentials = null;
        if (cosCredentialBean != null) {
            // The server's signStartTime becomes the reference time, so later expiry checks in the
            // base class follow the server clock.
            this.setTimeOffset(cosCredentialBean.signStartTime);
            credentials = toQCloudCredentials(cosCredentialBean);
        }
        return credentials;
    }

    private boolean isCredentialValid(CosCredentialBean cosCredentialBean) {
        long expireTime = cosCredentialBean.expiredTime;
        // The current time comes from the bean itself, with the same 60-second margin as the base
        // class. Example: expiredTime 5000 is still valid at 4940 but not at 4941.
        long currentTime = cosCredentialBean.getCurrentCorrectedTime();
        LogUtils2.debug(TAG, "isCredentialValid()--->>currentTime = " + currentTime
                + ", systemTime = " + System.currentTimeMillis() / 1000
                + ", expireTime = " + expireTime);
        return currentTime <= expireTime - 60;
    }

    private QCloudLifecycleCredentials toQCloudCredentials(CosCredentialBean credentialBean) {
        // Maps the temporary id, key and session token, with signStartTime and expiredTime as the
        // key's validity window.
        QCloudLifecycleCredentials credentials = new SessionQCloudCredentials(credentialBean.tmpSecretId, credentialBean.tmpSecretKey,
                credentialBean.sessionToken,/* token 可选*/
                credentialBean.signStartTime, /*密钥开始时间*/
                credentialBean.expiredTime /*密钥结束时间*/);
        return credentials;
    }

    public static CosCredentialBean fetchCosCredential(ApiClient httpClient) throws QCloudClientException {
        Response<CosCredentialBean> responseResult = null;
        try {
            // IO errors are wrapped in a QCloudClientException that keeps the cause.
            responseResult = httpClient.getCosCredential();
        } catch (IOException e) {
            throw new QCloudClientException("getCosCredential failed : IOException!", e);
        }
        if (responseResult == null) {
            throw new QCloudClientException("getCosCredential failed : the response is null!");
        }
        if (responseResult != null && responseResult.isSuccessful()) {

            CosCredentialBean cosCredentialBean = responseResult.body();
            if (cosCredentialBean != null) {
                // updateTime runs before the bean is cached, so the stored JSON shows the bean
                // after that call.
                cosCredentialBean.updateTime();
                LogUtils2.debug(TAG, "getCredentialsFromServer()--->>cosCredentialBean expiredTime = "
                        + cosCredentialBean.expiredTime);
                AppPreferences.getInstance().saveUploadCredential(JsonUtils.toJson(cosCredentialBean));
            }

            // A successful response with an empty body returns null, without throwing and without
            // caching.
            return cosCredentialBean;
        } else {
            int errorCode = responseResult.code();
            String errorMsg = null;
            try {
                // Reading the error body is best effort. Any exception leaves errorMsg null, and
                // the status code still goes into the thrown exception.
                errorMsg = responseResult.errorBody().string();
            } catch (Exception e) {
            }
            LogUtils2.debug(TAG, "getCredentialsFromServer()--->>errorCode = " + errorCode
                    + ", errorMsg = " + errorMsg);

            throw new QCloudClientException("getCosCredential failed :" + errorCode + "<-->" + errorMsg);
        }
    }

    public static CosCredentialBean loadCosCredentialFromServer() {
        ApiClient httpClient = QuasaToApplication.getAppComponent().apiClient();
        CosCredentialBean cosCredentialBean = null;
        try {
            cosCredentialBean = fetchCosCredential(httpClient);
        } catch (QCloudClientException e) {
            // Failures are only printed, so callers must handle a null result.
            e.printStackTrace();
        }
        return cosCredentialBean;
    }
}
