package com.lorrenia.quasato.audio.server;

public interface DisplayClock {
    /**
     * SMAudioServer.setStatus maps each value to one native call.
     */
    enum Status2 {
        START,
        PAUSE,
        RESUME,
        STOP
    }

    long getDisplayTimeMs();
}
