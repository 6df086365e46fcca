package com.lorrenia.chatlib.voice.player.listener;

/**
 * Told each time the voice player's status changes (the player state codes, see VoicePlayer).
 */
public interface VoiceStatusListener {
    void onStatusChanged(int status);
}
