/*
 * Turns an autocomplete prediction result into a list of LocationModel items and pushes it through
 * an RxJava emitter. onResult casts the generic result to a prediction buffer and passes it to
 * handlePredictions, which emits the whole list once and then completes, or signals an error if
 * the buffer is null or its status failed.
 */
package com.lorrenia.common.location

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.places.AutocompletePredictionBuffer
import io.reactivex.ObservableEmitter

internal class AutocompleteCallback(private val emitter: ObservableEmitter<List<LocationModel?>?>?) : ResultCallback<Result> {
    override fun onResult(result: Result) {
        handlePredictions(result as AutocompletePredictionBuffer?)
    }

    /**
     * Each branch with a non-null buffer releases it after notifying the emitter, even when the
     * emitter is null or disposed.
     */
    fun handlePredictions(predictionBuffer: AutocompletePredictionBuffer?) {
        if (predictionBuffer == null) {
            emitter?.takeIf { !it.isDisposed }?.onError(Throwable("AutocompletePredictionBuffer is null"))
        } else if (predictionBuffer.status.isSuccess) {
            val list = ArrayList<LocationModel?>()
            for (prediction in predictionBuffer) {
                // Predictions carry no coordinates, so latitude and longitude stay null, and null
                // is passed as the text style.
                val item = LocationModel(prediction.placeId, prediction.getPrimaryText(null), prediction.getSecondaryText(null), null, null, "")
                list.add(item)
            }
            emitter?.takeIf { !it.isDisposed }?.apply {
                this.onNext(list)
                this.onComplete()
            }
            predictionBuffer.release()
        } else {
            emitter?.takeIf { !it.isDisposed }?.onError(Throwable("Get AutocompletePredictionBuffer Failed"))
            predictionBuffer.release()
        }
    }
}
