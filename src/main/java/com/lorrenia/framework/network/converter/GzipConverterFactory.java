package com.lorrenia.framework.network.converter;

import com.lorrenia.framework.network.model.NetworkRequestBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends a NetworkRequestBody (an already compressed payload, such as gzipped JSON) as its own bytes
 * and media type; other types are left to the next factory.
 */
public class GzipConverterFactory extends Converter.Factory {

    public static GzipConverterFactory create() {
        return new GzipConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != NetworkRequestBody.class) {
            return null;
        }
        return (Converter<NetworkRequestBody, RequestBody>) body ->
                RequestBody.create(body.mediaType, body.content != null ? body.content : new byte[0]);
    }
}
