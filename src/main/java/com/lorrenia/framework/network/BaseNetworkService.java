package com.lorrenia.framework.network;

import android.content.Context;

import io.reactivex.n;
import io.reactivex.t;

/**
 * Network Service基类
 */

public abstract class BaseNetworkService {

    /**
     * init runs inside this constructor, before a subclass's own field initializers. A subclass
     * init must not rely on fields it initializes itself.
     */
    public BaseNetworkService(Context context) {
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
    protected <T> void subscribe2(n<T> observable, t<T> subscriber) {
        observable.subscribeOn(io.reactivex.h.a_2.b()).observeOn(io.reactivex.a.b.a_2.a()).subscribe(subscriber);
    }
}
