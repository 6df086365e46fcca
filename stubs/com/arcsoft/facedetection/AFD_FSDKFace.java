/*
 * Stand-in for the ArcSoft face detection SDK 1.x (a vendor jar with JNI), which no registry serves. A plain
 * stand-in: the engine starts and finds no face in any image.
 */
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
    private final Rect rect;
    private final int degree;

    public AFD_FSDKFace(Rect rect, int degree) {
        this.rect = rect;
        this.degree = degree;
    }

    public Rect getRect() {
        return rect;
    }

    public int getDegree() {
        return degree;
    }
}
