// Stands in for com.google.android.gms.maps.model (play-services-maps), which the Places stand-in answers with: a
// point and an area on the map.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
