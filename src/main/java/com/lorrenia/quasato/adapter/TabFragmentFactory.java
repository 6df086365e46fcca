/*
 * Creates the fragment for each tab position and remembers the ones it makes, so getFragment can
 * return them later. normalizeTabId keeps ids 0 to 4 and maps anything else to a default tab
 * chosen at construction: 2 in debug mode and 0 otherwise.
 */
package com.lorrenia.quasato.adapter;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.lorrenia.config.AppConfig;
import com.lorrenia.quasato.explore.ExploreFragment;
import com.lorrenia.quasato.message.notification.MessageFragment;
import com.lorrenia.quasato.profile.ProfileFragment;
import com.lorrenia.quasato.trend.main.TrendMainFragment;

public class TabFragmentFactory {
    /**
     * Keyed by tab position; a second createFragment call for the same position replaces the
     * stored entry.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public int normalizeTabId(int tabID) {
        // For example, tab id 7 or -1 gives defaultTab, which is 2 in debug mode and 0 otherwise.
        int normalizeTabID = defaultTab;
        switch (tabID) {
            case 0:
                normalizeTabID = 0;
                break;
            case 1:
                normalizeTabID = 1;
                break;
            case 2:
                normalizeTabID = 2;
                break;
            case 3:
                normalizeTabID = 3;
                break;
            case 4:
                normalizeTabID = 4;
                break;
        }
        return normalizeTabID;
    }

    private int defaultTab;

    public TabFragmentFactory() {
       if (AppConfig.instance.isDebugMode()){
           defaultTab = 2;
       } else
           defaultTab = 0;
    }

    public Fragment createFragment(int position, String nav) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new TrendMainFragment();
                break;
            case 1:
                fragment = ExploreFragment.newInstance();
                break;
            // Positions 1 and 2 both create a fresh ExploreFragment.
            case 2:
                fragment = ExploreFragment.newInstance();
                break;
            case 3:
                fragment = MessageFragment.newInstance(nav);
                break;
            case 4:
                fragment = new ProfileFragment();
                break;
            // An unknown position returns null and stores nothing.
            default:
                break;
        }

        if (fragment != null) {
            fragments.append(position, fragment);
        }
        return fragment;
    }

    public Fragment getFragment(int position) {
        // This is null until createFragment has built a fragment for that position.
        return fragments.get(position);
    }
}
