package com.lorrenia.quasato.general.recorder.intonation.model;

/**
 * Whose note a pitch bar is: the solo singer's, or in a chorus singer A's, singer B's or both's.
 */
public enum IntonationType {
    SOLO,
    PLAYER_A,
    PLAYER_B,
    TOGETHER
}
