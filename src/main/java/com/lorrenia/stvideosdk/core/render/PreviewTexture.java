/*
 * Owns an external OES texture, the SurfaceTexture that feeds it and a Surface on top of that, so
 * a camera or decoder can write frames that GL then reads. When the producer queues a frame, the
 * SurfaceTexture calls onFrameAvailable, which forwards it to the callback. The owner then calls
 * updateFrame or a drawFrame on the GL thread; these latch the frame with updateTexImage and copy
 * its texture transform. drawFrame also renders the frame with its own shader pair into a
 * FrameBuffer. The constructor and a GL release must run where a GL context is current, because
 * they create and delete the texture and program.
 */
package com.lorrenia.stvideosdk.core.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.FloatBuffer;

/**
 * An external (OES) texture with its SurfaceTexture and Surface, for camera or decoder frames.
 * Each new frame is announced through the callback; drawFrame latches it and copies it into a
 * FrameBuffer.
 */
public class PreviewTexture implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Called from onFrameAvailable with this object. SurfaceTexture may make that call on any
     * thread, so an implementation must not assume it runs on the GL thread.
     */
    public interface FrameAvailableCallback {
        void onFrameAvailable(PreviewTexture previewTexture);
    }

    /**
     * Texture coordinates go through uTexMatrix, the SurfaceTexture transform, before sampling;
     * positions pass through unchanged.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";
    /**
     * An external texture must be sampled with samplerExternalOES, which needs the
     * OES_EGL_image_external extension declared at the top.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES uTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";

    private final FrameAvailableCallback callback;
    private int textureId;
    private int program;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Identity until the first updateFrame, then the transform reported for the latest latched
     * frame.
     */
    private final float[] texMatrix = new float[16];
    private final FloatBuffer vertexBuffer = GlUtils.floatBuffer(GeometryData.defaultVertexCoords);

    public PreviewTexture(FrameAvailableCallback callback) {
        this.callback = callback;
        textureId = GlUtils.createOesTexture();
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // The SurfaceTexture is bound to textureId, so every frame the producer queues lands in
        // that texture once it is latched.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        android.opengl.Matrix.setIdentityM(texMatrix, 0);
    }

    public Surface getSurface() {
        return surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getTextureId() {
        return textureId;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        if (callback != null) {
            callback.onFrameAvailable(this);
        }
    }

    /**
     * Latches the newest frame into the texture without drawing it.
     */
    public void updateFrame() {
        if (surfaceTexture != null) {
            // Must run on the thread whose GL context owns textureId; it replaces the texture
            // contents with the newest queued frame.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        }
    }

    /**
     * Latches the newest frame; with a buffer, also draws it there. A null buffer drops the frame.
     */
    public void drawFrame(FrameBuffer frameBuffer) {
        if (frameBuffer == null) {
            updateFrame();
        } else {
            drawFrame(frameBuffer, frameBuffer.width, frameBuffer.height, false, false);
        }
    }

    /**
     * Latches the newest frame and draws it into the buffer at width x height, mirrored as asked.
     */
    public void drawFrame(FrameBuffer frameBuffer, int width, int height, boolean flipHorizontal, boolean flipVertical) {
        updateFrame();
        // The frame is latched before these checks, so a null buffer or a zero or negative size
        // still consumes it without drawing.
        if (frameBuffer == null || width <= 0 || height <= 0) {
            return;
        }
        frameBuffer.bind(width, height);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Applies the transform taken from the SurfaceTexture, which sets the frame's orientation
        // and crop in the shader.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0,
                GlUtils.floatBuffer(GeometryData.getTexCoords(0, flipHorizontal, flipVertical)));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Four vertices drawn as a triangle strip form two triangles over the quad given by the
        // default vertex coordinates.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        frameBuffer.unbind();
    }

    /**
     * Releases the surface and SurfaceTexture, and the GL texture and program when releaseGl is
     * set (only on the GL thread).
     */
    public void releaseResources(boolean releaseGl) {
        // The Surface is released first, then the SurfaceTexture with its listener cleared, so no
        // frame callback arrives after release.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // GL objects are deleted only when releaseGl is set, because glDelete calls need the
        // context current; with false, textureId and program keep their values.
        if (releaseGl) {
            GlUtils.deleteTexture(textureId);
            textureId = 0;
            if (program != 0) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
    }

    public void release() {
        releaseResources(true);
    }
}
