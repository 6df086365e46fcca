/*
 * Empty class with no fields, methods or declared constructors.
 */
package com.lorrenia.quasato.player;

public class PlayerPlaceholder {
}
