// Stands in for the Google Places API of play-services-places <= 16 (com.google.android.gms.location.places),
// which no registry serves: the calls the app makes, answered as a device without the Places service would answer
// them (the request fails with an unavailable status and no places).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {
    private final Status status;
    private final List<AutocompletePrediction> items = new ArrayList<>();

    AutocompletePredictionBuffer(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return items.size();
    }

    public AutocompletePrediction get(int index) {
        return items.get(index);
    }

    public void release() {
        items.clear();
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return items.iterator();
    }
}
