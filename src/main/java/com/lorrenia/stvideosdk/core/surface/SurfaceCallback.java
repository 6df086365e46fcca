package com.lorrenia.stvideosdk.core.surface;

/**
 * Life of an STSurfaceView's surface. The surface is passed as an Object (a Surface).
 */
public interface SurfaceCallback {
    void onSurfaceReady(Object surface, int width, int height);

    void onSurfaceChanged(Object surface, int width, int height);

    void onSurfaceDestroyed(Object surface);
}
