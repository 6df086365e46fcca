/*
 * Stand-in for com.google.android:flexbox 1.0.0 (the support-library build, which no registry serves): the
 * JustifyContent values.
 */
package com.google.android.flexbox;

public final class JustifyContent {
    public static final int FLEX_START = 0;
    public static final int FLEX_END = 1;
    public static final int CENTER = 2;
    public static final int SPACE_BETWEEN = 3;
    public static final int SPACE_AROUND = 4;

    private JustifyContent() {
    }
}
