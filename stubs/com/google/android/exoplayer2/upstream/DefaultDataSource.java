// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads file, content and http(s) URIs. */
public final class DefaultDataSource implements DataSource {
    private final Context context;
    private final String userAgent;
    private final TransferListener listener;
    private Uri uri;
    private InputStream in;
    private long remaining;

    public DefaultDataSource(Context context, String userAgent, TransferListener listener) {
        this.context = context;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String scheme = uri.getScheme();
        // Schemes other than http, https and content, asset ones included, are read as file paths
        // here; ExoPlayer's DefaultDataSource sends asset and other schemes to their own sources.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
            if (dataSpec.position > 0 || dataSpec.length >= 0) {
                String end = dataSpec.length >= 0 ? String.valueOf(dataSpec.position + dataSpec.length - 1) : "";
                c.setRequestProperty("Range", "bytes=" + dataSpec.position + "-" + end);
            }
            int code = c.getResponseCode();
            if (code < 200 || code > 299) {
                throw new HttpDataSource.InvalidResponseCodeException(code, c.getHeaderFields(), dataSpec);
            }
            in = c.getInputStream();
            if (code == 200 && dataSpec.position > 0) skip(dataSpec.position);
        } else if ("content".equals(scheme)) {
            in = context.getContentResolver().openInputStream(uri);
            skip(dataSpec.position);
        } else {
            in = new FileInputStream(uri.getPath());
            skip(dataSpec.position);
        }
        remaining = dataSpec.length;
        if (listener != null) listener.onTransferStart(this, dataSpec);
        // The requested length is returned as is, so an unset length stays -1 even where ExoPlayer
        // would resolve it.
        return dataSpec.length;
    }

    private void skip(long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) throw new DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE);
            n -= s;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (remaining == 0) return -1;
        int len = remaining > 0 ? (int) Math.min(readLength, remaining) : readLength;
        int n = in.read(buffer, offset, len);
        if (n > 0) {
            if (remaining > 0) remaining -= n;
            if (listener != null) listener.onBytesTransferred(this, n);
        }
        return n;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (in != null) {
            try {
                in.close();
            } finally {
                in = null;
                if (listener != null) listener.onTransferEnd(this);
            }
        }
    }
}
