/*
 * Shows page dots for a ViewPager. setViewPager rebuilds one plain View per adapter page and
 * registers this as the pager's page listener, then select repaints every dot, filling the one at
 * the current position. Only onPageSelected acts on paging; the scroll and state callbacks do
 * nothing. The dot count is read only when setViewPager runs.
 */
package com.lorrenia.live.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a ViewPager: one per page, the current page's dot filled white.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    /**
     * The same white at alpha 0x66, about 40% opacity, for every dot not selected.
     */
    private static final int NORMAL_COLOR = 0x66FFFFFF;

    private ViewPager viewPager;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Draws one dot per page of the pager's current adapter and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager first, so after a switch the old pager no longer
        // repaints these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // A null pager clears the dots and leaves this bound to nothing.
        if (pager == null) {
            removeAllViews();
            return;
        }
        pager.addOnPageChangeListener(this);
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        removeAllViews();
        // 6 dp in pixels. For example, at density 3.0 each dot is 18 px square with 9 px margins
        // on each side, so neighbouring dots sit 18 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // A single page needs no indicator.
        setVisibility(count > 1 ? VISIBLE : GONE);
        // Paints every dot once, marking the pager's current page; without this the dots would
        // have no background until the first page change.
        select(pager.getCurrentItem());
    }

    /**
     * Builds a new oval for each dot on every call; a position outside 0 to count-1 leaves every
     * dot in the normal colour.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            getChildAt(i).setBackground(circle);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
