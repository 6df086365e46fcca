package com.lorrenia.framework.utils;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device's physical orientation for screens locked to portrait. The orientation is
 * 1 upright, 2 turned 90 degrees, 3 turned 270 degrees and 4 upside down; it stays 1 until the
 * sensor reports. Sensing runs only while a callback is registered.
 */
public class OrientationListener {

    public interface OrientationCallback {
        void onOrientationChanged(int curOrientation);
    }

    private static OrientationListener instance;

    private final List<OrientationCallback> callbacks = new ArrayList<>();
    private final OrientationEventListener sensorListener;
    private int orientation = 1;

    public static synchronized OrientationListener getInstance(Context context) {
        if (instance == null) {
            instance = new OrientationListener(context.getApplicationContext());
        }
        return instance;
    }

    private OrientationListener(Context context) {
        sensorListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int next;
                if (degrees >= 315 || degrees < 45) {
                    next = 1;
                } else if (degrees < 135) {
                    next = 2;
                } else if (degrees < 225) {
                    next = 4;
                } else {
                    next = 3;
                }
                if (next != orientation) {
                    orientation = next;
                    for (OrientationCallback callback : new ArrayList<>(callbacks)) {
                        callback.onOrientationChanged(next);
                    }
                }
            }
        };
    }

    public int getOrientation() {
        return orientation;
    }

    public void register(OrientationCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void unregister(OrientationCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            sensorListener.disable();
        }
    }
}
