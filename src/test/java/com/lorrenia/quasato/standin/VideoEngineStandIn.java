package com.lorrenia.quasato.standin;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/**
 * Stand-in for the video engine's native library (stvideo_core, not in the tree), as a Robolectric shadow of
 * com.lorrenia.stvideosdk.core.jni.JNI: the static natives on the capture path answer as a working engine with no
 * filter or face theme applied would. The engine starts, takes its options, surfaces and texture callback, and
 * renders each camera frame to the preview as it is: renderPreview hands back the frame's own texture, which the
 * recorder then encodes. Being shadowed, JNI's System.loadLibrary is a no-op under Robolectric.
 * The engine lives as long as its process: before each test (FreshProcessPlugin) the last test's engine and render
 * threads end and the process-wide VideoEngine is gone, as a new process would have none.
 */
@Implements(className = "com.lorrenia.stvideosdk.core.jni.JNI")
public class VideoEngineStandIn {

    @Implementation
    protected static void onAppStart(Context context) {
    }

    @Implementation
    protected static void onAppResume(Context context) {
    }

    @Implementation
    protected static void setOptionPipe(ByteBuffer src) {
    }

    @Implementation
    protected static int setTextureCallback(com.lorrenia.stvideosdk.core.jni.ITextureCallback callback) {
        return 0;
    }

    @Implementation
    protected static int onSurfaceUpdated(int textureType, Object obj, int width, int height) {
        return 0;
    }

    /** Starts rendering (s1t2) and stops it (s1t3): nothing is held between frames. */
    @Implementation
    protected static void s1t2() {
    }

    @Implementation
    protected static void s1t3() {
    }

    @Implementation
    protected static int preRender(int textureId) {
        return 0;
    }

    /** The frame goes to the preview unfiltered: the texture drawn is the frame's own (the call's second value). */
    @Implementation
    protected static int renderPreview(int faceId, int textureId, int uvTextureId, int oesTextureId) {
        return textureId;
    }

    @Implementation
    protected static int postRender() {
        return 0;
    }

    public static void reset() {
        try {
            Class<?> type = Class.forName("com.lorrenia.stvideosdk.core.VideoEngine", false, VideoEngineStandIn.class.getClassLoader());
            Object engine = ReflectionHelpers.getStaticField(type, "instance");
            if (engine == null) {
                return;
            }
            ReflectionHelpers.setStaticField(type, "instance", null);
            Object loop = ReflectionHelpers.getField(engine, "messageLoop");
            for (Object part : new Object[]{ReflectionHelpers.getField(loop, "mainEngine"), ReflectionHelpers.getField(loop, "renderEngine")}) {
                ((android.os.HandlerThread) ReflectionHelpers.getField(part, "thread")).quit();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
