package com.lorrenia.quasato.audio.exception;

/**
 * Sorts the error codes the audio engine reports through its error callback.
 */
public final class AudioErrors {

    /** The engine's native libraries could not be loaded. */
    public static final int LOAD_LIBRARY_FAILED = 100001;
    /** The engine could not be created. */
    public static final int CREATE_FAILED = 100002;
    /** A call was made on a server that was already destroyed. */
    public static final int INVALID_SERVER = 100003;
    /** A file could not be written: the storage is full. */
    public static final int NO_SPACE = 20018;

    private AudioErrors() {
    }

    /**
     * True when the session can't go on: the engine could not be loaded or created, or is gone.
     * Other codes (storage full, a dropped buffer) are told to the user and leave the engine
     * running.
     */
    public static boolean isFatal(int errcode) {
        return errcode == LOAD_LIBRARY_FAILED || errcode == CREATE_FAILED || errcode == INVALID_SERVER;
    }

    /**
     * True for an error that ends what is playing but not the engine: the player can be started
     * again.
     */
    public static boolean isRecoverable(int errcode) {
        return errcode != 0 && !isFatal(errcode);
    }
}
