// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;

/** Reads what the cache holds for the key, then the rest from upstream. */
public final class CacheDataSource implements DataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;
    public static final int FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS = 1 << 2;

    private final Cache cache;
    private final DataSource upstream;
    private final int flags;
    private DataSpec spec;
    private String key;
    private long position;
    private long remaining;
    private InputStream cached;
    private long cachedLeft;
    private boolean upstreamOpen;

    /**
     * maxCacheFileSize is ignored and upstream bytes are never written back to the cache, whereas
     * ExoPlayer's CacheDataSource caches them through a sink.
     */
    public CacheDataSource(Cache cache, DataSource upstream, int flags, long maxCacheFileSize) {
        this.cache = cache;
        this.upstream = upstream;
        this.flags = flags;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        spec = dataSpec;
        key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        position = dataSpec.position;
        remaining = dataSpec.length;
        long available = cache.getCachedLength(key, position, dataSpec.length);
        if (available > 0) {
            try {
                cached = cache.openRead(key, position);
                cachedLeft = available;
            } catch (IOException e) {
                // Only FLAG_IGNORE_CACHE_ON_ERROR is read; the other two flags have no effect in
                // this stub.
                if ((flags & FLAG_IGNORE_CACHE_ON_ERROR) == 0) throw e;
                cached = null;
            }
        }
        if (cached == null) openUpstream();
        return dataSpec.length;
    }

    private void openUpstream() throws IOException {
        upstream.open(new DataSpec(spec.uri, position, remaining, key));
        upstreamOpen = true;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (remaining == 0) return -1;
        int len = remaining > 0 ? (int) Math.min(readLength, remaining) : readLength;
        int n;
        if (cached != null && cachedLeft > 0) {
            n = cached.read(buffer, offset, (int) Math.min(len, cachedLeft));
            if (n > 0) cachedLeft -= n;
        } else {
            if (cached != null) {
                cached.close();
                cached = null;
            }
            if (!upstreamOpen) openUpstream();
            n = upstream.read(buffer, offset, len);
        }
        if (n > 0) {
            position += n;
            if (remaining > 0) remaining -= n;
        }
        return n;
    }

    @Override
    public Uri getUri() {
        return spec != null ? spec.uri : null;
    }

    @Override
    public void close() throws IOException {
        if (cached != null) {
            cached.close();
            cached = null;
        }
        if (upstreamOpen) {
            upstreamOpen = false;
            upstream.close();
        }
    }
}
