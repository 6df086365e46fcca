/*
 * Carries a tab index in a public field set at construction.
 */
package com.lorrenia.quasato.event;

public class TabSelectEvent {
    public int index;

    public TabSelectEvent(int index) {
        this.index = index;
    }
}
