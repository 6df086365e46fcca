/*
 * Fetches image urls for Glide over the network with OkHttp. Glide gets a loader from the factory
 * and calls buildLoadData for each request, which returns the rewritten url and a new fetcher. It
 * then drives that fetcher: loadData queues an asynchronous call, OkHttp answers through
 * onResponse or onFailure, and Glide later calls cleanup, or cancel if the request is dropped. The
 * factory, every loader and every fetcher share one client.
 */
package com.lorrenia.glidesdk.image;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads {@link GlideUrl}s through OkHttp. Before the request goes out the url is rewritten by
 * {@link GlideImageUrl#buildLoadData}: webp is asked for, and the width the server scales to
 * follows the view (or the request's url width option).
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory client;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Returning true means this loader takes part in every GlideUrl load, whatever the url.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                               @NonNull Options options) {
        // The rewritten url is also the key of the LoadData, so the same image asked for at two
        // widths is cached as two separate entries.
        GlideUrl url = GlideImageUrl.buildLoadData(model, width, options);
        return new LoadData<>(url, new StreamFetcher(client, url));
    }

    /**
     * The factory registered for {@link GlideUrl}: every loader it builds uses the one client.
     */
    public static class OkHttpStreamFetcher implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final Call.Factory client;

        public OkHttpStreamFetcher(@NonNull OkHttpClient client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // The client is shared; nothing to free.
        }
    }

    /** Fetches one url with OkHttp and hands the body's stream to Glide. */
    private static class StreamFetcher implements DataFetcher<InputStream>, Callback {
        private final Call.Factory client;
        private final GlideUrl url;
        private InputStream stream;
        private ResponseBody responseBody;
        private DataCallback<? super InputStream> callback;
        /**
         * Volatile because cancel may run on another thread than loadData and must see the call
         * once it is set.
         */
        private volatile Call call;

        StreamFetcher(Call.Factory client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
            // The callback is stored before enqueue because OkHttp may answer on its own thread as
            // soon as the call is queued.
            this.callback = callback;
            call = client.newCall(requestBuilder.build());
            call.enqueue(this);
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            callback.onLoadFailed(e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // The body is kept even when the response fails, so cleanup can close it.
            responseBody = response.body();
            if (response.isSuccessful() && responseBody != null) {
                long contentLength = responseBody.contentLength();
                // Wrapping the stream means a body shorter than its declared length fails as a
                // read error instead of giving a cut image.
                stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
                callback.onDataReady(stream);
            } else {
                // A status outside 2xx (for example 404), or a missing body, fails the load with
                // the server's message and code.
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        }

        @Override
        public void cleanup() {
            // The stream is closed before the body, and an error on close is dropped because the
            // load is already over.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // Ignored
            }
            if (responseBody != null) {
                responseBody.close();
            }
            callback = null;
        }

        @Override
        public void cancel() {
            // Reading the field once makes the null check and cancel act on the same call, even if
            // loadData runs at the same moment.
            Call local = call;
            if (local != null) {
                local.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came from the network, which its disk cache strategy
            // uses when it decides what to store.
            return DataSource.REMOTE;
        }
    }
}
