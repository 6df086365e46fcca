package com.lorrenia.framework.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Answers calls declared as byte[] with the raw body. Every other type is left to the factories
 * after it.
 */
public class DataConverterFactory extends Converter.Factory {

    public static DataConverterFactory create() {
        return new DataConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != byte[].class) {
            return null;
        }
        return (Converter<ResponseBody, byte[]>) body -> {
            try {
                return body.bytes();
            } finally {
                body.close();
            }
        };
    }
}
