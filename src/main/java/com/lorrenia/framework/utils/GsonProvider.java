package com.lorrenia.framework.utils;

import com.google.gson.Gson;

/**
 * The one Gson the app parses and writes its JSON with.
 */
public class GsonProvider {

    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static Gson get() {
        return gson;
    }

    public static Gson defaultGson() {
        return gson;
    }
}
