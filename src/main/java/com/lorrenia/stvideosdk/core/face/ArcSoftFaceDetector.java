/*
 * Face detector backed by the ArcSoft detection engine, used as a lazily created singleton.
 * initEngine must succeed first; detect then checks for the engine and hands off to the base
 * class, whose worker thread calls processFrame. processFrame copies the frame into a reusable
 * buffer, runs still-image detection, writes up to three faces into faceData and publishes them.
 */
package com.lorrenia.stvideosdk.core.face;

import android.graphics.Rect;

import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKError;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.lorrenia.stvideosdk.core.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * ArcSoft人脸识别
 */
public class ArcSoftFaceDetector extends FaceDetectorBase {
    private static ArcSoftFaceDetector instance;

    /**
     * initEngine reads these, so they must be set before it runs.
     */
    public static String appId = "YOUR_ARCSOFT_APP_ID";
    public static String sdkKey = "YOUR_ARCSOFT_SDK_KEY";

    private AFD_FSDKEngine engine = null;
    private final ArrayList<AFD_FSDKFace> faces = new ArrayList<>();
    private byte[] yuvBuffer = null;

    private int lastWidth = 0;
    private int lastHeight = 0;

    public static ArcSoftFaceDetector getInstance() {
        if (instance == null)
            instance = new ArcSoftFaceDetector();
        return instance;
    }

    private ArcSoftFaceDetector() {

    }

    @Override
    public boolean isReady() {
        return engine != null;
    }

    @Override
    public int getImageFormat() {
        return 17;
    }

    public void initEngine() {
        if (engine == null) {
            try {
                engine = new AFD_FSDKEngine();
                // Runs only while no engine exists. A nonzero error code uninitializes and drops
                // the engine, and a link error or any exception also leaves it null, so isReady
                // stays false and FaceEngine falls back.
                AFD_FSDKError err = engine.AFD_FSDK_InitialFaceEngine(appId, sdkKey, 5, 12, 3);
                if (err.getCode() != 0) {
                    Logger.error("AFD_FSDK init failed: " + err.getCode());
                    engine.AFD_FSDK_UninitialFaceEngine();
                    engine = null;
                } else
                    Logger.error("Init AFD_FSDKEngine Success!!");
            } catch (UnsatisfiedLinkError e) {
                Logger.exception(e);
                engine = null;
            } catch (Exception e) {
                Logger.exception(e);
                engine = null;
            }
        }
    }

    @Override
    void processFrame(ByteBuffer param, int width, int height, int orientation, boolean isNeedScale) {
        // Reallocated only when the size changes, to width*height*3/2 bytes, e.g. 640x480 gives
        // 460800.
        if (lastWidth != width || lastHeight != height || yuvBuffer == null) {
            lastWidth = width;
            lastHeight = height;
            yuvBuffer = new byte[width * height * 3 / 2];
        }
        System.arraycopy(param.array(), 0, yuvBuffer, 0, yuvBuffer.length);
        detectFaces(yuvBuffer, width, height);
    }

    @Override
    public void detect(ByteBuffer param, int width, int height, int orientation, boolean isNeedScale) {
        if (engine != null)
            super.detect(param, width, height, orientation, isNeedScale);
    }

    private void detectFaces(byte[] param, int width, int height) {
        faces.clear();
        AFD_FSDKError err = engine.AFD_FSDK_StillImageFaceDetection(param, width, height, 2050, faces);
        if (err.getCode() != 0) {
            faces.clear();
        }

        // At most three faces fit in the 16-float result, one count plus five values per face; a
        // failed detection leaves the count at zero.
        final int faceNum = faces.size() > 3 ? 3 : faces.size();
        faceData[0] = faceNum;
        for (int i = 0; i < faceNum; i++) {
            AFD_FSDKFace face = faces.get(i);
            final Rect rect = face.getRect();
            final int pos = 1 + i * 5;
            // Rectangle values are fractions of the frame, e.g. left 160 in a 640-wide frame gives
            // 0.25.
            faceData[pos] = rect.left * 1f / width;
            faceData[pos + 1] = rect.top * 1f / height;
            faceData[pos + 2] = rect.width() * 1f / width;
            faceData[pos + 3] = rect.height() * 1f / height;
            // The engine's degree index picks an angle from rotateAngles, which is then reversed:
            // index 3 gives 270 and stores 90, and index 0 stores 0.
            faceData[pos + 4] = (360 - rotateAngles[face.getDegree()]) % 360;
        }

        publishResult();
    }

    final static int[] rotateAngles = {0, 0, 90, 270, 180, 30, 60, 120, 150, 210, 240, 300, 330};
}
