/*
 * Stand-in for the ArcSoft face detection SDK 1.x (a vendor jar with JNI), which no registry serves. A plain
 * stand-in: the engine starts and finds no face in any image.
 */
package com.arcsoft.facedetection;

import java.util.List;

public class AFD_FSDKEngine {
    private boolean initialized;

    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appId, String sdkKey, int orientPriority, int scale, int maxFaceNumber) {
        initialized = true;
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }

    public AFD_FSDKError AFD_FSDK_UninitialFaceEngine() {
        initialized = false;
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }

    /** Finds no face: the list is left empty. */
    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> faces) {
        faces.clear();
        return new AFD_FSDKError(initialized ? AFD_FSDKError.MOK : 5);
    }
}
