/*
 * Static facade over the native methods in JNI, and most methods forward their arguments and
 * results unchanged. Beyond forwarding, it picks the heap-array or direct-buffer native variant
 * with ByteBuffer.isDirect(). It retries start-up and callback registration after any Throwable.
 * Filter updates are serialized through synchronized methods. Because the native methods are
 * static, calls made through the shared jni instance dispatch by class, not by instance.
 */
package com.lorrenia.stvideosdk.core.jni;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorrenia.stvideosdk.core.util.Logger;

import java.nio.ByteBuffer;

/**
 * 对于Native 方法的简单封装
 */
public class NativeBridge {

    /**
     * Creating this instance when NativeBridge initializes also runs JNI's static initializer,
     * which loads the native library.
     */
    private static final JNI jni = new JNI();


    public static void setOptionPipe(ByteBuffer byte_buffer) {
        jni.setOptionPipe(byte_buffer);
    }

    /**
     * 启动Native层, 失败时重新加载库后再试
     */
    public static void startApp(Context context) {
        // On any Throwable, calls loadLibraries and repeats onAppStart once. An error from the
        // second attempt reaches the caller.
        try {
            jni.onAppStart(context);
        } catch (Throwable th) {
            jni.loadLibraries();
            jni.onAppStart(context);
        }
    }



    public static void resumeApp(Context context) {
        jni.onAppResume(context);
    }


    /**
     * 素材加载
     */
    public static int loadBinary(String binPath, String devPath, int pathType) {
        return jni.s1t1(binPath, devPath, pathType);
    }

    public static void startRender() {
        jni.s1t2();
    }

    public static void stopRender() {
        jni.s1t3();
    }



    /**
     * SeetaFD检测初始化引擎
     */
    public static void initSeetaFD(String SeetabinFiltPath) {
        jni.seetaFDInitialize(SeetabinFiltPath);
    }

    /**
     * SeetaFD检测初始化参数设定
     */
    public static void setupSeetaFD(int minFaceSize, int maxFaceSize, int step_w,
            float shift_factor, int min_neighbors, int min_merge_neighbors, float min_score) {
        jni.seetaFDSetup(minFaceSize, maxFaceSize, step_w, shift_factor, min_neighbors,
                min_merge_neighbors, min_score);
    }

    /**
     * 人脸检测(SeetaFD)
     */
    public static void detectFacesSeeta(byte[] src, int width, int height, int stride,
            float[] facePoints) {
        jni.seetaFD2Detect(src, width, height, stride, facePoints);
    }


    /**
     * 人脸关键点检测: 按 src 的类型(ByteBuffer 或 Bitmap)选择检测方法, 其他类型返回 -1
     */
    public static int detectFaceKeyPoints(Object src, ByteBuffer auxBuffer, int width, int height,
            int stride, int rotation, boolean mirrorVertical, float[] facePoints) {
        // Stays -1 when src is neither a ByteBuffer nor a Bitmap. A raw byte[] src, for example,
        // returns -1 without any native call.
        int area = -1;
        byte[] auxArr = null;
        if (auxBuffer == null) {
            auxArr = null;
        } else {
            // array() needs an accessible backing array: a direct auxBuffer throws
            // UnsupportedOperationException, and a read-only one throws ReadOnlyBufferException.
            auxArr = auxBuffer.array();
        }
        if (src instanceof ByteBuffer) {
            // A direct buffer exposes no backing array, so it goes to the Buffer variant. A heap
            // buffer passes its array instead.
            if (((ByteBuffer) src).isDirect()) {
                area = jni.detectFaceKeyPointsBuffer((ByteBuffer) src, auxArr, width, height,
                        stride, rotation, mirrorVertical, facePoints);
            } else {
                area = jni.detectFaceKeyPointsArray(((ByteBuffer) src).array(), auxArr, width,
                        height, stride, rotation, mirrorVertical, facePoints);
            }
        } else if (src instanceof Bitmap) {
            area = jni.s1t7((Bitmap) src, auxArr, width, height, stride, rotation, mirrorVertical,
                    facePoints);
        }

        return area;
    }



    /**
     * 设置纹理回调, 失败时重新加载库并启动后再试
     */
    public static int setTextureCallback(Context context,
            ITextureCallback callback) {
        try {
            return jni.setTextureCallback(callback);
        } catch (Throwable th) {
            // Unlike startApp, this retry also runs onAppStart before registering again, so native
            // start-up happens a second time on this path.
            jni.loadLibraries();
            jni.onAppStart(context);
            return jni.setTextureCallback(callback);
        }
    }


    /**
     * Java 层面, 推数据给 Native层
     */
    public static int updateSurface(int textureType, Object obj, int surfaceWidth,
            int surfaceHeight) {
        // Returns the native status unchanged.
        return jni.onSurfaceUpdated(textureType, obj, surfaceWidth, surfaceHeight);
    }


    public static int preRender(int texture) {
        return jni.preRender(texture);
    }

    public static int postRender() {
        return jni.postRender();
    }

    public static int releaseRender() {
        return jni.renderRelease();
    }


    public static int renderPreview(int arrNum, int totalWidth, int totalHeight, int offsetX) {
        return jni.renderPreview(arrNum, totalWidth, totalHeight, offsetX);
    }

    /**
     * FBO 回收
     */
    public static void releaseFrameBuffer() {
        jni.releaseFrameBuffer();
    }



    /**
     * Both filter setters lock on the NativeBridge class, so only one filter call at a time gets
     * through them. Their Logger.error lines print only when debug logging is on.
     */
    public static synchronized int setFilterEnabled(int filterId, boolean isEnable) {
        Logger.error("setFilterEnable()-->>" + filterId + ", " + isEnable);
        return jni.setFilterEnable(filterId, isEnable);
    }

    public static synchronized int setFilterArgs(int filterId, int which, String args) {
        Logger.error("setFilterArgs()-->>" + filterId + ", " + which + ", " + args);
        return jni.setFilterArgs(filterId, which, args);
    }

    /**
     * 彩色图to YUV
     */
    public static void colorToNV21(ByteBuffer src, int width, int height, int stride, int rotation,
            byte[] dst) {
        // Same direct-or-heap split as detectFaceKeyPoints. The converted output is written into
        // dst.
        if (src.isDirect()) {
            jni.colorToNV21Buffer(src, width, height, stride, rotation, dst);
        } else {
            jni.colorToNV21Array(src.array(), width, height, stride, rotation, dst);
        }

    }

    /**
     * 彩色图to 灰度
     */
    public static void colorToGray(ByteBuffer src, int width, int height, int stride, int rotation,
            byte[] dst) {
        // Same split for the gray conversion, which writes into dst.
        if (src.isDirect()) {
            jni.colorToGrayBuffer(src, width, height, stride, rotation, dst);
        } else {
            jni.colorToGrayArray(src.array(), width, height, stride, rotation, dst);
        }

    }


    /**
     * 放大缩小
     */
    public static void scalePlane(byte[] src, int srcWidth, int srcHeight,
                                        byte[] dst, int dstWidth, int dstHeight){
        // src and dst pass straight through, and dst is the caller's array that receives the
        // scaled plane.
        jni.scalePlane(src, srcWidth, srcHeight, dst, dstWidth, dstHeight);

    }
}
