/*
 * Registers, as a Glide library module, a loader factory built around one OkHttp client with
 * 15-second connect and read timeouts and retry on connection failure, in place of Glide's default
 * loaders from GlideUrl to InputStream.
 */
package com.lorrenia.glidesdk.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class CustomGlideModule extends LibraryGlideModule {
    public CustomGlideModule() {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();

        // replace drops every loader already registered for GlideUrl to InputStream, so this
        // factory alone serves those loads, where append would leave the defaults in front of it.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpStreamFetcher(client));
    }
}
