/*
 * Defines a millisecond display-time source plus the four playback status values.
 */
package com.lorrenia.quasato.audio.server;

public interface DisplayClock {
    enum Status {
        START,
        PAUSE,
        RESUME,
        STOP
    }

    long getDisplayTimeMs();
}
