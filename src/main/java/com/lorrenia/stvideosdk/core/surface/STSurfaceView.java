/*
 * Registers itself as its holder's callback and forwards each surface event, with the Surface, to
 * one SurfaceCallback; events that arrive while no callback is set are dropped.
 */
package com.lorrenia.stvideosdk.core.surface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that reports its surface's life to one SurfaceCallback.
 */
public class STSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceCallback surfaceCallback;

    public STSurfaceView(Context context) {
        this(context, null);
    }

    public STSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        surfaceCallback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceCallback != null) {
            // The size on creation comes from the view's current width and height, which can still
            // be zero before layout. surfaceChanged follows with the holder's real size.
            surfaceCallback.onSurfaceReady(holder.getSurface(), getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceChanged(holder.getSurface(), width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceDestroyed(holder.getSurface());
        }
    }
}
