/*
 * Shows a fixed list of page views as the tabs of the gift selector pager. The pager asks for each
 * page by position: instantiateItem adds the list's own view to the container, and destroyItem
 * removes it again. No view is ever created here. Tab titles come from each view's class, and
 * pageFrom decides whether a GiftPanelView gets a title.
 */
package com.lorrenia.live.module.gift.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.module.gift.view.GiftBaggageView;
import com.lorrenia.live.module.gift.view.GiftPanelView;
import com.lorrenia.live.module.gift.view.GiftPanelView2;

import java.util.List;

/**
 * The tabs of the gift selector: the gift page, the vote page (only when pageFrom is not 0) and
 * the backpack, in the order the selector gives them; each tab is titled by its page.
 */
public class GiftTabPagerAdapter extends PagerAdapter {
    private final List<View> views;
    /**
     * When this is 0, a GiftPanelView page gets an empty title.
     */
    private final int pageFrom;

    public GiftTabPagerAdapter(List<View> views, int pageFrom) {
        this.views = views;
        this.pageFrom = pageFrom;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, so the pager matches pages by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The same view instance is added each time its page is shown, so it must have been
        // removed by destroyItem first.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        View view = views.get(position);
        // The checks run in this order and the first match wins.
        if (view instanceof GiftPanelView2) {
            return ResourceUtils.getString(R.string.stgift_gift_tab);
        } else if (view instanceof GiftPanelView && pageFrom != 0) {
            return ResourceUtils.getString(R.string.stgift_vote_tab);
        } else if (view instanceof GiftBaggageView) {
            return ResourceUtils.getString(R.string.stgift_backpack_tab);
        }
        // Any other view, and a GiftPanelView when pageFrom is 0, gets an empty title.
        return "";
    }
}
