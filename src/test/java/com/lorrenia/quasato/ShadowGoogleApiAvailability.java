package com.lorrenia.quasato;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Google Play services are present on this device. Robolectric has no Play services package, so
 * GoogleApiAvailability would answer SERVICE_MISSING; this answers SUCCESS for the one check the app makes
 * (registered in robolectric.properties). The services themselves stay absent: a client that connects to them
 * (SafetyNet, Firebase) ends on its own failure path.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
