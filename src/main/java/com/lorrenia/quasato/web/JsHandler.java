package com.lorrenia.quasato.web;

import org.json.JSONObject;

/**
 * A method the page can call through the "stJsHandler" bridge (see WebJsBridge).
 */
public interface JsHandler {

    void handle(JSONObject params, JsCallback result) throws Exception;

    /**
     * The bridge hands the page's arguments over as JSON text.
     */
    default void handle(String params, JsCallback result) throws Exception {
        handle(new JSONObject(params), result);
    }

    /**
     * Answers the page's call: window.stBridge.callback(name, success, value).
     */
    interface JsCallback {

        void onSuccess(String res);

        void onError(String error);

        default void resolve(String res) {
            onSuccess(res);
        }

        default void reject(String error) {
            onError(error);
        }
    }
}
