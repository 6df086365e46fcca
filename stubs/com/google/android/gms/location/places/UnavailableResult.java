// Stands in for the Google Places API of play-services-places <= 16 (com.google.android.gms.location.places),
// which no registry serves: the calls the app makes, answered as a device without the Places service would answer
// them (the request fails with an unavailable status and no places).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/** A request answered at once with the given (failed) result. */
final class UnavailableResult<R extends Result> extends PendingResult<R> {
    static final Status STATUS = new Status(CommonStatusCodes.API_NOT_CONNECTED);

    private final R result;
    private boolean canceled;

    UnavailableResult(R result) {
        this.result = result;
    }

    @Override public R await() { return result; }
    @Override public R await(long time, TimeUnit unit) { return result; }
    @Override public void cancel() { canceled = true; }
    @Override public boolean isCanceled() { return canceled; }

    @Override
    public void setResultCallback(ResultCallback<? super R> callback) {
        if (!canceled) {
            callback.onResult(result);
        }
    }

    @Override
    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }
}
