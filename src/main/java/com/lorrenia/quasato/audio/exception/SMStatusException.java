package com.lorrenia.quasato.audio.exception;

/**
 * The engine could not switch to the requested status (start, pause, resume).
 */
public class SMStatusException extends SMAudioException {

    public SMStatusException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
