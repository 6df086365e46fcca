/*
 * Runs as loader 2 and posts its work through HandlerUtils, so doLoad returns before any task
 * runs. When succeeded is set, it schedules a connection test, registers upload notifications and
 * auto-upload, stops the play service on logout, and sets up Google Play billing and restores
 * purchases. Unless AppConfig's isStarmOrJalebee check is true, it also starts the injected
 * network tester. It signals completion in every case.
 */
package com.lorrenia.quasato.common.state;

import android.os.Handler;
import android.os.Looper;

import com.quavarex.aopmagic.annotation.AopTrace;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.state.StateLoader;
import com.lorrenia.framework.utils.HandlerUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.billing.GooglePayManager;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.publish.notification.UploadNotificationManager;
import com.lorrenia.quasato.publish.upload.AutoUploadManager;
import com.lorrenia.quasato.purchase.pay.google.GooglePay;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.util.network.NetworkTestHelper;

public class DeferredServicesInitializer extends StateLoader {

    @Override
    protected void doLoad() {
        HandlerUtils.post(()->startBackgroundTasks());
    }

    @AopTrace
    private void startBackgroundTasks() {
        if (succeeded) {
            startConnectionTest();
            UploadNotificationManager.INSTANCE.register();
            AutoUploadManager.INSTANCE.scheduleAutoUpload();
            subscribeLogout();
            initGooglePay();
            if (!AppConfig.instance.isStarmOrJalebee()) {
                QuasaToApplication.getAppComponent().getNetworkTester().startTests();
            }
        }
        // Called outside the succeeded check, so later loaders continue even when this stage does
        // nothing; the delayed connection test is still pending when this returns.
        notifySuccess();
    }

    @Override
    public int getLoaderId() {
        return 2;
    }

    private void startConnectionTest() {
        LogUtils.info("start do conn test");
        // postDelayed takes milliseconds, so 120_000 runs the test two minutes later on the main
        // looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.info("do conn test");
                NetworkTestHelper helper = new NetworkTestHelper();
                helper.startTests();
            }
        }, 120_000);
    }

    private void subscribeLogout() {
        // The subscription is not kept, so the play service is stopped on every logout for the
        // life of the process.
        UserManager2.INSTANCE.observeLogout().subscribe(event -> PlayerController.getInstance().stopPlayService());
    }

    private void initGooglePay() {
        GooglePayManager googlePayManager = new GooglePayManager();
        googlePayManager.setup(false, true);
        // Purchase restore runs right after GooglePayManager setup, on a separate GooglePay
        // instance built from the application context.
        GooglePay googlePay = new GooglePay(App.INSTANCE.getApplicationContext());
        googlePay.restorePurchases();
    }
}
