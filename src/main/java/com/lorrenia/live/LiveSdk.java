/*
 * Runs the live-service login: init reads the stored OAuth token once, sets up a wallet, device
 * info and a background handler thread, then exchanges that token for a live session through
 * LiveApiClient. Failed attempts come back to the handler as delayed retry messages with a growing
 * delay, and the handler also polls every second until the network type is known, then logs in.
 * All state is static, so the token, failure counter and delay are shared by every caller and the
 * handler thread. Success stores the session and notifies the LoginListener; repeated failure ends
 * in onLoginFailed.
 */
package com.lorrenia.live;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.NetworkUtil;
import com.lorrenia.framework.utils.cache.CacheSubscriber;
import com.lorrenia.live.common.DeviceInfo;
import com.lorrenia.live.common.ResponseCallback;
import com.lorrenia.live.network.GiftApi;
import com.lorrenia.live.network.LiveApiClient;
import com.lorrenia.live.network.callback.LiveRequestCallback;
import com.lorrenia.live.network.model.response.LiveLoginResponse;
import com.lorrenia.live.store.LiveStore;
import com.lorrenia.live.wallet.Wallet;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.UserPrefs;

public class LiveSdk {
    private static String logTag = "LiveSDK";

    private static boolean initialized = false;
    private static String quasaToToken = "";
    private static String liveToken = "";

    private static Wallet goldManager = new Wallet();

    private static HandlerThread handlerThread;
    private static Handler handler;

    /**
     * Delay in ms before the next retry: starts at 1000, grows by 1500 with each failure, and
     * returns to 1000 on success.
     */
    private static int retryDelayMs = 1000;
    private static int loginFailCount = 0;
    /**
     * what codes for the handler's messages; scheduleRetry removes pending login retries by code,
     * so these must stay distinct.
     */
    private static int msgNetworkCheck = 1;
    private static int msgLoginRetry = 3;
    private static int msgTimeout = 5;

    private static LoginListener loginListener;

    private static String sessionNote = "";

    /**
     * The flag is set before the rest runs, so a later call returns at once, even when an earlier
     * call threw partway through.
     */
    synchronized public static void init(Context context) {
        LogUtils2.debug(logTag, "sdkInitialize");
        if (initialized) {
            return;
        }
        initialized = true;

        quasaToToken = UserPrefs.INSTANCE.getOauthToken();
        LogUtils2.warn(logTag, "sdkInitialize quasaToToken empty = " + TextUtils.isEmpty(quasaToToken));

        // Replaces the wallet created with the field, so any gold set before init is no longer
        // reachable through goldManager.
        goldManager = new Wallet();

        DeviceInfo.collect(context);

        // Must run before the sendEmptyMessageDelayed calls below, which dereference handler.
        ensureHandler();

        if (!NetworkUtil.isNetworkTypeKnown(context)) {
            handler.sendEmptyMessageDelayed(msgNetworkCheck, 1000);
        }
        // Only the in-memory token is checked; a session kept in LiveStore alone does not stop
        // this login.
        if (TextUtils.isEmpty(liveToken)) {
            loginWithToken(quasaToToken);
        }

        handler.sendEmptyMessageDelayed(msgTimeout, 15000);
    }

    /**
     * The token is stored before login runs; an empty token makes login cancel any pending retry
     * and return without a request.
     */
    synchronized public static void loginWithToken(String sMakerToken) {
        quasaToToken = sMakerToken;
        login();
        LogUtils2.warn(logTag, "loginStarMeServer quasaToToken empty = " + TextUtils.isEmpty(quasaToToken));
    }

    /**
     * Creates the thread and handler once; later calls keep the existing ones, so every message
     * runs on that single thread.
     */
    private static void ensureHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("LiveSDK-Handler-Thread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == msgNetworkCheck) {
                        // The handler has no Context of its own, so the network check uses the
                        // application instance.
                        if (!NetworkUtil.isNetworkTypeKnown(App.INSTANCE)) {
                            handler.sendEmptyMessageDelayed(msgNetworkCheck, 1000);
                            LogUtils2.warn(logTag, "Invalid network, Continue to monitor ");
                        } else {
                            login();
                            LogUtils2.warn(logTag, "network is ok, login server... ");
                        }
                    } else if (msg.what == msgLoginRetry) {
                        // loginFailCount is only reset by a successful login, so once it reaches
                        // 10 every further failure goes straight to onLoginFailed instead of
                        // retrying.
                        if (loginFailCount < 10) {
                            login();
                        } else {
                            if (loginListener != null) {
                                // Code and description are the values scheduleRetry put on the
                                // message, from the failure that triggered it.
                                int code = msg.arg1;
                                String desc = "";
                                if (msg.obj != null) {
                                    desc = (String)msg.obj;
                                }
                                loginListener.onLoginFailed(code, desc);
                            }
                        }
                    } else if (msg.what == msgTimeout) {

                    }
                }
            };
        }
    }

    private static String getQuasaToToken() {
        return quasaToToken;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAppPackageName() {
        if (App.INSTANCE != null) {
            return App.INSTANCE.getPackageName();
        }
        return "";
    }

    public static void setLiveToken(String token) {
        liveToken = token;
    }

    /**
     * Falls back to the session persisted in LiveStore when no token is held in memory, as after a
     * process restart.
     */
    public static String getLiveToken() {
        if (!TextUtils.isEmpty(liveToken)) {
            return liveToken;
        }
        return LiveStore.INSTANCE.getGzApiServerToken();
    }

    /**
     * Overwrites the balance with gold instead of adding to it, exactly as setGold does.
     */
    public static void addGold(long gold) {
        if (goldManager != null) {
            goldManager.setGold(gold);
        }
    }

    /**
     * Reads and writes the balance in two separate calls, so it subtracts from whatever getGold
     * returns at that moment.
     */
    public static void subtractGold(long gold) {
        if (goldManager != null) {
            goldManager.setGold(goldManager.getGold() - gold);
        }
    }

    public static void setGold(long gold) {
        if (goldManager != null) {
            goldManager.setGold(gold);
        }
    }

    public static void resetGold(long gold) {
        if (goldManager != null) {
            goldManager.setTreasure(gold);
        }
    }

    public static long getGold() {
        if (goldManager != null) {
            return goldManager.getGold();
        }
        return 0;
    }

    public static LoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * Returns without a request when a session and a user id are both present, or when there is no
     * OAuth token to exchange; each case also cancels a pending retry.
     */
    public static void login() {
        if (!TextUtils.isEmpty(liveToken) && !TextUtils.isEmpty(UserManager2.INSTANCE.getCurrentUserId())) {
            //已登录，取消后续所有检查
            if (handler != null) {
                handler.removeMessages(msgLoginRetry);
            }
            return;
        }

        if (TextUtils.isEmpty(quasaToToken)) {
            if (handler != null) {
                handler.removeMessages(msgLoginRetry);
            }
            LogUtils2.warn("LiveSDK", "quasato token is empty");
            return;
        }

        ResponseCallback<LiveLoginResponse> protocolResponse = new ResponseCallback<LiveLoginResponse>() {
            @Override
            public void onSuccess(LiveLoginResponse livePlayerResultTO) {
                if (livePlayerResultTO != null && livePlayerResultTO.getData() != null) {
                    if (TextUtils.isEmpty(livePlayerResultTO.getData().getSession())) {
                        // A reply that has data but an empty session counts as a failure with code
                        // -6; a missing reply or data uses -4.
                        scheduleRetry(-6, "login session is empty");
                        return;
                    }
                    LogUtils2.warn(logTag, "onLoginSuccess 登录成功");
                    LogUtils2.warn("ApiUserClient", "userLogin uid = " + UserManager2.INSTANCE.getCurrentUserId());

                    // Clears the failure count and delay so a later failure run starts from zero.
                    loginFailCount = 0;
                    retryDelayMs = 1000;
                    if (handler != null) {
                        handler.removeMessages(msgLoginRetry);
                    }
                    // The session goes into memory and into LiveStore before the listener runs, so
                    // a listener calling getLiveToken gets the new value.
                    setLiveToken(livePlayerResultTO.getData().getSession());
                    LiveStore.INSTANCE.setGzApiServerToken(livePlayerResultTO.getData().getSession());
                    GiftApi.INSTANCE.getStatistics().subscribe(new CacheSubscriber());

                    if (loginListener != null) {
                        loginListener.onLoginSuccess();
                    }
                } else {
                    scheduleRetry(-4, "login response is empty");
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                scheduleRetry(errorCode, error);
            }
        };

        LiveRequestCallback<LiveLoginResponse> baseResponseCallback = new LiveRequestCallback<LiveLoginResponse>(protocolResponse);
        // Sends whatever token quasaToToken holds at this moment, so a later loginWithToken call
        // changes the token used by the next retry.
        LiveApiClient.instance.loginByToken(getQuasaToToken(), baseResponseCallback);
    }

    private static void scheduleRetry(int errcode, String errdesc) {
        if (handler != null) {
            //每次失败后重试间隔增加1.5s
            loginFailCount++;
            // Failure 1 waits 2500 ms, failure 2 4000 ms, up to failure 10 at 16000 ms, whose
            // message reports onLoginFailed instead of logging in; that is 10 attempts in all.
            retryDelayMs = retryDelayMs + 1500;
            // Keeps at most one retry queued: a failure arriving while a retry is pending replaces
            // it with its own code and the longer delay.
            handler.removeMessages(msgLoginRetry);
            Message msg = handler.obtainMessage(msgLoginRetry);
            msg.what = msgLoginRetry;
            msg.arg1 = errcode;
            msg.obj = errdesc;
            handler.sendMessageDelayed(msg, retryDelayMs);
        }
    }

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginError(int errorCode, String error);

        void onLoginFailed(int errcode, String errdesc);
    }
}
