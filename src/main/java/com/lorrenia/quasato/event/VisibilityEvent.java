/*
 * Has no constructor arguments; callers set visible and count directly, which default to false and
 * 0.
 */
package com.lorrenia.quasato.event;

public class VisibilityEvent {
    public boolean visible;
    public int count;
}
