/*
 * Checks which of a fixed list of permissions the fragment's context still lacks, asks the
 * fragment to request only those, and turns the answer into a granted set or a denial for the
 * callback. missingPermissions is the shared check behind hasAllPermissions and
 * requestPermissions. pendingRequest is set when a request goes out and cleared when a result with
 * this helper's code arrives or on release. After release the fragment and callback are dropped,
 * so requests do nothing and results are ignored.
 */
package com.lorrenia.quasato.general.recorder.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks and asks for a set of runtime permissions on behalf of a fragment. The answer comes back
 * through the fragment's onRequestPermissionsResult, which must be passed on here.
 */
public class RuntimePermissionsHelper {

    public interface Callback {
        /** Some or all of the asked permissions were granted. */
        void onPermissionsGranted(Set<String> permissionsGranted);

        /** None of the asked permissions were granted. */
        void onPermissionsDenied();
    }

    /**
     * A result with any other code belongs to another request of the same fragment and is skipped.
     */
    private static final int REQUEST_CODE = 0x3A1;

    private Fragment fragment;
    private Callback callback;
    private final List<String> permissions;
    private boolean pendingRequest;

    private RuntimePermissionsHelper(Fragment fragment, Callback callback, String... permissions) {
        this.fragment = fragment;
        this.callback = callback;
        this.permissions = Arrays.asList(permissions);
    }

    public static RuntimePermissionsHelper create(Fragment fragment, Callback callback, String... permissions) {
        return new RuntimePermissionsHelper(fragment, callback, permissions);
    }

    public boolean hasAllPermissions() {
        // The fragment and context checks come first because missingPermissions returns an empty
        // list when either is missing, which would otherwise read as all granted.
        return fragment != null && fragment.getContext() != null && missingPermissions().isEmpty();
    }

    public boolean hasPendingRequest() {
        return pendingRequest;
    }

    /** Asks for the permissions not granted yet; does nothing once released. */
    public void requestPermissions() {
        if (fragment == null) {
            return;
        }
        List<String> missing = missingPermissions();
        // Nothing is missing, so every listed permission is reported as granted at once, with no
        // system dialog.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsGranted(new HashSet<>(permissions));
            }
            return;
        }
        pendingRequest = true;
        // Only the missing names are sent: with A and B listed and B already granted, the dialog
        // asks for A alone.
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pendingRequest = false;
        Set<String> granted = new HashSet<>();
        // Walks both arrays up to the shorter one; the names here are those of the request, which
        // may be fewer than the full list.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        // A partial grant still goes to onPermissionsGranted with only the granted names, so the
        // callback must check for the ones it needs.
        if (granted.isEmpty()) {
            callback.onPermissionsDenied();
        } else {
            callback.onPermissionsGranted(granted);
        }
    }

    public void release() {
        fragment = null;
        callback = null;
        pendingRequest = false;
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        // Without a fragment or context nothing can be checked, and the empty list is returned.
        if (fragment == null || fragment.getContext() == null) {
            return missing;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
