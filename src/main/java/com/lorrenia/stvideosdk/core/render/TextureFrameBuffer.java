/*
 * Keeps one lazily created framebuffer object so that an existing 2D texture can be attached as
 * its colour target and read back. Call ensureFrameBuffer first, since it binds the framebuffer
 * that bindTexture attaches to. unbindFrameBuffer then returns to the default target.
 */
package com.lorrenia.stvideosdk.core.render;

import android.opengl.GLES20;

/**
 * A framebuffer to which an existing texture is attached, so that glReadPixels reads it.
 */
public class TextureFrameBuffer {
    private int frameBufferId;

    public void ensureFrameBuffer() {
        if (frameBufferId == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBufferId = ids[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
    }

    public void bindTexture(int textureId) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
    }

    public void unbindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (frameBufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
            frameBufferId = 0;
        }
    }
}
