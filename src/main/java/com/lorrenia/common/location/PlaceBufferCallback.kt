/*
 * Emits a single LocationModel built from the first place in a place-by-id result and then
 * completes. A null buffer, a failed status or an empty buffer each becomes an error instead.
 */
package com.lorrenia.common.location

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.places.PlaceBuffer
import io.reactivex.ObservableEmitter

internal class PlaceBufferCallback(private val emitter: ObservableEmitter<LocationModel?>?) : ResultCallback<Result> {
    override fun onResult(placeBuffer: Result) {
        handlePlaceBuffer(placeBuffer as PlaceBuffer?)
    }

    fun handlePlaceBuffer(placeBuffer: PlaceBuffer?) {
        if (placeBuffer == null) {
            emitter?.takeIf { !it.isDisposed }?.onError(Throwable("PlaceBuffer is null"))
        } else if (placeBuffer.status.isSuccess) {
            // A successful status with zero places is still treated as an error, so subscribers
            // never get an empty result.
            if (placeBuffer.count <= 0) {
                emitter?.takeIf { !it.isDisposed }?.onError(Throwable("PlaceBuffer count <= 0"))
            } else {
                // Only index 0 is read, and any further places are ignored.
                val place = placeBuffer[0]
                val latlng = place.latLng
                val locationModel = LocationModel(place.id, place.name, place.address, latlng.latitude, latlng.longitude, "")
                emitter?.takeIf { !it.isDisposed }?.apply {
                    this.onNext(locationModel)
                    this.onComplete()
                }
            }
            // Released in both the empty and the non-empty success cases, after the emitter is
            // notified.
            placeBuffer.release()
        } else {
            emitter?.takeIf { !it.isDisposed }?.onError(Throwable("Get PlaceBuffer Failed"))
            placeBuffer.release()
        }
    }
}
