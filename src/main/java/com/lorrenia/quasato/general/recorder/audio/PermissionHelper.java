package com.lorrenia.quasato.general.recorder.audio;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks for a set of runtime permissions on behalf of an activity and tells its callback which
 * were granted, or that they were refused.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 5200;

    public interface PermissionCallback {
        void onGranted(Set<String> permissionsGranted);

        void onDenied();
    }

    private final Activity activity;
    private final PermissionCallback callback;
    private final String[] permissions;
    private boolean requested;

    private PermissionHelper(Activity activity, PermissionCallback callback, String... permissions) {
        this.activity = activity;
        this.callback = callback;
        this.permissions = permissions;
    }

    public static PermissionHelper create(Activity activity, PermissionCallback callback, String... permissions) {
        return new PermissionHelper(activity, callback, permissions);
    }

    public boolean isAllGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether the system would still show its dialog for one of the missing permissions. */
    public boolean shouldShowRationale() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Asks the system for the permissions not granted yet. */
    public void request() {
        requested = true;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Set<String> granted = new HashSet<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        if (granted.isEmpty()) {
            callback.onDenied();
        } else {
            requested = !isAllGranted();
            callback.onGranted(granted);
        }
    }

    /**
     * Back on screen after a request (or a trip to the settings): reports the permissions if they
     * are all granted now.
     */
    public void onResume() {
        if (requested && isAllGranted()) {
            requested = false;
            Set<String> granted = new HashSet<>();
            for (String permission : permissions) {
                granted.add(permission);
            }
            callback.onGranted(granted);
        }
    }
}
