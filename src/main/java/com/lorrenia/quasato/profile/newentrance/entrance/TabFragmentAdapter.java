/*
 * Supplies profile tab pages to a view pager. setTabs replaces the held TabBean list and notifies
 * the pager, which then reads getCount, getPageTitle and getItem. getItem builds each page through
 * ProfileFragmentFactory for the current user, passing on the page and source names given to the
 * constructor.
 */
package com.lorrenia.quasato.profile.newentrance.entrance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.bean.TabBean;
import com.lorrenia.quasato.profile.ProfileFragmentFactory;
import com.lorrenia.quasato.user.UserManager2;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The adapter owns this list: setTabs clears it and copies the items in, so later changes to
     * the caller's list are not seen until setTabs is called again.
     */
    private List<TabBean> tabs = new ArrayList<>();

    private String pageName;
    private String sourceName;

    public TabFragmentAdapter(FragmentManager fm, String pageName, String sourceName) {
        super(fm);
        this.pageName = pageName;
        this.sourceName = sourceName;

    }

    public void setTabs(List<TabBean> items) {
        tabs.clear();
        tabs.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie in 0..getCount()-1, or tabs.get throws.
        TabBean tabBean = tabs.get(position);
        // The photos tab uses layout type 2, every other tab type 1
        return ProfileFragmentFactory.Companion.createFragment(
                UserManager2.INSTANCE.getCurrentUserId(),
                tabBean,
                "Photos".equals(tabBean.getKey()) ? 2 : 1,
                sourceName,
                pageName);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String name = tabs.get(position).getName();
        // A tab with no name gets an empty title instead of null.
        return name == null ? "" : name;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
