/*
 * Listener for camera failures: each method receives the STCameraException from a failed open,
 * start, close or switch.
 */
package com.lorrenia.stvideosdk.core.camera;

import com.lorrenia.stvideosdk.core.exception.STCameraException;

public interface CameraCallback {
    void onCameraOpenFailed(STCameraException e);

    void onCameraStartFailed(STCameraException e);

    void onCameraCloseFailed(STCameraException e);

    void onCameraSwitchFailed(STCameraException e);
}
