package com.lorrenia.quasato.live.video.camera;

/**
 * What a configured camera reports to the native renderer: display orientation, preview size and
 * facing (1 front, 0 back). The same values as the video SDK's camera config, which it extends.
 */
public class CameraConfigInfo extends com.lorrenia.stvideosdk.core.camera.CameraConfigInfo {

    public CameraConfigInfo(int degress, int textureWidth, int textureHeight, int cameraFacingId) {
        super(degress, textureWidth, textureHeight, cameraFacingId);
    }
}
