/*
 * Adds response caching and thread switching to RxJava streams through transformers. The cache
 * transformer emits the value stored under a key first, then the source's items, and writes each
 * source item back under the same key. The cache-or-source transformer picks one path from a
 * connectivity flag: online it passes the source through and saves each item, offline it replaces
 * the source with the cached value or an error. The scheduler transformer subscribes upstream on
 * the io pool and delivers on the Android main thread, and all its public aliases return the same
 * shared instance.
 */
package com.lorrenia.framework.utils.cache;

import com.lorrenia.framework.utils.LogUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

/**
 * Transformers to help you provide cache functionality for an OApi()
 */

public class CacheTransformers {

    /**
     * One raw-typed instance is shared by every caller, which works because it holds no per-stream
     * state.
     */
    private static final ObservableTransformer ioMainTransformer = (ObservableTransformer) (observable) -> {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    };


    private static <T> Observable<T> concatCacheAndSource(String key, Observable<T> source, Type type) {
        Observable<T> cacheObservable = fromCache(key, type);
        Observable<T> sourceObservable = saveToCache(key, source);
        // concat subscribes to the source only after the cache stream completes, so a cached value
        // always arrives before fresh data.
        return Observable.concat(cacheObservable, sourceObservable);
    }

    private static <T> Observable<T> cacheOrSource(String key, Observable<T> source, Type type, boolean isConnectedNet) {
        // Offline, the source is never subscribed. The cache Maybe goes first, so the error Maybe
        // is reached only when the cache completes empty. An error raised while loading is passed
        // on unchanged.
        Maybe<T> cacheObservable = CacheManager.getInstance().load(key, type);
        Maybe<T> errorObservable = Maybe.error(new Exception("NO DATA CACHE"));
        Observable<T> sourceObservable = source.map(result -> {
            // The save is started and left to run with its own subscriber, so saving never holds
            // back or fails the result it passes along.
            CacheManager.getInstance().save(key, result).subscribe(new CacheSubscriber());
            return result;
        });
        if (!isConnectedNet) {
            sourceObservable = Maybe.concat(cacheObservable, errorObservable).firstElement().toObservable();
        }
        return sourceObservable;
    }

    /**
     * 有网络时请求网络数据，无网络时读取缓存
     */
    public static <T> ObservableTransformer<T, T> cacheAndSourceTransformer(String key, Type type, boolean isConnectedNet) {
        return (ObservableTransformer<T, T>) (observable) -> cacheOrSource(key, observable, type, isConnectedNet).observeOn(AndroidSchedulers.mainThread());
    }


    public static <T> Observable<T> fromCache(String key, Type type) {
        return CacheManager.getInstance().<T>load(key, type)
                .toObservable()
                .onErrorResumeNext(throwable -> {
                    LogUtils.errorWithCause("cache error", throwable);
                    return Observable.empty();
                });
    }

    public static <T> Observable<T> saveToCache(String key, Observable<T> source) {
        // doOnNext saves every emitted item, so with several items the last one saved is what
        // stays under the key.
        return source.doOnNext(t -> CacheManager.getInstance().save(key, t).subscribe(new CacheSubscriber()));
    }

    /**
     * 先读取缓存，再请求数据源并写入缓存
     */
    public static <T> ObservableTransformer<T, T> cacheTransformer(String key, Type type) {

        return (ObservableTransformer<T, T>) (observable) -> concatCacheAndSource(key, observable, type).observeOn(AndroidSchedulers.mainThread());
    }



    public static <T> ObservableTransformer<T, T> getIoMainTransformer() {
        return ioMainTransformer;
    }

    /*
     * The names the callers use for the io-to-main transformer.
     */

    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return getIoMainTransformer();
    }

    public static <T> ObservableTransformer<T, T> applyNetworkSchedulers() {
        return getIoMainTransformer();
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return getIoMainTransformer();
    }

    public static <T> ObservableTransformer<T, T> defaultTransformer() {
        return getIoMainTransformer();
    }

    public static <T> ObservableTransformer<T, T> ioMain() {
        return getIoMainTransformer();
    }

    public static <T> ObservableTransformer<T, T> io_main() {
        return getIoMainTransformer();
    }
}
