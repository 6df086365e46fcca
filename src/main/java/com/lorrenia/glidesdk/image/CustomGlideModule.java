package com.lorrenia.glidesdk.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.d.d;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Sends every GlideUrl load through one OkHttp client. Both 15000 ms values are 15 seconds.
 */
public final class CustomGlideModule extends d {
    public CustomGlideModule() {
    }

    @Override
    public void a(Context context, Glide glide, Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder()
                .a(15000L, TimeUnit.MILLISECONDS)
                .b(15000L, TimeUnit.MILLISECONDS)
                .a(true)
                .a();

        // The fetcher holds this client, so every GlideUrl-to-InputStream load uses it.
        registry.b(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpStreamFetcher(client));
    }
}
