/*
 * Wraps one shared Gson instance so JSON conversion never throws to the caller: each method
 * catches the error, prints it and returns null. fromJsonList parses to a list of JsonObject first
 * and then converts each element through fromJson. getGsonBuilder lazily keeps a single configured
 * builder for callers that need their own settings.
 */
package com.lorrenia.framework.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    private static final Gson gson = new Gson();

    private static final JsonParser jsonParser = new JsonParser();

    private static final Type mapType = new TypeToken<Map<String, ?>>() {
    }.getType();

    private static final Type jsonObjectListType = new TypeToken<List<JsonObject>>() {
    }.getType();

    private static GsonBuilder gsonBuilder;

    public static String toJson(Object src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> typeOfT) {
        try {
            // Each array element must be a JSON object; input that is not an array, or a null
            // list, ends in the catch and returns null. An element that fails to convert is added
            // as null rather than skipped.
            List<JsonObject> jsonObjectList = gson.fromJson(json, jsonObjectListType);
            ArrayList<T> objectList = new ArrayList<>();
            for (JsonObject jsonObject : jsonObjectList) {
                T object = fromJson(jsonObject.toString(), typeOfT);
                objectList.add(object);
            }
            return objectList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJsonSafe(String response, Class<T> valueType) {
        T model = null;
        // Empty input or a null class returns null without parsing; parse failures are also logged
        // with the raw response.
        if (!TextUtils.isEmpty(response) && (valueType != null)) {
            try {
                Gson gson = new Gson();
                model = gson.fromJson(response, valueType);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils2.error("JSON utils parse error : ", response);
            }
        }
        return model;
    }


    /**
     * Created once and handed out as the same mutable object, so settings any caller adds apply to
     * every later caller. It writes NaN and infinities and skips fields that are final, static or
     * carry the interface modifier.
     */
    public static GsonBuilder getGsonBuilder() {
        if (gsonBuilder == null) {
            gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeSpecialFloatingPointValues();
            gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.INTERFACE, Modifier.STATIC);
        }
        return gsonBuilder;
    }
}
