package com.lorrenia.chatlib.voice.player;

/**
 * Told each time a player's state changes (MediaPlayerController's state codes: 0 idle, 1 source set,
 * 11 preparing, 12 prepared, 21 playing, 23 paused, 31 completed, -1 error).
 */
public interface VoiceStatusListener {
    void onStateChanged(int state);
}
