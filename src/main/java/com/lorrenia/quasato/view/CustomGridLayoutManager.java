package com.lorrenia.quasato.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorrenia.framework.utils.LogUtils2;

/**
 * A grid layout manager that survives the "inconsistency detected" errors a list can hit while its data changes
 * under a pull-to-refresh: the layout pass is dropped instead of crashing, and the next one redraws the list.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils2.error("CustomGridLayoutManager", "layout dropped: " + e.getMessage());
        }
    }
}
