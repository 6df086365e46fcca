package com.lorrenia.framework.network.kit;

import com.nicaiya.stethohelper.StethoNetworkInterceptor;

import okhttp3.OkHttpClient;

/**
 * Lets the network inspector (Stetho) see a client's traffic.
 */
public class NetworkDebugHelper {

    public static void setup(OkHttpClient.Builder builder) {
        builder.addNetworkInterceptor(new StethoNetworkInterceptor());
    }

    public static void addDebugInterceptor(OkHttpClient.Builder builder) {
        setup(builder);
    }
}
