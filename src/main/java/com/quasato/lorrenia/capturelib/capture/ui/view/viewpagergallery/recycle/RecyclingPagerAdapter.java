package com.quasato.lorrenia.capturelib.capture.ui.view.viewpagergallery.recycle;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter that supports View recycling.
 * <p>
 * To use this class:
 * <ul>
 * <li>Implement {@link #getView(int, View, ViewGroup)} to create new Views, reusing
 *     the given {@code convertView} when possible.</li>
 * <li>Override {@link #getItemViewType(int)} to return the types of the views that will be
 *     returned by {@link #getView(int, View, ViewGroup)}.</li>
 * <li>Override {@link #getViewTypeCount()} to return the number of different types of views
 *     that will be returned by {@link #getView(int, View, ViewGroup)}.</li>
 * </ul>
 * </p>
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    /**
     * This calls the overridable getViewTypeCount() while the subclass is still being constructed,
     * so an override must not depend on subclass fields.
     */
    RecyclingPagerAdapter(final ViewRecycler AdapterBean) {
        this.recycler = AdapterBean;
        AdapterBean.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views move to scrap before the pager is told the data changed.
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        final int type = getItemViewType(position);
        View view = null;

        // Type -1 bypasses the recycler both ways: getView gets no convertView and the destroyed
        // page is not kept. Other types must lie in [0, getViewTypeCount()).
        if (type != -1) {
            view = recycler.getScrapView(position, type);
        }

        // The returned view is itself the page key; isViewFromObject compares by identity.
        view = getView(position, view, container);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        final View view = (View) object;
        container.removeView(view);
        // The type is read again from the position at destroy time, so getItemViewType must still
        // give the same answer as when the page was created.
        final int type = getItemViewType(position);
        if (type != -1) {
            recycler.addScrapView(view, position, type);
        }
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    /**
     * {@link #getView(int, View, ViewGroup)} needs to know the number of different types it will return.
     * Defaults to 1.
     *
     * @return The number of types of Views that will be returned by this adapter.
     */
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(final int position) {
        return 0;
    }

    /**
     * Return the view at the specified position.
     * <p>
     * In this method, {@code convertView} is a recycled view of the type returned by
     * {@link #getItemViewType(int)}. This method should be able to skip the creation of a new
     * view, and instead return {@code convertView} if convertView is not {@code null}.
     * </p>
     *
     * @param position The item position whose view we want.
     * @param convertView An old view to reuse if possible, or <code>null</code>.
     * @param parent The parent that this view will eventually be attached to.
     * @return the item view.
     */
    public abstract View getView(final int position, View convertView, ViewGroup parent);
}
