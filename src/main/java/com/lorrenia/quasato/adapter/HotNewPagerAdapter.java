/*
 * Supplies a two-tab pager of SingContentFragment pages that share one pageType. Tab 0 requests
 * content kind 1 under the hot title, and tab 1 requests kind 2 under the new title.
 */
package com.lorrenia.quasato.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.SingContentFragment;

public class HotNewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Passed unchanged to every fragment this adapter creates.
     */
    private int pageType = 0;

    public HotNewPagerAdapter(int pageType, FragmentManager fm) {
        super(fm);
        this.pageType = pageType;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions 0 and 1 occur because getCount returns 2. Any other position yields null.
        switch (position) {
            case 0:
                fragment = SingContentFragment.newInstance(pageType, 1);
                break;
            case 1:
                fragment = SingContentFragment.newInstance(pageType, 2);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    // Forces pages to be recreated whenever the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // Titles follow the same position order as getItem.
        switch (position) {
            case 0:
                title = ResourceUtils.getString(R.string.free_tab_hot);
                break;
            case 1:
                title = ResourceUtils.getString(R.string.free_tab_new);
                break;
        }
        return title;
    }
}
