/*
 * A base PagerAdapter whose pages are GridGiftLayout views built ahead of time and held in pages;
 * subclasses fill that list and call notifyDataSetChanged. It also acts as a page-change listener
 * that records currentPage, which subclass click handlers read together with the shared selection
 * fields.
 */
package com.lorrenia.live.module.gift.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.module.gift.view.GridGiftLayout;
import com.lorrenia.live.module.gift.view.listener.GiftItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public abstract class GiftPagerAdapter<T extends GiftInfoModel> extends PagerAdapter implements ViewPager.OnPageChangeListener{
    private final static String TAG = GiftPagerAdapter.class.getSimpleName();
    protected Context context;
    ViewPager pager;
    GiftItemSelectListener itemSelectListener;

    final int columnCount = 4;
    final int rowCount = 2;

    List<GridGiftLayout> pages = new ArrayList<>();

    // 保存选中的礼物以及view
    int selectedItem = -1;
    View selectedView;
    /**
     * -1 means no page has a selection yet; this field is public so outside code can read it.
     */
    public int selectedPage = -1;

    /**
     * Starts at 0 and changes only through onPageSelected.
     */
    int currentPage = 0;

    GiftPagerAdapter(Context context, GiftItemSelectListener itemSelectListener) {
        this.context = context;
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Only stores the pager. BaggagePagerAdapter.selectGift returns early while this is null.
     */
    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    public int getPageCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as gone on each notify, so a rebuilt pages list is always shown.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Removal failures are only printed.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // addView throws IllegalStateException if the page still has a parent. That error is
            // printed, and the same view is still returned below.
            container.addView(pages.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        GridGiftLayout gridLayout = pages.get(position);
        // A grid fills its cells only the first time it is shown.
        if (!gridLayout.isPopulated()) {
            gridLayout.refresh();
        }
        // The page view itself is the key, matching the identity check in isViewFromObject.
        return pages.get(position);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
