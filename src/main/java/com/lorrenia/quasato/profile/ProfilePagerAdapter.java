/*
 * Adapts a list of TabBean entries into ViewPager pages, building a different fragment per tab
 * key. A caller passes new tabs through updateTabs, which records whether they equal the old ones
 * before replacing them and notifying the pager. The pager then asks getItemPosition about each
 * live fragment: the profile-detail and moments fragments are always rebuilt through getItem,
 * while ProfileFragments pages survive only when the tab list was unchanged. setPrimaryItem keeps
 * the page currently shown so callers can read it back through getPrimaryItem.
 */
package com.lorrenia.quasato.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lorrenia.framework.base.TrackedFragment2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.quasato.general.bean.TabBean;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.profile.profiletab.detail.ProfileTabDetailFragment;
import com.lorrenia.quasato.trend.pages.TrendMomentsFragment;
import com.lorrenia.quasato.trend.tabchannel.TrendDiyCategory;
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory;

import java.util.ArrayList;
import java.util.List;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Also stores the user id that getItem later passes to each ProfileFragments page it creates.
     */
    public void updateTabs(List<TabBean> list, String currentUserId) {
        userId = currentUserId;
        // Must run before tabs is cleared, because it compares the old contents with the new ones.
        // getItemPosition reads the result during the notifyDataSetChanged call below.
        dataUnchanged = isSameList(tabs, list);
        tabs.clear();
        tabs.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * True only when the latest updateTabs call received a list equal, element by element, to the
     * one it replaced.
     */
    private boolean dataUnchanged;

    /**
     * Compares two lists by size, then pairwise with equals in order. For example [A, B] against
     * [A, B] gives true, while [A, B] against [B, A] or [A] gives false.
     */
    private static <T> boolean isSameList(List<T> oldData, List<T> newData) {
        // When MapUtils reports either list empty, the lists count as different, so the first load
        // always rebuilds every page.
        if (MapUtils.isEmpty(oldData) || MapUtils.isEmpty(newData)) {
            return false;
        }
        if (oldData.size() != newData.size()) {
            return false;
        }

        for (int i = 0; i < oldData.size(); i++) {
            if (!oldData.get(i).equals(newData.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy this fragment and call getItem again, so these two
        // kinds always pick up new tabs or a new userProfile.
        if (object instanceof TrendMomentsFragment
                || object instanceof ProfileTabDetailFragment) {
            return POSITION_NONE;
        } else if (object instanceof ProfileFragments) {
            LogUtils2.debug("ProductsPagerAdapter","isSameData:"+dataUnchanged);
            if (dataUnchanged) {
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    /**
     * Backing list for getCount, getItem and getPageTitle. It is replaced in place by updateTabs.
     */
    private List<TabBean> tabs = new ArrayList<>();
    private String userId;
    private String pageName;
    private String sourceName;
    /**
     * Holds the last profile-detail fragment that getItem created. It is overwritten each time
     * that tab is rebuilt.
     */
    private com.lorrenia.quasato.profile.profiletab.detail.ProfileTabDetailFragment profileFragment;
    private UserProfileBean userProfile;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Object primaryItem = null;

    public ProfilePagerAdapter(FragmentManager fm, String pageName, String sourceName, UserProfileBean userProfile) {
        super(fm);
        this.pageName = pageName;
        this.sourceName = sourceName;
        this.userProfile = userProfile;
    }

    @Override
    public Fragment getItem(int position) {
        // Throws if position is outside the current tabs list.
        TabBean tabBean = tabs.get(position);
        TrackedFragment2 fragment;
        // Tab keys are matched exactly. Any key other than the four named here falls through to a
        // ProfileFragments page created with the value 1.
        if ("Profile".equals(tabBean.getKey())) {
            profileFragment = com.lorrenia.quasato.profile.profiletab.detail.ProfileTabDetailFragment.Companion.newInstance(sourceName, pageName, userProfile);
            fragment = profileFragment;
        } else if ("Moments".equals(tabBean.getKey())) {
            ArrayList<TrendTabCategory> list = new ArrayList<>();
            // Wraps the tab's name, url and key in a fixed category, which is the only input the
            // moments fragment receives.
            TrendTabCategory momentsTab = new TrendDiyCategory();
            momentsTab.setId(-2);
            momentsTab.setName(tabBean.getName());
            momentsTab.setCallback(tabBean.getUrl());
            momentsTab.setFixed(true);
            momentsTab.setKey(tabBean.getKey());
            list.add(momentsTab);
            fragment = TrendMomentsFragment.MomentsFragmentFactory.newInstance(momentsTab);
        } else if ("Photos".equals(tabBean.getKey())) {
            // Photos and Posts differ only in the number passed to the factory.
            fragment = ProfileFragments.ProfileFragmentFactory.create(userId, tabBean, 2, sourceName, pageName);
        } else if ("Posts".equals(tabBean.getKey())) {
            fragment = ProfileFragments.ProfileFragmentFactory.create(userId, tabBean, 3, sourceName, pageName);
        } else {
            fragment = ProfileFragments.ProfileFragmentFactory.create(userId, tabBean, 1, sourceName, pageName);
        }
        return fragment;
    }

    /**
     * Only pages built afterwards see the new profile. notifyDataSetChanged makes the
     * profile-detail fragment rebuild, because getItemPosition returns POSITION_NONE for it.
     */
    public void setUserProfile(UserProfileBean userProfile) {
        this.userProfile = userProfile;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = tabs.get(position).getName();
        // A null tab name becomes an empty title, so the tab strip never receives null.
        if (title == null) {
            title = "";
        }
        return title;
    }

    /**
     * Returns the object the pager last marked as primary, or null before the first such call.
     */
    public Object getPrimaryItem() {
        return primaryItem;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The superclass runs first, then the object is recorded so that getPrimaryItem tracks the
        // visible page.
        primaryItem = object;
    }

}
