/*
 * Has no fields; its package-private constructor limits creation to the player package.
 */
package com.lorrenia.quasato.player;

public class PlayerMarker {
    /*package*/ PlayerMarker(){

    }
}
