/*
 * Each request is built on the shared engine with its own callback object, and every callback runs
 * on one static single-thread executor. Redirects are followed and the body is read in 32 KB
 * chunks. The HTTP status is checked only after Cronet reports that the request completed.
 */
package com.lorrenia.quasato.quic.request;

import android.content.Context;

import com.lorrenia.quasato.quic.engine.CronetEngineProvider;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fetches a URL through the app's Cronet engine (QUIC where the server offers it) and hands the
 * whole body to the callback as a byte[]; an HTTP status of 400 or more, a network error or a
 * missing engine goes to onFailure.
 */
public class QuicUrlRequestHandler {

    /**
     * One thread is shared by all handler instances, so a slow callback delays the callbacks of
     * every other request.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;

    public QuicUrlRequestHandler(Context context) {
        this.context = context;
    }

    public void request(String url, final QuicResponseCallback callback) {
        UrlRequest.Builder builder;
        try {
            builder = CronetEngineProvider.getEngine(context).newUrlRequestBuilder(url, new UrlRequest.Callback() {
                // Each request collects its body in this buffer inside its own callback, so
                // requests running at the same time never mix their bodies.
                private final ByteArrayOutputStream body = new ByteArrayOutputStream();

                @Override
                public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
                    // Every redirect is followed without looking at the new location.
                    request.followRedirect();
                }

                @Override
                public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
                    // One 32 KB direct buffer is allocated per request and then reused for every
                    // read.
                    request.read(ByteBuffer.allocateDirect(32 * 1024));
                }

                @Override
                public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer buffer) {
                    // Cronet returns the buffer with its position at the end of the new bytes.
                    // flip makes those bytes readable, and clear after the copy gives the same
                    // buffer room for the next read.
                    buffer.flip();
                    byte[] chunk = new byte[buffer.remaining()];
                    buffer.get(chunk);
                    body.write(chunk, 0, chunk.length);
                    buffer.clear();
                    request.read(buffer);
                }

                @Override
                public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
                    // onSucceeded is called for any completed response, including error statuses.
                    // A 404, for example, goes to onFailure with its status text.
                    if (info.getHttpStatusCode() >= 400) {
                        callback.onFailure(info.getHttpStatusCode(), info.getHttpStatusText());
                    } else {
                        callback.onSuccess(body.toByteArray());
                    }
                }

                @Override
                public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
                    // info is null when the failure came before any response arrived; the code is
                    // then -1.
                    callback.onFailure(info == null ? -1 : info.getHttpStatusCode(), error.getMessage());
                }
            }, EXECUTOR);
        } catch (Throwable e) {
            // No Cronet engine on this device.
            callback.onFailure(-1, e.getMessage());
            // Returning here stops start from running on a builder that was never assigned.
            return;
        }
        // start returns at once, and the callback methods run later on EXECUTOR.
        builder.build().start();
    }
}
