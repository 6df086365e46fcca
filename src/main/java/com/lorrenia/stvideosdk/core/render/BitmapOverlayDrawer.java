/*
 * Uploads the overlay bitmap as a texture on the first draw, which therefore needs a current GL
 * context, and draws it over the frame with premultiplied-alpha blending, switching blending off
 * afterwards.
 */
package com.lorrenia.stvideosdk.core.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Draws a bitmap (a watermark) over the current frame, blended by its alpha.
 */
public class BitmapOverlayDrawer {
    private final Bitmap overlay;
    private final TextureDrawer drawer = new TextureDrawer();
    private int textureId;

    public BitmapOverlayDrawer(Bitmap overlay) {
        this.overlay = overlay;
        // Flipped vertically because bitmap rows run top-down while GL textures start at the
        // bottom.
        drawer.setTexCoords(GeometryData.getTexCoords(0, false, true));
    }

    public void draw(int width, int height) {
        if (textureId == 0) {
            textureId = GlUtils.loadTexture(overlay);
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawer.drawTexture(textureId, width, height);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        GlUtils.deleteTexture(textureId);
        textureId = 0;
        drawer.release();
    }
}
