/*
 * Holds the corner order bottom-left, bottom-right, top-left, top-right, shared by vertices and
 * texture coordinates, and derives rotated or mirrored texture coordinates from it.
 */
package com.lorrenia.stvideosdk.core.render;

/**
 * Vertex and texture coordinates of a full-screen quad, as a triangle strip.
 */
public final class GeometryData {

    public static final float[] defaultVertexCoords = {
            -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f
    };

    public static final float[] defaultTexCoords = {
            0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f
    };

    private GeometryData() {
    }

    /**
     * Texture coordinates rotated by rotation degrees (0, 90, 180 or 270), then mirrored.
     */
    public static float[] getTexCoords(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = defaultTexCoords.clone();
        // Normalizes negative and large angles: -90 gives 270, which is 3 quarter turns; angles
        // between multiples of 90 round down.
        int turns = ((rotation % 360) + 360) % 360 / 90;
        for (int t = 0; t < turns; t++) {
            for (int i = 0; i < coords.length; i += 2) {
                float x = coords[i];
                // Each turn maps (x, y) to (y, 1 - x); for example, corner (0, 0) becomes (0, 1).
                coords[i] = coords[i + 1];
                coords[i + 1] = 1f - x;
            }
        }
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) coords[i] = 1f - coords[i];
            if (flipVertical) coords[i + 1] = 1f - coords[i + 1];
        }
        return coords;
    }
}
