package com.lorrenia.quasato.video.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GL helpers of the recorders: error checks, reading back the current frame, bitmap textures.
 * Each call works on the GL context current on the calling thread.
 */
public final class GlUtils {

    private GlUtils() {
    }

    /**
     * Throws a RuntimeException naming the operation when GL reports an error.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * The RGBA pixels of the current frame buffer, bottom row first as glReadPixels returns them.
     */
    public static ByteBuffer readPixels(int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        checkGlError("glReadPixels");
        buffer.rewind();
        return buffer;
    }

    /**
     * Uploads the bitmap into a new 2D texture and returns its id (0 for no bitmap).
     */
    public static int loadTexture(Bitmap bitmap) {
        return com.lorrenia.stvideosdk.core.render.GlUtils.loadTexture(bitmap);
    }
}
