package com.quasato.lorrenia.capturelib.capture.ui.view.viewpagergallery.recycle;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Keeps detached pager pages per view type, keyed by position, so a page can be handed back to the
 * position it last showed when possible.
 */
public class ViewRecycler {

    /**
     * The views that can be recycled, one array per view type.
     * Each array maps a position to the scrap view last used there.
     */
    private SparseArray<View>[] scrapViewsByType;

    /**
     * The view type count used to build the {@link #scrapViewsByType} table. This value is
     * set from the outside using {@link #setViewTypeCount(int)}.
     */
    private int viewTypeCount;

    /**
     * The scrap used when there is only one view type.
     */
    private SparseArray<View> singleTypeScrap;

    /**
     * The array of views currently attached to the gallery, moved to the scrap by
     * {@link #scrapActiveViews()}. This array can have holes.
     */
    private View[] activeViews = new View[0];

    /**
     * The array of integers that records the types of the currently active views.
     *
     * @see #activeViews
     */
    private int[] activeViewTypes = new int[0];

    /**
     * Tells the table how many different view types we are about to work with.
     * Counts below 1 are ignored.
     *
     * @param viewTypeCount the number of types of views to deal with
     */
    public void setViewTypeCount(final int viewTypeCount) {
        // A count below 1 keeps the previous table; before the first valid call there is no table
        // at all.
        if (viewTypeCount < 1) {
            return;
        }

        @SuppressWarnings("unchecked")
        final SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        // The single-type pile is the same object as index 0, so both lookup paths share one pile.
        this.singleTypeScrap = scrapViews[0];
        this.scrapViewsByType = scrapViews;
    }

    /**
     * Defines whether or not to recycle the view inside the specified view type.
     * <p>
     * By default, negative types are not recycled and all other types are.
     *
     * @param viewType the view type to check
     * @return true if the view should be recycled, false otherwise
     */
    protected boolean shouldRecycleViewType(final int viewType) {
        return viewType >= 0;
    }

    /**
     * Gets a scrap view matching the specified type.
     *
     * @param position the position of the scrap view to obtain
     * @param viewType the type of the scrap view
     * @return a scrap view, or null if none exists for this type
     */
    View getScrapView(final int position, final int viewType) {
        View result = null;
        if (viewTypeCount == 1) {
            result = retrieveFromScrap(singleTypeScrap, position);
        } else {
            // An out-of-range type yields null instead of throwing.
            if (viewType >= 0 && viewType < scrapViewsByType.length) {
                result = retrieveFromScrap(scrapViewsByType[viewType], position);
            }
        }

        return result;
    }

    /**
     * Puts a view to be recycled.
     *
     * @param scrap  the view to recycle
     * @param position recycle the scrap at the specified position
     * @param viewType recycle the scrap of the specified type. Must be a valid type.
     */
    void addScrapView(final View scrap, final int position, final int viewType) {
        // There is no range check here, so the caller must pass a type in [0, count). Putting at a
        // position that already holds a view replaces it, so each type keeps at most one scrap per
        // position.
        if (viewTypeCount == 1) {
            singleTypeScrap.put(position, scrap);
        } else {
            scrapViewsByType[viewType].put(position, scrap);
        }

        // Cleared so a reused view carries no accessibility delegate from its previous page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Move all views remaining in activeViews to scrapViews.
     */
    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = singleTypeScrap;
        final int count = activeViews.length;

        for (int i = count - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];
                // The slot is emptied even when its type is not recycled, so such views are simply
                // dropped.
                activeViews[i] = null;
                activeViewTypes[i] = -1;
                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }

                if (multipleScraps) {
                    // Find the best scrap to append to.
                    scrapViews = scrapViewsByType[whichScrap];
                }
                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        trimScrapHeap();
    }

    /**
     * Makes sure that the size of each scrap pile is no larger than the size of the views attached to the gallery,
     * removing the last entries of each pile.
     */
    private void trimScrapHeap() {
        // Each pile is capped at the number of active slots. For example, 3 slots and a pile of 5
        // remove the 2 highest positions, since SparseArray keeps keys sorted. With zero slots
        // every pile is emptied.
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = scrapViewsByType;

        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrapPile = scrapViews[i];
            final int size = scrapPile.size();
            final int extras = size - maxViews;
            int j = size - 1;
            for (int k = 0; k < extras; ++k) {
                // Removing from the end does not shift earlier indices, so j stays valid across
                // iterations.
                scrapPile.remove(scrapPile.keyAt(j--));
            }
        }
    }

    /**
     * Get a view that can be reused, preferring the one last used at the same position.
     * Do remove the view from scrap views for other layouts to reuse.
     *
     * @param scrapViews the scrap views to take the view from
     * @param position the index of the view to be reused
     * @return the view if the scrap is not empty, null otherwise
     */
    static View retrieveFromScrap(final SparseArray<View> scrapViews, final int position) {
        // The exact position is preferred, found by a linear scan; otherwise the entry with the
        // highest position is taken. Either way it leaves the pile.
        final int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            View r = null;
            for (int i = 0; i < size; i++) {
                final int fromPosition = scrapViews.keyAt(i);
                r = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return r;
                }
            }

            // otherwise take the last one
            final int index = size - 1;
            r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        }
        return null;
    }
}
