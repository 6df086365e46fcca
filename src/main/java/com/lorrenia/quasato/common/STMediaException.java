package com.lorrenia.quasato.common;

/**
 * A failed media upload or publish step, reported without stopping the app.
 */
public class STMediaException extends Exception {
    public STMediaException(String message) {
        super(message);
    }

    public STMediaException(String message, Throwable cause) {
        super(message, cause);
    }
}
