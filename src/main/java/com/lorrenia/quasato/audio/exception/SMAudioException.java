package com.lorrenia.quasato.audio.exception;

import com.lorrenia.quasato.common.SMMediaException;

/**
 * A failure reported by the audio engine: the engine's nonzero return code and a message. It is a
 * media failure, so callers that handle {@link SMMediaException} handle it too.
 */
public class SMAudioException extends SMMediaException {

    public SMAudioException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public SMAudioException(int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }

    public String getErrorMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + getErrorCode() + ", message=" + getMessage() + "}";
    }
}
