package com.lorrenia.framework.utils.rx;

import com.lorrenia.framework.utils.cache.CacheTransformers;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * Scheduling and caching steps for the presenters' streams.
 */
public class RxUtils {

    /**
     * Work on the io pool, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return CacheTransformers.getIoMainTransformer();
    }

    public static <T> ObservableTransformer<T, T> getIoMainTransformer() {
        return CacheTransformers.getIoMainTransformer();
    }

    /** @see #ioMainTransformer() */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        return CacheTransformers.getIoMainTransformer();
    }

    /**
     * Work on the io pool, results on the main thread: the feed presenters hand them straight to their views.
     */
    public static <T> ObservableTransformer<T, T> io() {
        return CacheTransformers.getIoMainTransformer();
    }

    /**
     * The cached value under key, if any (nothing when there is none or it can't be read).
     */
    public static <T> Observable<T> fromCache(String key, Type type) {
        return CacheTransformers.fromCache(key, type);
    }

    public static <T> Observable<T> loadCache(String key, Type type) {
        return fromCache(key, type);
    }

    /**
     * The source, with each result also stored under key.
     */
    public static <T> Observable<T> updateCache(String key, Observable<T> source) {
        return CacheTransformers.saveToCache(key, source);
    }
}
