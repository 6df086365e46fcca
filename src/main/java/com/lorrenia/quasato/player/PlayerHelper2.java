package com.lorrenia.quasato.player;

public class PlayerHelper2 {
    /**
     * Package-private, so only this package can create instances.
     */
    PlayerHelper2() {
    }
}
