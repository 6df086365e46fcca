/*
 * Converts a current-place likelihood result into LocationModel items that carry name, address and
 * coordinates. It emits the list once and then completes, or signals an error when the buffer is
 * null or its status failed. The buffer handling matches AutocompleteCallback.
 */
package com.lorrenia.common.location

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.places.PlaceLikelihoodBuffer
import io.reactivex.ObservableEmitter

internal class LikelihoodCallback(private val emitter: ObservableEmitter<List<LocationModel?>?>?) : ResultCallback<Result> {
    override fun onResult(result: Result) {
        handleLikelihoods(result as PlaceLikelihoodBuffer?)
    }

    /**
     * Likelihood scores are dropped. The list keeps the buffer's iteration order, and each
     * non-null buffer is released after the emitter is notified.
     */
    fun handleLikelihoods(likelyPlaces: PlaceLikelihoodBuffer?) {
        if (likelyPlaces == null) {
            emitter?.takeIf { !it.isDisposed }?.onError(Throwable("PlaceLikelihoodBuffer is null"))
        } else if (likelyPlaces.status.isSuccess) {
            val list = ArrayList<LocationModel?>()
            for (placeLikelihood in likelyPlaces) {
                val place = placeLikelihood.place
                val latLng = place.latLng
                // The empty string is the last constructor argument for every place built here.
                val item = LocationModel(place.id, place.name, place.address, latLng.latitude, latLng.longitude, "")
                list.add(item)
            }
            emitter?.takeIf { !it.isDisposed }?.apply {
                this.onNext(list)
                this.onComplete()
            }
            likelyPlaces.release()
        } else {
            emitter?.takeIf { !it.isDisposed }?.onError(Throwable("Get Likelihood Failed"))
            likelyPlaces.release()
        }
    }
}
