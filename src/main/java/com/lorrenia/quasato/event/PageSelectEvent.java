/*
 * Carries a page index in a public field set at construction.
 */
package com.lorrenia.quasato.event;

public class PageSelectEvent {
    public int index;

    public PageSelectEvent(int index) {
        this.index = index;
    }
}
