// Stands in for com.google.android.gms.maps.model (play-services-maps), which the Places stand-in answers with: a
// point and an area on the map.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
