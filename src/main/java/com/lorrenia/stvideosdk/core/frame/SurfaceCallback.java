/*
 * Callback told when the output surface is updated, with its new size, or destroyed;
 * PreviewRenderer calls it from its render loop.
 */
package com.lorrenia.stvideosdk.core.frame;

public interface SurfaceCallback {

    void onSurfaceUpdated(Object surface, int w, int h);

    void onSurfaceDestroyed();
}
