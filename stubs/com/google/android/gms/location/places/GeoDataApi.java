// Stands in for the Google Places API of play-services-places <= 16 (com.google.android.gms.location.places),
// which no registry serves: the calls the app makes, answered as a device without the Places service would answer
// them (the request fails with an unavailable status and no places).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

public class GeoDataApi {
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                LatLngBounds bounds, AutocompleteFilter filter) {
        return new UnavailableResult<>(new AutocompletePredictionBuffer(UnavailableResult.STATUS));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new UnavailableResult<>(new PlaceBuffer(UnavailableResult.STATUS));
    }
}
