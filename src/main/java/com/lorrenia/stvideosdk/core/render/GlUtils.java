/*
 * Static GL helpers that must run on a thread with a current GLES 2 context: texture creation and
 * upload, program linking, and direct float buffers for vertex data.
 */
package com.lorrenia.stvideosdk.core.render;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.lorrenia.stvideosdk.core.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers shared by the drawers: programs, textures and vertex buffers.
 */
public final class GlUtils {

    private GlUtils() {
    }

    /**
     * Uploads the bitmap into a new 2D texture and returns its id, or 0 for a null or recycled
     * bitmap.
     */
    public static int loadTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int textureId = createTexture(GLES20.GL_TEXTURE_2D);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinds after the upload, unlike createTexture, which leaves the new texture bound so
        // the caller can allocate its storage.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    /**
     * Creates a texture of the given target with linear filtering and edge clamping, left bound.
     */
    public static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        // Linear filtering without mipmaps and clamp to edge, which external OES textures also
        // require.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public static int createOesTexture() {
        // External OES textures receive frames from a SurfaceTexture, such as a camera preview.
        int textureId = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textureId;
    }

    public static void deleteTexture(int textureId) {
        // Zero is skipped, so ids that were never created or were already reset can be passed.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // A failed link is only logged; the program id is still returned.
        if (linked[0] != GLES20.GL_TRUE) {
            Logger.error("createProgram()--->link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        // Deleting attached shaders only marks them; GL frees them when the program is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        // Compile status is not checked here; compile errors appear in the link log instead.
        GLES20.glCompileShader(shader);
        return shader;
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float in native order, direct so GL can read it, with the position reset
        // so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
