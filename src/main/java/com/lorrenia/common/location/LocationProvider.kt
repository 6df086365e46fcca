/*
 * Routes place lookups either to Google Places or to a LocationFetcher fallback. Construction
 * always creates the fallback client, checks Play Services once, and creates and connects the
 * Google client only when the check returns SUCCESS. Fetching, searching and resolving then branch
 * on googleAvailable, and close shuts both clients down. A null Observable from either client is
 * passed back to the caller unchanged.
 */
package com.lorrenia.common.location

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class LocationProvider(private val context: Context) {

    /**
     * Stays null without Play Services, so the Google-specific methods then return null through
     * the safe calls.
     */
    private var googleClient: GooglePlacesClient? = null
    private var fallbackClient: LocationFetcher? = null
    /**
     * If this is set to true after a construction that found no Play Services, the Google routes
     * return null because googleClient was never created.
     */
    @JvmField
    var googleAvailable = false

    init {
        initFallbackClient(context)
        googleAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        if (googleAvailable) {
            initGoogleClient(context)
        }
    }

    fun initFallbackClient(context: Context) {
        fallbackClient = LocationFetcher(context)
    }

    fun initGoogleClient(context: Context) {
        googleClient = GooglePlacesClient(context)
        googleClient?.connect()
    }

    fun fetchPlaces(timeout: Long, timeUnit: TimeUnit): Observable<List<LocationModel?>?>? {
        return if (googleAvailable) fetchGooglePlaces(timeout, timeUnit) else fetchFallbackPlaces(timeout, timeUnit)
    }

    fun fetchGooglePlaces(timeout: Long, timeUnit: TimeUnit): Observable<List<LocationModel?>?>? {
        return googleClient?.fetchCurrentPlaces(timeout, timeUnit)
    }

    fun fetchFallbackPlaces(timeout: Long, timeUnit: TimeUnit): Observable<List<LocationModel?>?>? {
        // The fallback result is cast to the Google-side type so that both routes return the same
        // Observable type.
        @Suppress("UNCHECKED_CAST")
        return fallbackClient?.getCurrentLocationList(timeout, timeUnit) as Observable<List<LocationModel?>?>?
    }

    fun fetchFallbackLocation(timeout: Long, timeUnit: TimeUnit): Observable<LocationModel?>? {
        @Suppress("UNCHECKED_CAST")
        return fallbackClient?.getCurrentLocation(timeout, timeUnit) as Observable<LocationModel?>?
    }

    fun search(keyword: String?): Observable<List<LocationModel?>?>? {
        // An empty keyword returns null before either client is asked.
        if (keyword.isNullOrEmpty()) {
            return null
        }
        return if (googleAvailable) searchGooglePlaces(keyword) else searchFallbackPlaces(keyword)
    }

    fun searchGooglePlaces(keyword: CharSequence?): Observable<List<LocationModel?>?>? {
        return googleClient?.autocomplete(keyword)
    }

    fun searchFallbackPlaces(keyword: CharSequence?): Observable<List<LocationModel?>?>? {
        @Suppress("UNCHECKED_CAST")
        return fallbackClient?.searchLocation(keyword) as Observable<List<LocationModel?>?>?
    }

    fun resolveLocation(model: LocationModel): Observable<LocationModel?>? {
        return if (googleAvailable) resolveGoogleLocation(model) else resolveFallbackLocation(model)
    }

    /**
     * Searches by the model's address and maps the result list through a LocationMapper built from
     * the original model. The Google route instead looks the place up by its placeId.
     */
    fun resolveFallbackLocation(model: LocationModel): Observable<LocationModel?>? {
        return searchFallbackPlaces(model.address)?.map(LocationMapper(model))
    }

    fun resolveGoogleLocation(model: LocationModel): Observable<LocationModel?>? {
        return googleClient?.fetchPlaceById(model.placeId)
    }

    /**
     * A client that was never created is skipped by the safe calls.
     */
    fun close() {
        googleClient?.disconnect()
        fallbackClient?.stop()
    }

}
