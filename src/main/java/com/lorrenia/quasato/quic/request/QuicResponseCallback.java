package com.lorrenia.quasato.quic.request;

/**
 * The answer to one QuicUrlRequestHandler request: the body's bytes, or the failure.
 */
public interface QuicResponseCallback {

    void onSuccess(Object data);

    void onFailure(int code, String message);
}
