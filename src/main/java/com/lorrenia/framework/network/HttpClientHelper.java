package com.lorrenia.framework.network;

import com.lorrenia.framework.router.Router;

import okhttp3.Request;

/**
 * What the framework's HTTP clients get from the app: its User-Agent and the Authorization header
 * for a request, through the app module's routes.
 */
public class HttpClientHelper {

    public static String getUserAgent() {
        Object ua = Router.INSTANCE.navigate("app", "/getUserAgent");
        return ua != null ? ua.toString() : "";
    }

    /**
     * Null when no app module answers.
     */
    public static String getAuthorization(Request request) {
        Object header = Router.INSTANCE.navigate("app", "/getAuthorizationHeader", request);
        return header != null ? header.toString() : null;
    }
}
