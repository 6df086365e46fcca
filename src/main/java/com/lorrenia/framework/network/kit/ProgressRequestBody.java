/*
 * Wraps another request body so a listener hears upload progress. writeTo puts a counting sink
 * between the wrapped body and the real sink, buffers it, lets the wrapped body write through it,
 * then flushes. The media type and length come straight from the wrapped body.
 */
package com.lorrenia.framework.network.kit;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that reports how much of the wrapped body has been written: the percent of its length and the
 * bytes written so far, each time a chunk goes out.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onProgress(int percent, long bytesWritten);
    }

    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // An unknown length (-1) or a zero length leaves percent at 0; otherwise, for example, 250
        // of 1000 bytes written gives 25.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // With a null listener, reporting is skipped, but the bytes still pass through.
                if (listener != null) {
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    listener.onProgress(percent, written);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        body.writeTo(buffered);
        // Without this flush, the last buffered bytes would not reach the counting sink, so the
        // final progress would not be reported.
        buffered.flush();
    }
}
