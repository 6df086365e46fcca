// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/** A source of one URI; the player opens getUri() and reports loading to the listeners through dispatch*. */
public abstract class BaseMediaSource implements MediaSource {
    private static final MediaPeriodId PERIOD = new MediaPeriodId(0);

    private final Uri uri;
    private final CopyOnWriteArrayList<Object[]> listeners = new CopyOnWriteArrayList<>();
    private final ExtractorMediaSource.EventListener legacyListener;
    private final Handler legacyHandler;

    protected BaseMediaSource(Uri uri, Handler handler, ExtractorMediaSource.EventListener legacyListener) {
        this.uri = uri;
        this.legacyHandler = handler;
        this.legacyListener = legacyListener;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        listeners.add(new Object[]{handler, eventListener});
    }

    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {
        for (Object[] pair : listeners) {
            if (pair[1] == eventListener) listeners.remove(pair);
        }
    }

    public void dispatchLoadStarted() {
        MediaSourceEventListener.LoadEventInfo info = new MediaSourceEventListener.LoadEventInfo(uri);
        MediaSourceEventListener.MediaLoadData data = new MediaSourceEventListener.MediaLoadData();
        each(l -> l.onLoadStarted(0, PERIOD, info, data));
    }

    public void dispatchLoadCompleted() {
        MediaSourceEventListener.LoadEventInfo info = new MediaSourceEventListener.LoadEventInfo(uri);
        MediaSourceEventListener.MediaLoadData data = new MediaSourceEventListener.MediaLoadData();
        each(l -> l.onLoadCompleted(0, PERIOD, info, data));
    }

    public void dispatchLoadError(IOException error) {
        MediaSourceEventListener.LoadEventInfo info = new MediaSourceEventListener.LoadEventInfo(uri);
        MediaSourceEventListener.MediaLoadData data = new MediaSourceEventListener.MediaLoadData();
        each(l -> l.onLoadError(0, PERIOD, info, data, error, false));
        if (legacyListener != null) {
            run(legacyHandler, () -> legacyListener.onLoadError(error));
        }
    }

    private interface Call {
        void on(MediaSourceEventListener listener);
    }

    private void each(Call call) {
        for (Object[] pair : listeners) {
            MediaSourceEventListener l = (MediaSourceEventListener) pair[1];
            run((Handler) pair[0], () -> call.on(l));
        }
    }

    private static void run(Handler handler, Runnable r) {
        // A listener added with a null handler is called on the calling thread here, whereas
        // ExoPlayer refuses a null handler when the listener is added.
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
