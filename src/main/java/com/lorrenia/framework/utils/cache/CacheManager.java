package com.lorrenia.framework.utils.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.lorrenia.framework.cache.DiskCache;
import com.lorrenia.framework.utils.GsonProvider;

import java.lang.reflect.Type;
import java.util.NoSuchElementException;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps API results by key as JSON, in memory and in the app's DiskCache, so a screen can show the
 * last result before (or without) the network.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final LruCache<String, String> memory = new LruCache<>(64);
    private Context context;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The value stored under key read as type; empty when there is none.
     */
    public <T> Maybe<T> load(final String key, final Type type) {
        return Maybe.<T>create(emitter -> {
            String json = memory.get(key);
            if (json == null && context != null) {
                json = DiskCache.getInstance().get(context, key);
                if (json != null) {
                    memory.put(key, json);
                }
            }
            if (json == null || json.isEmpty()) {
                emitter.onComplete();
                return;
            }
            T value = GsonProvider.getGson().fromJson(json, type);
            if (value == null) {
                emitter.onComplete();
            } else {
                emitter.onSuccess(value);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Stores value under key; emits true once written.
     */
    public <T> Observable<Boolean> save(final String key, final T value) {
        return Observable.fromCallable(() -> {
            if (value == null) {
                throw new NoSuchElementException("nothing to cache under " + key);
            }
            String json = GsonProvider.getGson().toJson(value);
            memory.put(key, json);
            return context == null || DiskCache.getInstance().put(context, key, json);
        }).subscribeOn(Schedulers.io());
    }

    public <T> Observable<Boolean> saveToCache(String key, T value) {
        return save(key, value);
    }

    /**
     * Stores value under key in the background, without waiting for the write.
     */
    public <T> void put(String key, T value) {
        save(key, value).subscribe(ok -> { }, error -> { });
    }

    public void remove(String key) {
        memory.remove(key);
        if (context != null) {
            DiskCache.getInstance().remove(context, key);
        }
    }

    public void clearCache(String key) {
        remove(key);
    }

    /**
     * Empties the memory layer; the disk copies stay.
     */
    public void clear() {
        memory.evictAll();
    }
}
