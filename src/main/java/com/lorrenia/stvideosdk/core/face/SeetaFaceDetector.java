/*
 * Face detector backed by a native Seeta implementation, used as a lazily created singleton.
 * loadModel settles a model file path once. The first detect call then initializes the native
 * detector with that path and applies default settings. Frames may be halved in size before native
 * detection writes results straight into faceData, which the base class publishes.
 */
package com.lorrenia.stvideosdk.core.face;

import android.content.Context;

import com.lorrenia.stvideosdk.core.jni.NativeBridge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Seeta人脸识别
 */
public class SeetaFaceDetector extends FaceDetectorBase {
    private static SeetaFaceDetector instance;

    private boolean initialized = false;
    private String modelPath = null;
    private byte[] scaledBuffer = null;

    public static SeetaFaceDetector getInstance() {
        if (instance == null)
            instance = new SeetaFaceDetector();
        return instance;
    }

    private SeetaFaceDetector() {

    }

    public void loadModel(Context ctx, String modelPath, boolean fromAsset) throws IOException {
        // Only the first successful call sets the path; later calls do nothing, even with a
        // different model.
        if (this.modelPath == null) {
            // An asset model is copied into app storage and the copy's path is kept; any other
            // path must already exist or a FileNotFoundException is thrown.
            if (fromAsset)
                this.modelPath = copyAssetToFile(ctx, modelPath);
            else {
                final File f = new File(modelPath);
                if (f.exists())
                    this.modelPath = modelPath;
                else
                    throw new FileNotFoundException("The seeta model file not exist!");
            }
        }
    }

    /**
     * @param maxFaceNum               人脸数量（最多3个）
     * @param minFaceSize              最小人脸尺寸
     * @param maxFaceSize              最大人脸尺寸
     * @param imagePyramidScaleFactor  尺度变换参数，像金字塔一样，变换系数
     * @param windowStepX              窗口水平移动步长
     * @param windowStepY              窗口垂直移动步长
     * @param scoreThresh              分数阀值
     */
    public void configure(int maxFaceNum,
                          int minFaceSize,
                          int maxFaceSize,
                          float imagePyramidScaleFactor,
                          int windowStepX,
                          int windowStepY, float scoreThresh) {
        // Ignored until the native detector is initialized; maxFaceNum is clamped to 3 to fit the
        // 16-float result buffer, e.g. 5 becomes 3.
        if (initialized) {
            maxFaceNum = maxFaceNum > 3 ? 3 : maxFaceNum;
            NativeBridge.setupSeetaFD(maxFaceNum,
                    minFaceSize,
                    maxFaceSize,
                    imagePyramidScaleFactor,
                    windowStepX,
                    windowStepY,
                    scoreThresh);
        }
    }


    @Override
    void processFrame(ByteBuffer param, int width, int height, int orientation, boolean isNeedScale) {
        byte[] data = param.array();
        int w = width, h = height;
        if (isNeedScale) {
            // Halving rounds up, e.g. 641x481 becomes 321x241; the buffer holds only w*h bytes
            // (one plane) and is reused while that size stays the same.
            w = (width + 1) >> 1;
            h = (height + 1) >> 1;
            final int sz = w * h;
            if (scaledBuffer == null || scaledBuffer.length != sz)
                scaledBuffer = new byte[sz];
            NativeBridge.scalePlane(param.array(), width, height, scaledBuffer, w, h);
            data = scaledBuffer;
        }

        // orientation reaches the native call unchanged.
        NativeBridge.detectFacesSeeta(data, w, h, orientation, faceData);
    }

    @Override
    public void detect(ByteBuffer param, int width, int height, int orientation, boolean isNeedScale) {
        // Native setup happens lazily on the first frame, and frames are passed on only after it
        // has run.
        initNative();
        if (initialized)
            super.detect(param, width, height, orientation, isNeedScale);
    }

    private static String copyAssetToFile(Context context, String assetFile) throws IOException {
        // The copy always goes to model.bin in the app files directory, so every asset model
        // shares that one file.
        final File f = new File(context.getFilesDir(), "model.bin");
        try (InputStream is = context.getAssets().open(assetFile)) {
            boolean canCopy = false;
            // Copies when the file is missing or when the stream's available() count differs from
            // the file length; otherwise the existing file is reused.
            if (!f.exists())
                canCopy = true;
            else if (is.available() != f.length()) {
                canCopy = true;
            }

            if (canCopy) {
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    int read;
                    byte[] buffer = new byte[1024 * 4];
                    // Reads 4 KB chunks until read returns 0 or -1.
                    while ((read = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();
                }
            }
        }
        return f.getAbsolutePath();
    }

    private void initNative() {
        if (!initialized) {
            NativeBridge.initSeetaFD(modelPath);
            // Marked before configure runs, since configure does nothing unless initialized is
            // true. The defaults ask for one face, minimum size 60, steps of 4 and a threshold of
            // 2.0.
            initialized = true;
            configure(1, 60, -1, 0.5f, 4, 4, 2.0f);
        }
    }
}
