package com.lorrenia.quasato.standin;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the device's EGL window surfaces, as a shadow on top of Robolectric's EGL14 (which gives every
 * surface the same handle and shows nothing): each window surface gets its own handle and remembers its window and
 * the presentation time set on it (EGLExt, below); swapping a surface whose window is a video encoder's input
 * surface hands the frame to that encoder (EncoderStandIn) at that time. GL drawing itself draws nothing.
 */
@Implements(EGL14.class)
public class GpuStandIn extends ShadowEGL14 {
    private static final AtomicLong handles = new AtomicLong(0x5100);
    private static final Map<EGLSurface, Object> windows = new ConcurrentHashMap<>();
    private static final Map<EGLSurface, Long> times = new ConcurrentHashMap<>();

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
            int[] attributes, int offset) {
        EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class,
                ClassParameter.from(long.class, handles.incrementAndGet()));
        windows.put(surface, window);
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Object window = windows.get(surface);
        if (window != null) {
            Long ns = times.get(surface);
            EncoderStandIn.frameSwapped(window, ns != null ? ns : System.nanoTime());
        }
        return true;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        windows.remove(surface);
        times.remove(surface);
        return true;
    }

    /** The presentation time of the next frame swapped on a surface (EGL_ANDROID_presentation_time). */
    @Implements(EGLExt.class)
    public static class PresentationTime {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
            times.put(surface, timeNs);
            return true;
        }
    }
}
