/*
 * Base pager adapter that reuses page views: destroyItem stores each removed page in a RecycleBin
 * by position and view type, and instantiateItem offers such a view back to getPageView. The page
 * View itself is the key object, which is why isViewFromObject compares identity.
 */
package com.lorrenia.quasato.general.view.loopviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 继承该类，实现自己的View Adapter
 */
public abstract class RecyclePagerAdapter extends PagerAdapter {

    private final RecycleBin recycleBin;

    public RecyclePagerAdapter() {
        this(new RecycleBin());
    }

    RecyclePagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // getViewTypeCount runs from this constructor, before subclass fields are assigned, so its
        // result must not rely on them.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views are dropped first so no page is rebuilt from a view filled with old data.
        recycleBin.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        int viewType = getItemViewType(position);
        // a view type of -1 is never recycled
        if (viewType != -1) {
            convertView = recycleBin.get(position, viewType);
        }
        // position is passed on unchanged, so under a looping adapter it is the virtual position
        // and subclasses should map it with getRealPosition.
        convertView = getPageView(position, convertView, container);
        container.addView(convertView);
        return convertView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        if (viewType != -1) {
            recycleBin.put(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * the count of all different view types
     *
     * @return
     */
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getPageView(int position, View convertView, ViewGroup parent);
}
