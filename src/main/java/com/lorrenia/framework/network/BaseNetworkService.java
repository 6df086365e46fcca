/*
 * Base for request services. The constructor hands the context to the subclass's init. subscribe
 * runs an RxJava Observable on the io scheduler and delivers results to the observer on the
 * Android main thread.
 */
package com.lorrenia.framework.network;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Network Service基类
 */

public abstract class BaseNetworkService {

    public BaseNetworkService(Context context) {
        // init runs inside the base constructor, so subclass field initializers have not yet run
        // when it is called.
        init(context);
    }

    /**
     * 初始化
     */
    public abstract void init(Context context);

    /**
     * 执行请求
     *
     * @param observable 请求
     * @param subscriber 结果订阅
     * @param <T>        结果类型
     */
    protected <T> void subscribe(Observable<T> observable, Observer<T> subscriber) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
