/*
 * Stand-in for the ArcSoft face detection SDK 1.x (a vendor jar with JNI), which no registry serves. A plain
 * stand-in: the engine starts and finds no face in any image.
 */
package com.arcsoft.facedetection;

public class AFD_FSDKError {
    public static final int MOK = 0;

    private final int code;

    public AFD_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
