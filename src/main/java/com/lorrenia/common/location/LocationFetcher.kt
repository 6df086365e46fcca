/*
 * Gets the device position once through the platform location service and turns positions or
 * search keywords into LocationModel values through Geocoder. getCurrentLocation checks
 * permission, picks a provider and returns an Observable. That Observable emits the last known fix
 * or, if there is none, waits for the first update from a listener held in a single field.
 * removeListener unregisters that listener on each outcome, on timeout and from stop. Address
 * lookups map Geocoder results into models.
 */
package com.lorrenia.common.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.utils.LogUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class LocationFetcher (private val context: Context) {
    private val locationManager: LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val geocoder: Geocoder = Geocoder(context)

    private var listener: LocationListener? = null
    private var lastLocation: LocationModel? = null
    private var provider: String? = null

    /**
     * 是否有位置读取权限
     */
    fun hasLocationPermission(): Boolean {
        return PermissionUtils.hasLocationPermission(context)
    }

    /**
     * 获取当前位置信息
     */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(timeout: Long, timeUnit: TimeUnit): Observable<LocationModel>? {
        // A missing permission or provider yields null instead of an Observable, so callers must
        // check for null.
        if (hasLocationPermission().not()) {
            LogUtils.debug("Do not have location permission.")
            return null
        }

        // The provider is chosen when the Observable is built, and the subscription reads the
        // stored value later.
        provider = pickProvider()
        if (provider == null) {
            LogUtils.debug("location provider type is null")
            return null
        }
        // Only one listener field exists, so any listener from an earlier call is unregistered
        // before a new one can be set.
        removeListener()
        return Observable.create<LocationModel>{ emitter ->
            val lastKnownLocation = locationManager.getLastKnownLocation(provider!!)
            // With no cached fix, a listener waits for a fresh one: updates come at most every
            // 1000 ms, with no minimum distance, delivered on the main looper.
            if (lastKnownLocation == null) {
                LogUtils.error("lastKnownLocation null")
                listener = object: LocationListener {
                    override fun onLocationChanged(location: Location) {
                        LogUtils.error("onLocationChanged")
                        setLastLocation(toLocationModel(location))
                        // The first fix ends the request: the listener is dropped, then one model
                        // is emitted and the stream completes.
                        removeListener()
                        if (null != emitter && !emitter.isDisposed) {
                            emitter.onNext(toLocationModel(location)!!)
                            emitter.onComplete()
                        }
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                        LogUtils.error("onStatusChanged")
                    }

                    override fun onProviderEnabled(provider: String) {
                        LogUtils.error("onProviderEnabled $provider")
                    }

                    override fun onProviderDisabled(provider: String) {
                        LogUtils.error("onProviderDisabled $provider")
                        // A provider disabled mid-wait ends the stream with an error instead of
                        // waiting for the timeout.
                        removeListener()
                        if (null != emitter && !emitter.isDisposed) {
                            emitter.onError(Throwable("Provider $provider disabled"))
                        }
                    }
                }
                locationManager.requestLocationUpdates(provider!!, 1000L, 0F, listener!!, Looper.getMainLooper())
            } else {
                LogUtils.error("lastKnownLocation not null")
                if (null != emitter && !emitter.isDisposed) {
                    emitter.onNext(toLocationModel(lastKnownLocation)!!)
                    emitter.onComplete()
                }
            }
        }.timeout(timeout, timeUnit).doOnError {
            removeListener()
        }
    }

    /**
     * 获取当前位置，按地址反馈一个列表
     */
    fun getCurrentLocationList(timeout: Long, timeUnit: TimeUnit): Observable<List<LocationModel>>? {
        // Each fix becomes the address-line list of its first Geocoder result; a null from
        // getCurrentLocation passes through as null.
        return getCurrentLocation(timeout, timeUnit)
                ?.map { locationModel ->
                    toAddressList(locationModel)
                }
    }

    private fun toAddressList(locationModel: LocationModel?): ArrayList<LocationModel> {
        if (locationModel == null) {
            LogUtils.error("getCurrentLocationGeo(), LocationModel is null")
            return ArrayList()
        }
        if (locationModel.latitude == null || locationModel.longitude == null) {
            LogUtils.error("getCurrentLocationGeo(), locationModel.latitude or locationModel.longitude is null")
            return ArrayList()
        }

        // Up to 20 candidates are requested, but only the first is used.
        val addresses: List<Address> = geocoder.getFromLocation(locationModel.latitude, locationModel.longitude , 20)!!
        val address = addresses.getOrNull(0)
        if (address == null) {
            return ArrayList()
        }
        val locations = ArrayList<LocationModel>()
        (0..address.maxAddressLineIndex).forEach {
            locations.add(LocationModel(
                    "",
                    address.getAddressLine(it),
                    "",
                    address.latitude,
                    address.longitude,
                    address.adminArea
            ))
        }
        return locations
    }

    /**
     * find addresses by keyword
     */
    fun searchLocation(keyword: CharSequence?): Observable<List<LocationModel>>? {
        // A null or empty keyword returns null rather than an empty stream.
        if (keyword == null || keyword.isEmpty()) {
            return null
        }
        return Observable.create { emitter ->
            val locations = geocoder.getFromLocationName(keyword.toString(), 20)?.let {
                it.map { address ->
                    toLocationModel(address)
                }.filterNotNull()
            }
            if (emitter != null && !emitter.isDisposed) {
                emitter.onNext(locations!!)
                emitter.onComplete()
            }
        }
    }

    private fun toLocationModel(location: Location?): LocationModel? {
        // A raw fix carries only coordinates, so the text fields are left empty.
        return location?.let {
            LocationModel(
                    "",
                    "",
                    "",
                    location.latitude,
                    location.longitude,
                    ""
            )
        }
    }

    private fun toLocationModel(address: Address?): LocationModel? {
        return address?.let {
            // The first address line is the name when one exists; an address with no lines (max
            // index -1) falls back to its sub-locality.
            val name = when {
                address.maxAddressLineIndex >= 0 -> address.getAddressLine(0)
                else -> address.subLocality
            }
            LocationModel(
                    address.featureName,
                    name,
                    address.featureName,
                    address.latitude,
                    address.longitude,
                    address.adminArea
            )
        }
    }

    /**
     * 挑选最佳定位方式
     */
    private fun pickProvider(): String? {
        return try {
            // Providers are tried in order: network, then GPS, then passive. Any exception from
            // the check counts as none available.
            when {
                isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
                isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
                isProviderEnabled(LocationManager.PASSIVE_PROVIDER) -> LocationManager.PASSIVE_PROVIDER
                else -> null
            }
        } catch (exception: Exception) {
            null
        }
    }

    private fun setLastLocation(newLocation: LocationModel?) {
        // A null model leaves the previous value in place.
        newLocation?.let {
            lastLocation = it
        }
    }

    private fun isProviderEnabled(type: String): Boolean {
        return locationManager.isProviderEnabled(type)
    }

    fun stop() {
        removeListener()
    }

    @SuppressLint("MissingPermission")
    private fun removeListener() {
        // Nulling the field makes later calls do nothing until a new listener is set.
        listener?.let {
            locationManager.removeUpdates(it)
            listener = null
        }
    }

    companion object {

    }
}
