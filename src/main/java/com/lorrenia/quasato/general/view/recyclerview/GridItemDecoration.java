package com.lorrenia.quasato.general.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: each cell gets half the given spacing on every side, so two neighbours
 * are one spacing apart.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridItemDecoration(Context context, @DimenRes int spacingRes) {
        halfSpacing = context.getResources().getDimensionPixelSize(spacingRes) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
