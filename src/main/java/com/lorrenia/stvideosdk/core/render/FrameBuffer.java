package com.lorrenia.stvideosdk.core.render;

import android.opengl.GLES20;

/**
 * An offscreen target: a framebuffer with a 2D texture of the given size, made on first bind.
 */
public class FrameBuffer {
    public int outputTextureId;
    public int width;
    public int height;
    private int frameBufferId;

    /**
     * Binds the framebuffer, recreating its texture when the size changed.
     */
    public void bind(int w, int h) {
        if (frameBufferId == 0 || w != width || h != height) {
            release(true);
            width = w;
            height = h;
            outputTextureId = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBufferId = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTextureId, 0);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        }
        GLES20.glViewport(0, 0, w, h);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Deletes the framebuffer, and its texture too when releaseTexture is set.
     */
    public void release(boolean releaseTexture) {
        if (frameBufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
            frameBufferId = 0;
        }
        if (releaseTexture) {
            GlUtils.deleteTexture(outputTextureId);
            outputTextureId = 0;
        }
    }
}
