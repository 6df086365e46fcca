package com.lorrenia.quasato.general.view.loopviewpager;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayDeque;

/**
 * The pages a pager has let go of, kept by view type so that a page of the same type can be built on one of them
 * instead of inflating a new view.
 */
class RecycleBin {
    private SparseArray<ArrayDeque<View>> scrapViews = new SparseArray<>();
    private int viewTypeCount = 1;

    void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        this.viewTypeCount = viewTypeCount;
        scrapViews = new SparseArray<>(viewTypeCount);
    }

    /**
     * A page let go of earlier for this view type, or null when there is none.
     */
    View get(int position, int viewType) {
        ArrayDeque<View> scrap = scrapViews.get(viewType);
        return scrap == null ? null : scrap.pollLast();
    }

    void put(View view, int position, int viewType) {
        if (viewType < 0 || viewType >= viewTypeCount) {
            return;
        }
        ArrayDeque<View> scrap = scrapViews.get(viewType);
        if (scrap == null) {
            scrap = new ArrayDeque<>();
            scrapViews.put(viewType, scrap);
        }
        scrap.addLast(view);
    }

    void clear() {
        scrapViews.clear();
    }
}
