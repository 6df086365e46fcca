/*
 * Stand-in for com.google.android:flexbox 1.0.0 (the support-library build, which no registry serves): the
 * FlexWrap values.
 */
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int NOWRAP = 0;
    public static final int WRAP = 1;
    public static final int WRAP_REVERSE = 2;

    private FlexWrap() {
    }
}
