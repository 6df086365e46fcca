/*
 * Stand-in for com.nicaiya.stethohelper.StethoNetworkInterceptor (a Stetho wrapper, not on any registry): the OkHttp
 * network interceptor that reports each exchange to Stetho's inspector. There is no inspector here, so it passes every
 * request straight on.
 */
package com.nicaiya.stethohelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoNetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
