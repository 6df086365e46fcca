package com.lorrenia.quasato.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that tells a successful answer, an error answer of the server (its HTTP
 * code) and a call that didn't reach the server apart. Only onSuccess must be written.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onSuccess(T result);

    public void onApiError(int code, String message) {
    }

    public void onNetError(Call<T> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onApiError(response.code(), response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onNetError(call, t);
    }
}
