package com.lorrenia.quasato.view;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

/**
 * The collapsing toolbar of the song page's header. Its height less its minimum height is the
 * range the app bar scrolls through while it collapses.
 */
public class CompatCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public CompatCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CompatCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
