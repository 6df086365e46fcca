package com.lorrenia.framework.network.model;

import okhttp3.MediaType;

/**
 * A request body the caller has already encoded (for example gzipped JSON): sent as these bytes
 * with this media type.
 */
public class NetworkRequestBody {
    public MediaType mediaType;
    public byte[] content;
}
