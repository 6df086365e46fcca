/*
 * Holder for one camera setup: degress, texture width and height, and the facing id. It has no
 * setters, and toString is its only output.
 */
package com.lorrenia.stvideosdk.core.camera;

public class CameraConfigInfo {
    private int degress;
    private int textureWidth;
    private int textureHeight;
    private int cameraFacingId;

    public CameraConfigInfo(int degress, int textureWidth, int textureHeight, int cameraFacingId) {
        this.degress = degress;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.cameraFacingId = cameraFacingId;
    }

    @Override
    public String toString() {
        // Prints cameraFacingId first, unlike the constructor's parameter order.
        return "CameraConfigInfo{cameraFacingId=" + this.cameraFacingId + ", degress=" + this.degress + ", textureWidth=" + this.textureWidth + ", textureHeight=" + this.textureHeight + '}';
    }
}
