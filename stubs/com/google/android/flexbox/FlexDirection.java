/*
 * Stand-in for com.google.android:flexbox 1.0.0 (the support-library build, which no registry serves): the
 * FlexDirection values.
 */
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;
    public static final int ROW_REVERSE = 1;
    public static final int COLUMN = 2;
    public static final int COLUMN_REVERSE = 3;

    private FlexDirection() {
    }
}
