package com.lorrenia.stvideosdk.core.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a texture back to memory at a given size: it is drawn into an offscreen buffer and read
 * with glReadPixels as RGBA.
 */
public class PixelReader {
    private final FrameBuffer frameBuffer = new FrameBuffer();
    private ByteBuffer pixels;

    public ByteBuffer readPixels(TextureDrawer drawer, int textureId, int width, int height, int format) {
        frameBuffer.bind(width, height);
        drawer.drawTexture(textureId, width, height);
        int size = width * height * 4;
        if (pixels == null || pixels.capacity() != size) {
            pixels = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        pixels.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        frameBuffer.unbind();
        pixels.rewind();
        return pixels;
    }

    public void release() {
        frameBuffer.release(true);
        pixels = null;
    }
}
