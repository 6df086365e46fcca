/*
 * Message object holding one public, mutable name string.
 */
package com.lorrenia.quasato.event;

public class NameEvent {
    public String name;

    public NameEvent(String name) {
        this.name = name;
    }
}
