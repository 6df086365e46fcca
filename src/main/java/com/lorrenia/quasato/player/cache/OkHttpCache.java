package com.lorrenia.quasato.player.cache;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.Cache;
import okhttp3.internal.cache.InternalCache;

/**
 * An OkHttp disk cache in a directory of its own, with the InternalCache handle that
 * Internal.instance.setCache puts on a client builder.
 */
public class OkHttpCache {
    public final Cache cache;
    public final InternalCache internalCache;

    public OkHttpCache(File directory, long maxSize) {
        cache = new Cache(directory, maxSize);
        internalCache = internalCacheOf(cache);
    }

    /** OkHttp keeps the cache's InternalCache in a package-private field. */
    private static InternalCache internalCacheOf(Cache cache) {
        try {
            Field field = Cache.class.getDeclaredField("internalCache");
            field.setAccessible(true);
            return (InternalCache) field.get(cache);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
