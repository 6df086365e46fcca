/*
 * Declares the static native entry points of the stvideo_core library, which the static
 * initializer loads the first time the class is initialized. Many operations come in pairs that
 * differ only in taking a direct ByteBuffer or a heap byte[]. NativeBridge chooses between such
 * pairs with ByteBuffer.isDirect(). Groups cover the app lifecycle, render passes, face detection,
 * filter settings, texture callbacks and pixel conversion.
 */
package com.lorrenia.stvideosdk.core.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

/**
 * 底层JNI方法
 */
@Keep
public class JNI {
    static {
        // Every native method below binds to this library, so if loading throws here the class
        // cannot be used.
        System.loadLibrary("stvideo_core");
    }

    void loadLibraries() {

    }

    /** 程序启动 */
    public static native void onAppStart(Context context);

    /** 程序destroy */
    public static native void onAppDestroy();

    /** 程序resume */
    public static native void onAppResume(Context context);

    /** 程序pause */
    public static native void onAppPause();


    /**
     * NativeBridge exposes this as preRender, postRender as postRender and renderRelease as
     * releaseRender, each returning the native int unchanged.
     */
    public static native int preRender(int textureId);

    public static native int postRender();

    public static native int renderRelease();

    public static native int s1t4(float[] texMatrix, int textureId);

    /**
     * Receives the direct, native-ordered buffer that CommandBuffer.submit passes through
     * NativeBridge, a flat run of 32-bit slots written by index.
     */
    public static native void setOptionPipe(ByteBuffer src);


    public static native boolean checkApp(Context context);


    /**
     * Reached through NativeBridge.loadBinary, which passes both paths and the path type
     * unchanged. s1t2 and s1t3 below back NativeBridge.startRender and stopRender.
     */
    public static native int s1t1(String binPath, String devPath, int pathType);

    public static native void s1t2();

    public static native void s1t3();

    /** (SeetaFD)模型初始化 */
    public static native void seetaFDInitialize(String binPath);

    /** (SeetaFD)参数设置 */
    public static native void seetaFDSetup(int minFaceSize, int maxFaceSize, int step_w,
                                           float shift_factor, int min_neighbors, int min_merge_neighbors, float min_score);

    /** (SeetaFD)检测数据 */
    public static native void seetaFD2Detect(byte[] src, int width, int height, int stride,
                                             float[] facePoints);


    /**
     * NativeBridge.detectFaceKeyPoints calls the Buffer form below for a direct ByteBuffer and
     * this form with the heap buffer's backing array. Its int result is returned as area.
     * auxBuffer arrives as null when the caller passes no aux buffer.
     */
    public static native int detectFaceKeyPointsArray(byte[] src, byte[] auxBuffer, int width,
                                                      int height, int stride, int rotation, boolean mirrorVertical, float[] facePoints);

    public static native int detectFaceKeyPointsBuffer(ByteBuffer src, byte[] auxBuffer, int width,
                                                       int height, int stride, int rotation, boolean mirrorVertical, float[] facePoints);

    public static native int detectPictureFaceKeyPointsArray(byte[] src, int width, int height,
                                                             int stride, int rotation, boolean mirrorVertical);

    public static native int detectPictureFaceKeyPointsBuffer(ByteBuffer src, int width, int height,
                                                              int stride, int rotation, boolean mirrorVertical);

    /**
     * Bitmap counterpart of the key-point detectors, chosen by NativeBridge.detectFaceKeyPoints
     * when src is a Bitmap.
     */
    public static native int s1t7(Bitmap bitmap, byte[] auxBuffer, int width, int height,
                                  int stride, int rotation, boolean mirrorVertical, float[] facePoints);

    public static native int s1t10(Bitmap bitmap, int width, int height, int stride, int rotation,
                                   boolean mirrorVertical);


    /** 彩色转 YUV */
    public static native void argbToYUV(ByteBuffer src, ByteBuffer dst, int width, int height,
                                        int stride);

    public static native void onTextureRecycled(String path);

    /**
     * NativeBridge.updateSurface forwards the texture type, an untyped object and the surface size
     * here and returns the result unchanged.
     */
    public static native int onSurfaceUpdated(int textureType, Object obj, int width, int height);

    public static native void renderTexture(int textureId, int width, int height, int viewWidth,
                                            int viewHeight, int faceNum, int stride, int facePointsType, boolean mirrorHorizontal,
                                            boolean mirrorVertical, float sumSx, float sumSy, int step);

    /**
     * Registers an ITextureCallback such as FileTextureCallback. If this throws, NativeBridge
     * catches the Throwable, runs onAppStart and registers again.
     */
    public static native int setTextureCallback(ITextureCallback callback);


    public static native int s2t11(int x, int y, int width, int height);

    public static native int s2t12(int width, int height, int textureType);

    public static native void s2t13();

    public static native int s2t14(int src, int width, int height);

    public static native int s2t15(int dst, int width, int height);

    public static native void s2t17();

    public static native void s2t18();

    public static native int s2t19(int count, int arrPtr);

    public static native int s2t16(int textureId, int dst, int option);

    public static native void s4t1(float left, float top, float right, float bottom);

    public static native void s5t4();


    /**
     * NativeBridge calls both filter setters from synchronized wrappers, so calls made through
     * those wrappers never overlap.
     */
    public static native int setFilterArgs(int filterId, int id, String args);

    public static native int setFilterEnable(int filterId, boolean isEnable);



    public static native void s6t10(Bitmap bitmap);

    public static native Bitmap s6t11(boolean mirrorHorizontal);

    public static native void s6t12();


    /**
     * The argument order differs from the other converters: width comes before dst, and height
     * comes after stride.
     */
    public static native void s6t13(ByteBuffer src, int width, byte[] dst, int stride, int height,
                                    int strategy);


    /**
     * Here height is second and width is fifth, between corner and strategy.
     */
    public static native void s6t14(byte[] src, int height, byte[] dst, int corner, int width,
                                    int strategy);


    public static void s6t2(int[] inputArr, int width, int height, int strategy) {

    }

    public static void s6t3(Object obj) {


    }

    public static void s6t4() {

    }

    public static native String s6t5();

    public static native String s6t6();

    /** 工具库 */
    public static native void colorToNV21Buffer(ByteBuffer src, int width, int height, int stride,
                                                int rotation, byte[] buffer);

    /**
     * Heap-array form of colorToNV21Buffer. NativeBridge.colorToNV21 picks between the two with
     * isDirect and has the result written into the caller's array.
     */
    public static native void colorToNV21Array(byte[] src, int width, int height, int stride,
                                               int rotation, byte[] buffer);

    /**
     * Same Buffer and Array split as the NV21 pair, used by NativeBridge.colorToGray.
     */
    public static native void colorToGrayBuffer(ByteBuffer src, int width, int height, int stride,
                                                int rotation, byte[] buffer);

    public static native void colorToGrayArray(byte[] src, int width, int height, int stride,
                                               int rotation, byte[] buffer);

    /**
     * In this family the mirror flags are ints rather than the booleans the detectors take, and
     * rotationMode is a byte array.
     */
    public static native void s6t20(ByteBuffer yuvArray, int width, int height, int mirrorVertical,
                                    int mirrorHorizontal, byte[] rotationMode);

    public static native void s6t21(byte[] yuvArray, int width, int height, int mirrorVertical,
                                    int mirrorHorizontal, byte[] rotationMode);

    public static native void s6t22(ByteBuffer rgbaArray, int width, int height, int mirrorVertical,
                                    int mirrorHorizontal, byte[] rotationMode);

    public static native void s6t23(byte[] rgbaArray, int width, int height, int mirrorVertical,
                                    int mirrorHorizontal, byte[] rotationMode);


    /**
     * These two take a Bitmap where the earlier four take a rotationMode array.
     */
    public static native void s6t24(ByteBuffer yuvArray, int width, int height, int mirrorVertical,
                                    int mirrorHorizontal, Bitmap bitmap);

    public static native void s6t25(byte[] yuvArray, int width, int height, int mirrorVertical,
                                    int mirrorHorizontal, Bitmap bitmap);

    /**
     * NativeBridge.scalePlane passes its src first and its dst fourth, so Bgr is the srcWidth by
     * srcHeight input and oldBgr receives the outWidth by outHeight output.
     */
    public static native void scalePlane(byte[] Bgr, int width, int height, byte[] oldBgr,
                                         int outWidth, int outHeight);


    public static boolean s6t7(Bitmap bitmap, int width, int height, int quality, FileDescriptor fd) {
        return true;
    }

    public static Bitmap s6t8(byte[] data) {
        return null;
    }

    public static native void s6t9(Bitmap src, int width, int height, Bitmap dst);

    /**
     * Forwarded unchanged by NativeBridge.renderPreview.
     */
    public static native int renderPreview(int arrNum, int totalWidth, int totalHeight,
                                           int offsetX);

    /**
     * NativeBridge exposes releaseFrameBuffer below as its FBO release call.
     */
    public static native int createFrameBuffer(int width, int height, int[] references);

    public static native void releaseFrameBuffer();

    public static void s6t1(String path, int width, int height, int format) {

    }

    public static void s7t1(float x, float y) {

    }

    public static int s7t2(byte[] firstData, int firstWidth, int firstHeight, int firstStride,
                           byte[] secondData, int secondWidth, int secondHeight, int secondStride,
                           byte[] thirdData, int thirdWidth, int thirdHeight, int thirdStride) {
        return 0;
    }

    public static void s7t3(byte[] data, int width, int height, float scale) {

    }
}
