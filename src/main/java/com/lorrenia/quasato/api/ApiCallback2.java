package com.lorrenia.quasato.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands over the body of a successful answer, or a message for a failed
 * or unreachable call.
 */
public abstract class ApiCallback2<T> implements Callback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(String errorMsg);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onFailure(response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t.getMessage());
    }
}
