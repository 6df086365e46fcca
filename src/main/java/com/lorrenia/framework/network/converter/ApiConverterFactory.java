package com.lorrenia.framework.network.converter;

import com.lorrenia.framework.network.model.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Answers calls declared as {@link ApiResponse}, whose success carries nothing to read: the body is
 * dropped. Every other type is left to the factories after it.
 */
public class ApiConverterFactory extends Converter.Factory {

    public static ApiConverterFactory create() {
        return new ApiConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != ApiResponse.class) {
            return null;
        }
        return (Converter<ResponseBody, ApiResponse>) body -> {
            body.close();
            return new ApiResponse();
        };
    }
}
