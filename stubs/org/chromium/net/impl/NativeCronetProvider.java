/*
 * Stand-in for org.chromium.net.impl.NativeCronetProvider (cronet-embedded: Chromium's network stack with QUIC, in
 * native libcronet .so files that can't run here). cronet-api's CronetEngine.Builder finds providers by this class
 * name. The engine it builds opens CronetHttpURLConnection stand-ins, which carry requests over plain HTTP/1.1; the
 * QUIC and HTTP/2 switches are only kept.
 */
package org.chromium.net.impl;

import android.content.Context;

import org.chromium.net.BidirectionalStream;
import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;
import org.chromium.net.ExperimentalBidirectionalStream;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.ICronetEngineBuilder;
import org.chromium.net.UrlRequest;
import org.chromium.net.urlconnection.CronetHttpURLConnection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Executor;

public class NativeCronetProvider extends CronetProvider {

    public NativeCronetProvider(Context context) {
        super(context);
    }

    @Override
    public CronetEngine.Builder createBuilder() {
        return new CronetEngine.Builder(new EngineBuilder());
    }

    @Override
    public String getName() {
        return CronetProvider.PROVIDER_NAME_APP_PACKAGED;
    }

    @Override
    public String getVersion() {
        // This is a fixed string. Cronet's provider reports the version of the native library it
        // actually loaded.
        return "72.3626.96";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    static class EngineBuilder extends ICronetEngineBuilder {
        boolean quic;
        boolean http2 = true;
        String userAgent = "Cronet";

        /**
         * Pins are dropped without any check. Cronet's builder rejects a null or invalid host and
         * any pin that is not a 32-byte SHA-256 hash, and it enforces the pins on connections.
         */
        @Override public ICronetEngineBuilder addPublicKeyPins(String host, Set<byte[]> pins, boolean subdomains, Date expiration) { return this; }
        @Override public ICronetEngineBuilder addQuicHint(String host, int port, int alternatePort) { return this; }
        @Override public ICronetEngineBuilder enableHttp2(boolean value) { http2 = value; return this; }
        @Override public ICronetEngineBuilder enableHttpCache(int cacheMode, long maxSize) { return this; }
        @Override public ICronetEngineBuilder enablePublicKeyPinningBypassForLocalTrustAnchors(boolean value) { return this; }
        @Override public ICronetEngineBuilder enableQuic(boolean value) { quic = value; return this; }
        @Override public ICronetEngineBuilder enableSdch(boolean value) { return this; }
        @Override public ICronetEngineBuilder setExperimentalOptions(String options) { return this; }
        @Override public ICronetEngineBuilder setLibraryLoader(CronetEngine.Builder.LibraryLoader loader) { return this; }
        @Override public ICronetEngineBuilder setStoragePath(String path) { return this; }
        @Override public ICronetEngineBuilder setUserAgent(String agent) { userAgent = agent; return this; }
        @Override public String getDefaultUserAgent() { return "Cronet"; }
        @Override public ExperimentalCronetEngine build() { return new Engine(); }
    }

    static class Engine extends ExperimentalCronetEngine {
        @Override public String getVersionString() { return "Cronet/72.3626.96 (stand-in)"; }
        /**
         * Shutdown does nothing here. Cronet's engine releases its native resources and throws if
         * requests are still running.
         */
        @Override public void shutdown() { }
        @Override public void startNetLogToFile(String fileName, boolean logAll) { }
        @Override public void stopNetLog() { }
        @Override public byte[] getGlobalMetricsDeltas() { return new byte[0]; }
        @Override public URLConnection openConnection(URL url) throws IOException { return new CronetHttpURLConnection(url); }
        /**
         * This gives null. Cronet returns a factory whose handlers open Cronet connections, so
         * passing this result to URL.setURLStreamHandlerFactory would not install Cronet here.
         */
        @Override public URLStreamHandlerFactory createURLStreamHandlerFactory() { return null; }
        @Override public ExperimentalBidirectionalStream.Builder newBidirectionalStreamBuilder(String url, BidirectionalStream.Callback callback, Executor executor) {
            throw new UnsupportedOperationException("bidirectional streams are not served by this stand-in");
        }
        /**
         * This always throws. Cronet's engine returns a builder for a callback-driven request, so
         * callers of this stub must use openConnection.
         */
        @Override public ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
            throw new UnsupportedOperationException("UrlRequest is not served by this stand-in; use openConnection");
        }
    }
}
