package com.lorrenia.quasato.common;

/**
 * A failure of the media engine (recorder, camera, player, native libraries), with its error code.
 */
public class SMMediaException extends Exception {
    private final int errorCode;

    public SMMediaException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public SMMediaException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    /** The message the failure was raised with. */
    public String getDetail() {
        return getMessage();
    }
}
