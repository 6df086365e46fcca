/*
 * Lazily created single instance that asks the server for the props list and passes the response
 * to the caller's callback.
 */
package com.lorrenia.live.module.gift.download;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.live.common.ResponseCallback;
import com.lorrenia.live.network.LiveApiClient;
import com.lorrenia.live.network.callback.LiveRequestCallback;
import com.lorrenia.live.network.model.response.GiftPropsInfoResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class GiftManager {
    private static GiftManager instance;

    /**
     * Not synchronized, so it must be first called from one thread or two instances can be made.
     */
    public static GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    private GiftManager() {
    }

    /**预加载道具列表*/
    public void preloadProps(ResponseCallback<GiftPropsInfoResponse> preloadPropsResponse) {
        LogUtils2.debug("GiftManager","preloaded props list");
        LiveRequestCallback<GiftPropsInfoResponse> propsResponseCallback = new LiveRequestCallback<>(preloadPropsResponse);
        // The request runs on the io scheduler, and the result is delivered on the Android main
        // thread.
        LiveApiClient.instance.getAPI().getPropsInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(propsResponseCallback);
    }


}
