package com.lorrenia.quasato.audio.exception;

/**
 * The engine refused the parameters it was given (or the server handle was no longer valid).
 */
public class SMIllegalArgumentException extends SMAudioException {

    public SMIllegalArgumentException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
