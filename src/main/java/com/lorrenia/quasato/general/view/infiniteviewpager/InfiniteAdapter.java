package com.lorrenia.quasato.general.view.infiniteviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter so that its pages repeat without end: page p shows the wrapped page p modulo
 * its count.
 */
public class InfiniteAdapter extends PagerAdapter {

    /** Pages offered in all; the pager starts in their middle so it can scroll both ways. */
    static final int LOOPS = 1000;

    private final PagerAdapter adapter;

    public InfiniteAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        return getRealCount() == 0 ? 0 : getRealCount() * LOOPS;
    }

    private int real(int position) {
        return position % getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, real(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, real(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(real(position));
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}
