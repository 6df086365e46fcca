/*
 * Stand-in for com.google.android:flexbox 1.0.0's FlexboxItemDecoration (the support-library build, which no
 * registry serves): spaces the items of a flexbox list by the intrinsic size of its drawable, after each item
 * horizontally, vertically or both.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FlexboxItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 1 << 1;
    public static final int BOTH = HORIZONTAL | VERTICAL;

    private Drawable drawable;
    private int orientation = BOTH;

    public FlexboxItemDecoration(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int right = (orientation & HORIZONTAL) != 0 ? drawable.getIntrinsicWidth() : 0;
        int bottom = (orientation & VERTICAL) != 0 ? drawable.getIntrinsicHeight() : 0;
        outRect.set(0, 0, Math.max(right, 0), Math.max(bottom, 0));
    }
}
