/*
 * Holds no fields; receivers respond to its class alone.
 */
package com.lorrenia.quasato.event;

public class ResetEvent {
}
