/*
 * Singleton front end that initializes the native face library and picks one of two detectors,
 * ArcSoft (type 1) or Seeta (type 0). If ArcSoft fails to start, it falls back to Seeta. detect
 * forwards each frame to the active detector and returns that detector's latest result array; for
 * Seeta, each face's angle slot is rewritten. init or selectDetector must have set a detector
 * before detect is called.
 */
package com.lorrenia.stvideosdk.core.face;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.stvideosdk.app.AppContextHolder;
import com.lorrenia.stvideosdk.core.exception.STFaceEngineException;
import com.lorrenia.stvideosdk.core.jni.NativeBridge;
import com.lorrenia.stvideosdk.core.util.DisplaySize;
import com.lorrenia.stvideosdk.core.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FaceEngine {
    /**
     * Starts at 1, so a first selectDetector call for type 1 still runs because no detector exists
     * yet.
     */
    private int fdType = 1;             // 当前使用的FaceDetection：0 Seeta，1 ArcSoft


    private FaceDetectorBase detector = null;
    private boolean ready = false;              // 是否初始化成功了
    private String seetaModelPath;
    private int pathType;

    /**
     * 单例
     *
     * @return FaceEngine
     */
    public static FaceEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder of FaceEngine instance,
     * the holder will be initiated when the getInstance() is called.
     */
    private static class SingletonHolder {
        private static FaceEngine INSTANCE = new FaceEngine();
    }

    private FaceEngine() {

    }

    public void init(Context ctx, FaceEngineParam fdEngineParam) throws STFaceEngineException {
        // A null or empty binary or dev path fails here, before any state changes.
        if (TextUtils.isEmpty(fdEngineParam.getBinaryPath())
                || TextUtils.isEmpty(fdEngineParam.getDevPath())) {
            throw new IllegalArgumentException("The model path could not be null!");
        }

        // Stored before a detector is chosen because the Seeta branch loads its model from these
        // values.
        pathType = fdEngineParam.getPathType();
        seetaModelPath = fdEngineParam.getSeetaModelPath();

        AppContextHolder.INSTANCE.setContext(ctx);
        NativeBridge.startApp(AppContextHolder.INSTANCE.getContext());

        selectDetector(ctx, fdEngineParam.getFdType());

        final int code = NativeBridge.loadBinary(fdEngineParam.getBinaryPath(), fdEngineParam.getDevPath(), fdEngineParam.getPathType());
        // A nonzero native result becomes the exception's code; ready is set only after this and
        // detector selection succeed.
        if (code != 0) {
            throw new STFaceEngineException(code, "Face detector init error!");
        }

        ready = true;
    }


    /**
     * 是否初始化成功了
     *
     * @return boolean
     */
    public boolean isReady() {
        return ready;
    }


    /**
     * @param fdType 人脸识别类型：0 Seeta，1 ArcSoft
     */
    public void selectDetector(Context ctx, int fdType) throws STFaceEngineException {
        // Acts only when the requested type differs or no detector is set.
        if (fdType != this.fdType || detector == null) {

            if (fdType == 1) {
                ArcSoftFaceDetector.getInstance().initEngine();
                // Setting this.fdType to 0 here sends control into the Seeta branch below even
                // though type 1 was asked for.
                if (!ArcSoftFaceDetector.getInstance().isReady())
                    this.fdType = 0;
                else {
                    this.fdType = 1;
                    detector = ArcSoftFaceDetector.getInstance();
                }
            }

            // ArcSoft不可用时退回到Seeta
            if (fdType == 0 || this.fdType == 0) {
                try {
                    // pathType 1 means the model is read from app assets.
                    SeetaFaceDetector.getInstance().loadModel(ctx, seetaModelPath, pathType == 1 ? true : false);
                } catch (IOException e) {
                    this.ready = false;
                    throw new STFaceEngineException(-1,"Seeta init error!",e);
                }
                this.fdType = 0;
                detector = SeetaFaceDetector.getInstance();
            }


            // Clears the face count in all three result buffers of the chosen detector.
            detector.reset();
            Logger.error(this.fdType == 0 ? "Use Seeta" : "Use ArcSoft");
        }
    }

    /**
     * Falls back to the base detector's default when no detector is chosen.
     */
    public int getFormat() {
        return detector != null ? detector.getImageFormat() : 4369;
    }


    public float[] detect(ByteBuffer param, int width, int height) {
        float[] data = null;
        if (fdType == 0) {
            detector.detect(param, width, height, DisplaySize.getWidth(), true);
            data = detector.fetchResult();
            // For Seeta, each face's angle slot (offset i*5+5) gets (360 -
            // DisplaySize.getHeight()) % 360, e.g. 90 gives 270 and 0 gives 0. This writes into
            // the detector's shared output array.
            final int degree = (360 - DisplaySize.getHeight()) % 360;
            final int num = (int) data[0];
            for (int i = 0; i < num; i++) {
                data[i * 5 + 5] = degree;
            }
        } else if (fdType == 1) {
            detector.detect(param, width, height, DisplaySize.getWidth(), false);
            data = detector.fetchResult();
        }

        // Null when fdType is neither 0 nor 1.
        return data;
    }

    public int detectFromImage(Object params, int width, int height, int format, float[] data) {
        return NativeBridge.detectFaceKeyPoints(params, null, width, height, format, 0, false, data);
    }

}
