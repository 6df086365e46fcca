/*
 * Empty type whose constructor only code in this package can call.
 */
package com.lorrenia.quasato.player;

public class PlayErrorEvent {
    PlayErrorEvent() {
    }
}
