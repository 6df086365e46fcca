package com.lorrenia.quasato.standin;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device's camera (android.hardware.Camera), as a Robolectric shadow on top of Robolectric's own:
 * while its preview runs into a SurfaceTexture it delivers a frame every 33 ms (30 fps), each of one solid colour
 * (COLOR), announced to the texture's frame listener as the camera's native side would. Frames stop when the
 * preview stops or the camera is released, and before the next test (FreshProcessPlugin).
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    /** The colour every frame shows, as ARGB. */
    public static final int COLOR = 0xFF3060A0;
    private static final long FRAME_MS = 33;
    private static final Set<CameraStandIn> previewing = new HashSet<>();

    private SurfaceTexture texture;
    private Handler clock;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            SurfaceTexture t = texture;
            if (t == null || clock == null) {
                return;
            }
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(t)));
            clock.postDelayed(this, FRAME_MS);
        }
    };

    @Implementation
    protected void setPreviewTexture(SurfaceTexture surfaceTexture) {
        texture = surfaceTexture;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        if (texture != null && clock == null) {
            Looper looper = Looper.myLooper();
            clock = new Handler(looper != null ? looper : Looper.getMainLooper());
            synchronized (previewing) {
                previewing.add(this);
            }
            clock.postDelayed(frame, FRAME_MS);
        }
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        stopFrames();
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        stopFrames();
    }

    private void stopFrames() {
        Handler h = clock;
        clock = null;
        if (h != null) {
            h.removeCallbacks(frame);
        }
        synchronized (previewing) {
            previewing.remove(this);
        }
    }

    public static void reset() {
        Set<CameraStandIn> open;
        synchronized (previewing) {
            open = new HashSet<>(previewing);
        }
        for (CameraStandIn c : open) {
            c.stopFrames();
        }
    }
}
