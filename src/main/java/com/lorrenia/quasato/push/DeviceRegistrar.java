/*
 * Registers this device and its push token with the backend through the app's API client, with one
 * path for the Google token and one for the Xiaomi token. ensureDeviceRegistered chooses between
 * two routes. While attestation has not been sent and DeviceVerifier is enabled, it first gets an
 * attestation pair and sends it with the device id and token. Otherwise it falls back to the
 * throttled plain registration. Each plain registration stores its success time in UserPrefs, and
 * the IfStale methods skip the request until more than six hours have passed since that time.
 */
package com.lorrenia.quasato.push;

import android.text.TextUtils;

import com.google.android.gms.common.util.Hex;
import com.milelin.antispam.DeviceVerifier;
import com.lorrenia.framework.App;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiCallback2;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.UserPrefs;
import com.lorrenia.quasato.user.model.DeviceModel;
import com.lorrenia.quasato.user.model.DeviceRequest;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import kotlin.Pair;

public class DeviceRegistrar {

    private static final String TAG = DeviceRegistrar.class.getSimpleName();

    /**
     * Goes straight to the throttled Google-token registration; it is also the fallback when
     * attestation fails.
     */
    static void checkDeviceRegistration() {
        registerGcmDeviceIfStale();
    }

    /**
     * The attestation route is used only until a send with a non-empty first value sets the
     * AlreadySendGVerify flag. After that, or when the verifier is disabled, only the six-hour
     * throttled registration runs.
     */
    public static void ensureDeviceRegistered() {
        final boolean alreadySendGVerify = AppPreferences.INSTANCE.isAlreadySendGVerify();
        if (!alreadySendGVerify && DeviceVerifier.INSTANCE.isEnabled()) {
            registerDeviceWithNonce();
        } else {
            registerGcmDeviceIfStale();
        }
    }

    public static void registerMiDeviceIfStale() {
        // 21600000 ms is six hours. A failed request does not update the stored time, so every
        // later call retries until one succeeds.
        if (System.currentTimeMillis() - UserPrefs.INSTANCE.getMiPushLastSuccessTime() > 21600000L) {
            registerMiDevice();
        }
    }

    private static void registerGcmDeviceIfStale() {
        long time = System.currentTimeMillis();
        // Same six-hour window as the Xiaomi path, but it reads the Google registration time. For
        // example, a success at 10:00 makes calls before 16:00 do nothing.
        if (time - UserPrefs.INSTANCE.getRegisterDeviceTime() > 21600000L) {
            registerGcmDevice();
        }
    }

    /**
     * 用于防羊毛服务接入的接口，注册device
     *
     */
    private static void registerDeviceWithNonce(
    ) {
        LogUtils2.info("registerDevice(nonce, signature)");
        final String userId = UserManager2.INSTANCE.getCurrentUserId();
        final String uuid = AppPreferences.INSTANCE.getDeviceId();
        final String gcmToken = AppPreferences.INSTANCE.getGcmToken();
        // Unlike the plain path, an empty Google token does not stop this route; the request is
        // sent with whatever token is stored.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(uuid)) {
            return;
        }
        // A null observable means no attestation can be requested, so the plain throttled
        // registration runs instead.
        final Observable<Pair<byte[], String>> observable = DeviceVerifier.requestAttestation(App.INSTANCE, AppPreferences.INSTANCE.getDeviceId());
        if (observable == null) {
            registerGcmDeviceIfStale();
        } else {
            observable.observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<Pair<byte[], String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Pair<byte[], String> nonceAndSigurature) {

                    try {
                        final DeviceRequest request = new DeviceRequest(uuid, gcmToken);
                        // The first element of the pair is sent as an uppercase hex string and the
                        // second as it is. Any exception while building or sending the request is
                        // swallowed by the empty catch.
                        request._qm2k = Hex.bytesToStringUppercase(nonceAndSigurature.getFirst());
                        request._qm2v = nonceAndSigurature.getSecond();
                        QuasaToApplication.getAppComponent().getApiClient()
                                .registerDeviceWithCallback(userId, request, new ApiCallback2<DeviceModel>() {
                                    @Override
                                    public void onSuccess(DeviceModel deviceBean) {
                                        // Only a non-empty first value marks attestation as sent,
                                        // which stops ensureDeviceRegistered from choosing this
                                        // route again. The Google registration time is not updated
                                        // here, so the throttled path may still send on its next
                                        // call.
                                        if (!TextUtils.isEmpty(request._qm2k)) {
                                            AppPreferences.INSTANCE.setAlreadySendGVerify(true);
                                        }
                                        LogUtils2.debug("registerDevice(nonce, signature) succ");
                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {
                                        LogUtils2.error("registerDevice onFailure " + errorMsg);
                                    }
                                });
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils2.debug(TAG, "onError:" + e);
                    // When attestation fails, the throttled plain registration runs so the device
                    // still gets registered.
                    checkDeviceRegistration();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 注册device，push所需要
     */
    private static void registerGcmDevice(
    ) {
        LogUtils2.info("registerDevice()");
        final String userId = UserManager2.INSTANCE.getCurrentUserId();
        final String uuid = AppPreferences.INSTANCE.getDeviceId();
        final String gcmToken = AppPreferences.INSTANCE.getGcmToken();
        // All three values are required. If the token has not been fetched yet, nothing is sent
        // and the stored time stays unchanged.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(gcmToken)) {
            LogUtils2.error("registerDevice onFailure: params illegal");
            return;
        }
        final DeviceRequest request = new DeviceRequest(uuid, gcmToken);
        QuasaToApplication.getAppComponent().getApiClient()
                .registerDeviceWithCallback(userId, request, new ApiCallback2<DeviceModel>() {
                    @Override
                    public void onSuccess(DeviceModel deviceBean) {
                        // Recording the time only on success starts the six-hour window; failures
                        // leave it as it is, so the next check retries.
                        UserPrefs.INSTANCE.setRegisterDeviceTime(System.currentTimeMillis());

                        LogUtils2.warn(TAG, "registerDevice userId: " + userId + " uuid: " + uuid
                                + " token: " + gcmToken);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        LogUtils2.error("registerDevice onFailure " + errorMsg);

                    }
                });
    }

    private static void registerMiDevice(
    ) {
        LogUtils2.info("registerMiDevice()");
        final String userId = UserManager2.INSTANCE.getCurrentUserId();
        final String uuid = AppPreferences.INSTANCE.getDeviceId();
        final String miToken = AppPreferences.INSTANCE.getMiPushToken();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(miToken)) {
            LogUtils2.error("registerMiDevice onFailure: params illegal");
            return;
        }
        final DeviceRequest request = new DeviceRequest(uuid, miToken);
        QuasaToApplication.getAppComponent().getApiClient()
                .registerXiaoMiDeviceWithCallback(userId, request, new ApiCallback2<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse noBodyEntity) {
                        // Starts the window read by registerMiDeviceIfStale and by MiTokenThread.
                        UserPrefs.INSTANCE.setMiPushLastSuccessTime(System.currentTimeMillis());

                        LogUtils2.warn(TAG, "registerMiDevice userId: " + userId + " uuid: " + uuid
                                + " token: " + miToken);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        LogUtils2.error("registerMiDevice onFailure " + errorMsg);

                    }
                });
    }
}
