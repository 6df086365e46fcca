package com.lorrenia.quasato.general.view.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager for an {@link InfiniteAdapter}: it opens in the middle of the repeated pages so that
 * it can be swiped either way.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfiniteAdapter) {
            InfiniteAdapter infinite = (InfiniteAdapter) adapter;
            setCurrentItem(infinite.getRealCount() * (InfiniteAdapter.LOOPS / 2), false);
        }
    }
}
