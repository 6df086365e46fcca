// Stands in for the Google Places API of play-services-places <= 16 (com.google.android.gms.location.places),
// which no registry serves: the calls the app makes, answered as a device without the Places service would answer
// them (the request fails with an unavailable status and no places).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaceLikelihoodBuffer implements Result, Iterable<PlaceLikelihood> {
    private final Status status;
    private final List<PlaceLikelihood> items = new ArrayList<>();

    PlaceLikelihoodBuffer(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return items.size();
    }

    public PlaceLikelihood get(int index) {
        return items.get(index);
    }

    public void release() {
        items.clear();
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return items.iterator();
    }
}
