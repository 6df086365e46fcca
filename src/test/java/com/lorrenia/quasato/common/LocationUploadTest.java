/*
 * Grants both location permissions, enables the network provider with a last known fix, and sets
 * the last upload time to 0, all before MainActivity is launched. It then waits 5 s and expects
 * POST /users/geolocation in the stub server's log.
 */
package com.lorrenia.quasato.common;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** With location allowed and no upload for a day, the home feed's start sends the device's location. */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {

    @Test
    public void homeStartUploadsLocation() {
        // Permissions and the location fix must be in place before launch, because the upload is
        // expected from the home feed's start.
        Shadows.shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // An upload time of 0 makes the last upload look far older than a day, so the one-day wait
        // does not hold the upload back.
        AppPreferences.INSTANCE.setLastLocationUploadTime(0L);

        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /users/geolocation"));
    }
}
