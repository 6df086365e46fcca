package com.quasato.lorrenia.capturelib.synthesis;

import com.lorrenia.quasato.common.SMMediaException;

/**
 * A failed step of the capture synthesis: 100 mixing the music, 101 encoding the vocal, 102
 * muxing the audio into the video.
 */
public class CaptureSynthesisException extends SMMediaException {

    public CaptureSynthesisException(int errorCode, String message) {
        super(errorCode, message);
    }
}
