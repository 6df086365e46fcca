/*
 * Holds one process-wide gateway object. The first initialize call creates it as the default
 * implementation; later calls only log.
 */
package com.lorrenia.framework.gateway;

import com.lorrenia.framework.gateway.impl.BaseGateway;
import com.lorrenia.framework.gateway.impl.DefaultGateway;
import com.lorrenia.framework.utils.LogUtils2;

public final class Gateway {

    public static final String TAG = Gateway.class.getSimpleName();

    private Gateway() {
    }

    private static BaseGateway instance;

    public static void initialize() {
        LogUtils2.debug(TAG, "gateway initialize");
        // Keeps an existing instance, so repeated calls never replace it.
        if (instance == null) {
            instance = new DefaultGateway();
        }
    }
}
