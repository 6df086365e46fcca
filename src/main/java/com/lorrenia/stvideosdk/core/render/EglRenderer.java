/*
 * Sets up EGL for GLES 2 rendering: the constructor initializes the default display, chooses an
 * RGBA8888 config that can feed a video encoder, and creates a context that shares textures with
 * sharedContext when one is given. One window surface is attached at a time through setSurface.
 * Frames are drawn after makeCurrent and shown with swapBuffers, optionally stamped first with
 * setPresentationTime. A constructor failure leaves the context empty, so isEglReady is false and
 * the other calls do nothing or return false.
 */
package com.lorrenia.stvideosdk.core.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.lorrenia.stvideosdk.core.util.Logger;

/**
 * One EGL display and GLES 2 context (shared with the given one, if any) and its current window
 * surface.
 */
public class EglRenderer {
    /**
     * The EGL_ANDROID_recordable attribute, which asks for a config whose surfaces can be handed
     * to a MediaCodec input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public EglRenderer(EGLContext sharedContext) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major and minor versions into version[0] and version[1].
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Logger.error("EglRenderer()--->unable to initialize EGL14");
            return;
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, numConfigs, 0)) {
            Logger.error("EglRenderer()--->unable to find an EGLConfig");
            return;
        }
        config = configs[0];
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config,
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttributes, 0);
    }

    public EGLContext getEglContext() {
        return context;
    }

    public boolean isEglReady() {
        return context != null && context != EGL14.EGL_NO_CONTEXT;
    }

    /**
     * Replaces the window surface with one for the given Surface or SurfaceTexture.
     */
    public void setSurface(Object nativeWindow) {
        // The old surface is destroyed first, so a null argument simply detaches it.
        releaseSurface();
        if (nativeWindow == null || !isEglReady()) {
            return;
        }
        int[] surfaceAttributes = {EGL14.EGL_NONE};
        surface = EGL14.eglCreateWindowSurface(display, config, nativeWindow, surfaceAttributes, 0);
    }

    public boolean makeCurrent() {
        if (!isEglReady() || surface == null || surface == EGL14.EGL_NO_SURFACE) {
            return false;
        }
        // Returns false when no surface is attached; the window surface serves for both drawing
        // and reading.
        return EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    public void makeNothingCurrent() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
    }

    public boolean swapBuffers() {
        return surface != null && surface != EGL14.EGL_NO_SURFACE && EGL14.eglSwapBuffers(display, surface);
    }

    /**
     * Stamps the next swapped frame, in nanoseconds (for encoder surfaces).
     */
    public void setPresentationTime(long nsecs) {
        // Must be called before swapBuffers for the frame it stamps.
        if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
            EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
        }
    }

    public void releaseSurface() {
        if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
            // Unbinding first keeps a destroyed surface from staying current on this thread.
            makeNothingCurrent();
            EGL14.eglDestroySurface(display, surface);
        }
        surface = EGL14.EGL_NO_SURFACE;
    }

    public void release() {
        releaseSurface();
        if (isEglReady()) {
            EGL14.eglDestroyContext(display, context);
        }
        // Reset so that a second release, or a later makeCurrent, sees the context as gone.
        context = EGL14.EGL_NO_CONTEXT;
    }
}
