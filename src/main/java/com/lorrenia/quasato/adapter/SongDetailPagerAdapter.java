/*
 * Supplies the three tabs of a song detail screen: daily charts, total charts and collab charts.
 * Each tab is a fragment paired with a new SongDetailPresenter, which gets the song id and the tab
 * index 0, 1 or 2. In right-to-left layouts, getItem and getPageTitle mirror the position, so the
 * collab tab comes first. Only the collab presenter is kept, so setSong reaches that tab alone and
 * does nothing until it has been created.
 */
package com.lorrenia.quasato.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.BasePullRecyclerViewFragment;
import com.lorrenia.quasato.fragment.SongDetailCollabFragment;
import com.lorrenia.quasato.fragment.SongDetailDailyChartsFragment;
import com.lorrenia.quasato.fragment.SongDetailHotChartsFragment;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.presenter.SongDetailPresenter;

public class SongDetailPagerAdapter extends FragmentPagerAdapter {
    /**
     * For get song detail by song id
     */
    private String songId;

    /**
     * Presenter of the collab tab, the only one that receives song updates
     */
    private SongDetailPresenter presenter = null;

    public SongDetailPagerAdapter(FragmentManager fm, String songId) {
        super(fm);
        this.songId = songId;
    }

    @Override
    public Fragment getItem(int position) {
        // Mirrors the index for right-to-left layouts: 0 becomes 2, 2 becomes 0, and 1 is
        // unchanged. getPageTitle applies the same mapping, so each title matches its page.
        if (ResourceUtils.isRtl()) position = 2 - position;
        BasePullRecyclerViewFragment currentFragment = null;
        // Each call builds a new fragment and a new presenter. Only the daily tab receives the
        // song id through newInstance. An index outside 0 to 2 returns null, and getCount keeps
        // that index from being requested.
        switch (position) {
            case 0: {
                SongDetailDailyChartsFragment dailyChartsFragment = SongDetailDailyChartsFragment.newInstance(songId);
                currentFragment = dailyChartsFragment;
                SongDetailPresenter dailyPresenter = new SongDetailPresenter(songId, 0, dailyChartsFragment);
                dailyChartsFragment.setPresenter(dailyPresenter);
                break;
            }
            case 1: {
                SongDetailHotChartsFragment hotChartsFragment = SongDetailHotChartsFragment.newInstance();
                currentFragment = hotChartsFragment;
                SongDetailPresenter hotPresenter = new SongDetailPresenter(songId, 1, hotChartsFragment);
                hotChartsFragment.setPresenter(hotPresenter);
                break;
            }
            case 2: {
                SongDetailCollabFragment collabFragment = SongDetailCollabFragment.newInstance();
                currentFragment = collabFragment;
                // The stored presenter is overwritten whenever the collab page is created again,
                // so setSong targets the newest one.
                presenter = new SongDetailPresenter(songId, 2, collabFragment);
                collabFragment.setPresenter(presenter);
                break;
            }
        }
        return currentFragment;
    }

    /**
     * Forwards the song only to the collab tab's presenter. A call made before that tab exists is
     * dropped.
     */
    public void setSong(SongBean songBean) {
        if (presenter != null) {
            presenter.setSong(songBean);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no page keeps its position after
        // notifyDataSetChanged. Each page's item is therefore destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = "";
        if (ResourceUtils.isRtl()) position = 2 - position;
        switch (position) {
            case 0:
                pageTitle = ResourceUtils.getString(R.string.sing_tab_Daily_recording);
                break;
            case 1:
                pageTitle = ResourceUtils.getString(R.string.sing_tab_total_charts);
                break;
            case 2:
                pageTitle = ResourceUtils.getString(R.string.sing_tab_collab_charts);
                break;
        }
        return pageTitle;
    }
}
