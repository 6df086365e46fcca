/*
 * Wraps one GoogleApiClient set up with the geo-data and place-detection APIs and exposes three
 * lookups as RxJava Observables: nearby current places, autocomplete suggestions and a place by
 * id. Each lookup returns null at once when its input or permission check fails. Otherwise it
 * returns an Observable whose subscribe block sends the Places request on the shared client and
 * passes the emitter to a callback class that emits the result. connect and disconnect open and
 * close that shared client.
 */
package com.lorrenia.common.location

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.places.Places
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.util.concurrent.TimeUnit

class GooglePlacesClient(private val context: Context) {

    /**
     * Built once per instance but not connected until connect is called.
     */
    private val client: GoogleApiClient = GoogleApiClient.Builder(context)
            .addApi(Places.GEO_DATA_API)
            .addApi(Places.PLACE_DETECTION_API)
            .build()

    fun connect() {
        client.connect()
    }

    fun disconnect() {
        client.disconnect()
    }

    @SuppressLint("MissingPermission")
    fun fetchCurrentPlaces(timeout: Long, timeUnit: TimeUnit): Observable<List<LocationModel?>?>? {
        if (PermissionUtils.hasLocationPermission(context).not()) {
            LogUtils.debug("do not have location permission")
            return null
        }
        // Nothing is requested until subscription, and each new subscriber sends its own
        // getCurrentPlace request.
        return Observable.create(ObservableOnSubscribe<List<LocationModel?>?> { emitter ->
            val resultCallback = LikelihoodCallback(emitter)
            val pendingResult = Places.PlaceDetectionApi.getCurrentPlace(client, null)
            pendingResult.setResultCallback(resultCallback)
        }).timeout(timeout, timeUnit)
    }


    fun autocomplete(keyword: CharSequence?): Observable<List<LocationModel?>?>? {
        // A null or empty keyword returns null before the permission check is reached.
        if (keyword.isNullOrEmpty()) {
            return null
        }
        if (PermissionUtils.hasLocationPermission(context).not()) {
            LogUtils.debug("do not have location permission")
            return null
        }
        return Observable.create(ObservableOnSubscribe<List<LocationModel?>?> { emitter ->
            val resultCallback = AutocompleteCallback(emitter)
            // The two null arguments leave the query without bounds or a filter.
            val pendingResult = Places.GeoDataApi.getAutocompletePredictions(client, keyword.toString(), null, null)
            pendingResult.setResultCallback(resultCallback)
        })
    }

    /**
     * No permission check is made here, and only a null or empty id makes it return null.
     */
    fun fetchPlaceById(placeId: String?): Observable<LocationModel?>? {
        if (placeId.isNullOrEmpty()) {
            LogUtils.debug("Place id is null or empty")
            return null
        }
        return Observable.create(ObservableOnSubscribe<LocationModel?> { emitter ->
            val resultCallback = PlaceBufferCallback(emitter)
            val pendingResult = Places.GeoDataApi.getPlaceById(client, placeId)
            pendingResult.setResultCallback(resultCallback)
        })
    }
}
