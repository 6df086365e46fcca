/*
 * Draws a plain 2D texture with one shader pair as a four-vertex triangle strip into whatever
 * framebuffer is bound, setting the viewport to the given size first. Texture coordinates default
 * to GeometryData's and can be replaced. The program is created in the constructor, so a GL
 * context must be current then.
 */
package com.lorrenia.stvideosdk.core.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture over the whole current viewport.
 */
public class TextureDrawer {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";

    private int program;
    private final FloatBuffer vertexBuffer = GlUtils.floatBuffer(GeometryData.defaultVertexCoords);
    private FloatBuffer texCoordBuffer = GlUtils.floatBuffer(GeometryData.defaultTexCoords);

    public TextureDrawer() {
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * drawTexture reads two floats for each of four vertices, so the array needs at least eight
     * values; a new buffer replaces the old one.
     */
    public void setTexCoords(float[] texCoords) {
        texCoordBuffer = GlUtils.floatBuffer(texCoords);
    }

    public void drawTexture(int textureId, int width, int height) {
        // The viewport always starts at the origin, so the drawing covers width x height pixels of
        // the bound target.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points the sampler at texture unit 0, the unit activated just above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes and the binding are reset after drawing, so the next program starts with
        // these arrays off and no 2D texture bound.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Deletes only the program; the textures it drew belong to the caller.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
