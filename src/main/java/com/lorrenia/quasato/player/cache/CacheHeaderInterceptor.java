package com.lorrenia.quasato.player.cache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Makes successful media responses (playlists and segments) storable in the client's cache: a response without
 * caching headers, or one that forbids storing, is rewritten to be kept for a week.
 */
public class CacheHeaderInterceptor implements Interceptor {
    private static final String CACHE_CONTROL = "Cache-Control";
    private static final int MAX_AGE_SECONDS = 7 * 24 * 3600;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            return response;
        }
        String cacheControl = response.header(CACHE_CONTROL);
        if (cacheControl == null || cacheControl.contains("no-store") || cacheControl.contains("no-cache")
                || cacheControl.contains("must-revalidate") || cacheControl.contains("max-age=0")) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header(CACHE_CONTROL, "public, max-age=" + MAX_AGE_SECONDS)
                    .build();
        }
        return response;
    }
}
