package com.lorrenia.framework.network.kit;

import okhttp3.Response;

/**
 * A plain OkHttp call that came back with a failure status; the response holds the error body.
 */
public class HttpException extends RuntimeException {

    private final transient Response response;

    public HttpException(Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
