/*
 * Makes a ViewPager scroll endlessly and accepts only a LoopPagerAdapter. Setting the adapter
 * jumps to a middle virtual page whose real position is 0, so the user can swipe far either way.
 * setCurrentItem then takes a real item index and moves by its signed distance from the current
 * real position, and a flag can switch off touch paging.
 */
package com.lorrenia.quasato.general.view.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 让ViewPager支持循环滚动<br>
 * 如果要使用此类，请必须使用类{@link LoopPagerAdapter}<br>
 * 和该类的实现类来初始化ViewPager.<br>
 */

public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setAdapter(PagerAdapter ada) {
        if (!(ada instanceof LoopPagerAdapter))
            throw new IllegalStateException("必须要传入LoopViewPagerAdapter的实现类!!!");
        super.setAdapter(ada);

        LoopPagerAdapter adapter = (LoopPagerAdapter) getAdapter();
        // 初始跳到最中间位置
        if (adapter != null && adapter.isLooping()) {
            // Integer.MAX_VALUE / 2 is 1073741823; with 4 items it is rounded down to 1073741820,
            // a multiple of the count, so the first page shown is real item 0.
            int initialPosition = Integer.MAX_VALUE / 2;
            int count = ((LoopPagerAdapter) ada).getItemCount();
            if (count > 0)
                initialPosition -= initialPosition % count;
            super.setCurrentItem(initialPosition, false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (getAdapter() != null && getAdapter() instanceof LoopPagerAdapter) {
            LoopPagerAdapter loopPagerAdapter = (LoopPagerAdapter) getAdapter();
            if (!loopPagerAdapter.isLooping()) {
                super.setCurrentItem(item);
            } else {
                // item is treated as a real index; the modulo keeps the signed step strictly
                // between minus count and count.
                int addItem = 0;
                int count = ((LoopPagerAdapter) getAdapter()).getItemCount();
                if (count > 0) {
                    // With 4 items at virtual page 1073741820 (real 0), setCurrentItem(3) gives
                    // addItem 3 and moves to virtual page 1073741823.
                    int currentItem = getCurrentItem();
                    int prevPosition = ((LoopPagerAdapter) getAdapter()).getRealPosition(currentItem);
                    // do addItem calculate
                    if (item > prevPosition) {
                        addItem = (item - prevPosition) % count;
                    } else {
                        addItem = -((prevPosition - item) % count);
                    }
                    // ViewPager keeps this many pages on each side of the current one, so a jump
                    // longer than the limit gets it widened to the item count.
                    if (Math.abs(addItem) > getOffscreenPageLimit() && getOffscreenPageLimit() != count) {
                        setOffscreenPageLimit(count);
                    }

                    // 根据add 来执行后面的事情
                    super.setCurrentItem(currentItem + addItem);
                }
            }
        }
    }

    /**
     * When false, both touch handlers return false without calling super, so swipes neither scroll
     * the pager nor get intercepted from children.
     */
    private boolean pagingEnabled = true;

    public void setPagingEnabled(boolean b) {
        pagingEnabled = b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
