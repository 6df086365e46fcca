package com.lorrenia.quasato.quic.engine;

import android.content.Context;

import org.chromium.net.CronetEngine;

/**
 * The one Cronet engine QuicInterceptor sends requests through, with QUIC and HTTP/2 on. Built on
 * first use.
 */
public class CronetEngineProvider {

    private static CronetEngine engine;

    public static synchronized CronetEngine getEngine(Context context) {
        if (engine == null) {
            engine = new CronetEngine.Builder(context.getApplicationContext())
                    .enableQuic(true)
                    .enableHttp2(true)
                    .build();
        }
        return engine;
    }
}
