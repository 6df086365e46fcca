/*
 * Registers itself as the holder's callback when constructed, keeps a flag for whether the surface
 * exists, and forwards create, resize and destroy to whichever PreviewCallback is set at that
 * moment. A callback set after the surface already exists is not told about it, so callers can
 * check isSurfaceCreated to know whether a surface is live.
 */
package com.lorrenia.quasato.live.video.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the camera preview and the recorded video are drawn on. It hands its surface's
 * life cycle to the {@link PreviewCallback} that the recorder or player sets.
 */
public class SMRecordingPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PreviewCallback {
        void createSurface(Surface surface, int width, int height);

        void resetRenderSize(int width, int height);

        void destroySurface();
    }

    private PreviewCallback callback;
    private boolean surfaceCreated;

    public SMRecordingPreviewView(Context context) {
        this(context, null);
    }

    public SMRecordingPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        if (callback != null) {
            // The size passed here is the view's current layout size, not the holder's; the
            // holder's size arrives through resetRenderSize when surfaceChanged follows.
            callback.createSurface(holder.getSurface(), getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) {
            callback.resetRenderSize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared before the callback runs, so isSurfaceCreated already reports false
        // while destroySurface works.
        surfaceCreated = false;
        if (callback != null) {
            callback.destroySurface();
        }
    }
}
