/*
 * Builds the ExoPlayer data source factories for QuasaToPlayer. create() picks the HTTP client and
 * wraps it in a network factory that shares the player-wide bandwidth meter. When masterHls holds
 * playlist text, the returned factory answers its first createDataSource() with a MemoryDataSource
 * over the text's UTF-8 bytes, and every later call with a network source. MemoryDataSource keeps
 * a read position into that array, set by open() and moved forward by read().
 */
package com.lorrenia.quasato.player;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.player.cache.HlsPreloader;
import com.lorrenia.quasato.player.cache2.OkHttpDataSourceFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

/**
 * Data sources for QuasaToPlayer. They load through the player's HTTP client of HlsPreloader (with its disk cache
 * when useCache is set, otherwise a plain client). A master playlist given as text ("#EXTM3U...") is served from
 * memory for the first load, which is the playlist itself, so it needs no request.
 */
public final class DataSourceFactory {
    private static final OkHttpClient PLAIN_CLIENT = new OkHttpClient();

    private DataSourceFactory() {
    }

    public static DataSource.Factory create(boolean useCache, String masterHls) {
        OkHttpClient client = useCache
                ? HlsPreloader.getInstance().getOkHttpClient(CommonUtils.getAppContext(), "", HlsPreloader.CacheType.player)
                : PLAIN_CLIENT;
        String userAgent = Util.getUserAgent(CommonUtils.getAppContext(), "QuasaTo");
        DataSource.Factory network = new OkHttpDataSourceFactory(client, userAgent, BandwidthHolder.BANDWIDTH_METER);
        if (TextUtils.isEmpty(masterHls) || !masterHls.startsWith("#EXTM3U")) {
            return network;
        }
        byte[] playlist = masterHls.getBytes(StandardCharsets.UTF_8);
        // A one-element array, so the lambda can flip the flag that it captures.
        boolean[] served = {false};
        // The flag is per returned factory, so each create() call serves its playlist from memory
        // once.
        return () -> {
            if (served[0]) {
                return network.createDataSource();
            }
            served[0] = true;
            return new MemoryDataSource(playlist);
        };
    }

    private static final class MemoryDataSource implements DataSource {
        private final byte[] data;
        private Uri uri;
        private int position;

        MemoryDataSource(byte[] data) {
            this.data = data;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            // The start is clamped to the data's length. For example, 100 bytes opened at position
            // 150 give position 100, open returns 0, and the first read returns -1.
            position = (int) Math.min(dataSpec.position, data.length);
            return data.length - position;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) {
            // -1 signals the end of input to ExoPlayer.
            if (position >= data.length) return -1;
            int n = Math.min(readLength, data.length - position);
            System.arraycopy(data, position, buffer, offset, n);
            position += n;
            return n;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() {
        }
    }
}
