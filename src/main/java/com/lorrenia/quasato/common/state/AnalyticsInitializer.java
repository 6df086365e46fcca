/*
 * Runs as loader 1 of the startup sequence. When the inherited succeeded flag is set, it reports
 * an app launch to AppsFlyer and registers a model factory. It then fetches and activates remote
 * config inside an Observable and, after a successful fetch, applies the perf_disable flag to
 * Firebase Performance. Completion is signalled after a successful fetch, after a failed fetch,
 * and at once when succeeded is false, so later loaders never wait on this one.
 */
package com.lorrenia.quasato.common.state;

import android.annotation.SuppressLint;

import com.google.firebase.perf.FirebasePerformance;
import com.quavarex.aopmagic.annotation.AopTrace;
import com.quavarex.lego.Lego;
import com.quavarex.lego.factory.CommonModelFactory;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.preference.RemoteConfigManager;
import com.lorrenia.framework.state.StateLoader;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.quasato.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class AnalyticsInitializer extends StateLoader {

    @Override
    @SuppressLint("StaticFieldLeak")
    @AopTrace
    protected void doLoad() {
        if (succeeded) {
            com.appsflyer.AppsFlyerLib.getInstance().trackAppLaunch(getContext(), getContext().getString(R.string.appsflyer_dev_key));
            Lego.addFactory(CommonModelFactory.class);
            // The emitted ApiResponse carries nothing the subscriber reads; it only marks that
            // fetchAndActivate returned without throwing.
            disposable = Observable.fromCallable(() -> {
                        RemoteConfigManager.Companion.fetchAndActivate();
                        return new ApiResponse();
                    })
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribe(response -> {
                        enablePerformanceCollection();
                        notifySuccess();
                    }, throwable -> {
                        // A failed fetch still completes the loader and leaves performance
                        // collection at whatever setting it already had.
                        notifySuccess();
                    });
        } else {
            notifySuccess();
        }
    }

    /**
     * Kept so notifySuccess can dispose the subscription once the loader finishes; it stays null
     * when succeeded is false.
     */
    private Disposable disposable;

    private void enablePerformanceCollection() {
        if (FirebasePerformance.getInstance() != null) {
            // The flag is read only after fetchAndActivate has run, so it reflects the freshly
            // activated config.
            if (RemoteConfigManager.Companion.getConfig().getBoolean("perf_disable")) {
                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
            } else {
                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
            }
        }
    }

    @Override
    protected void notifySuccess() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.notifySuccess();
    }

    @Override
    public int getLoaderId() {
        return 1;
    }
}
