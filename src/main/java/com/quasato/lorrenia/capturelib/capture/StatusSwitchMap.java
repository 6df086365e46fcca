/*
 * Provides a table that turns a DisplayClock.Status ordinal into a case number: START gives 1,
 * PAUSE gives 2 and RESUME gives 3.
 */
package com.quasato.lorrenia.capturelib.capture;

import com.lorrenia.quasato.audio.server.DisplayClock;

/**
 * Maps the ordinals of the audio server states to switch case labels.
 */
public final class StatusSwitchMap {
    /**
     * The array has one slot per Status constant, and any constant not set below keeps the default
     * 0.
     */
    public static final int[] $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$State = new int[DisplayClock.Status.values().length];

    static {
        $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$State[DisplayClock.Status.START.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$State[DisplayClock.Status.PAUSE.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$State[DisplayClock.Status.RESUME.ordinal()] = 3;
    }
}
