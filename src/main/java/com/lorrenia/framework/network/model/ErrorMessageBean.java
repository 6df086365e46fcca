package com.lorrenia.framework.network.model;

/**
 * The body the server answers a failed call with: {"error": {"code": ..., "message": ...}}.
 */
public class ErrorMessageBean {

    public Error error;

    public static class Error {
        public int code;
        public String message;
    }
}
