/*
 * Shows one singer's songs in a pull-to-refresh list and logs analytics for taps. newInstance
 * stores the from value and the singer id as arguments, and onCreate reads them back. The
 * presenter arrives through setPresenter and serves as both presenter and page listener. initViews
 * builds the adapter with click callbacks that open the song detail or the sing menu, then log
 * events chosen by the hasFlag checks on from. showList swaps in an empty-state message when no
 * songs remain.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.activity.SingerSongListActivity;
import com.lorrenia.quasato.adapter.ArtistSongsAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingerSongListFragment extends BasePullRecyclerViewFragment<ArtistSongs.SongListBean> implements LogParams {
    private ArtistSongsAdapter adapter;
    private ListContract.ListPresenter presenter;

    /**
     * Passed to openSongDetailFrom and tested by SingerSongListActivity's hasFlag methods to
     * choose which events to log.
     */
    private int from;
    /**
     * Sent as artist_id with click events and as the label of the no-song event.
     */
    private String singerId;

    public static SingerSongListFragment newInstance(int from, String singerId) {
        SingerSongListFragment fragment = new SingerSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putString("singerId", singerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, from stays 0 and singerId stays null.
        Bundle arg = getArguments();
        if (arg != null) {
            from = arg.getInt("from");
            singerId = arg.getString("singerId");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart, so the base class's onStart still sees the earlier value of
        // autoLoad.
        autoLoad = false;
    }

    @Override
    protected com.lorrenia.quasato.general.adapter.BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected ListContract.ListPresenter getPresenter() {
        return presenter;
    }

    @Override
    public PageLoadListener getPageListener() {
        // Null until setPresenter is called.
        return presenter;
    }

    @Override
    protected void initViews() {
        // getPage and getSource are read once here and passed to the adapter.
        adapter = new ArtistSongsAdapter(getContext(), getPage(), getSource(), new ArtistSongsAdapter.SongActionListener() {
            @Override
            public void onItemClick(ArtistSongs.SongListBean item, int pos) {
                ActivityJumpUtil.openSongDetailFrom(getContext(), item.title, item.id, from);
                // Each flag is tested on its own, so one click can log events under several flags.
                if (SingerSongListActivity.hasFlag1(from)) {
                    Map<String, Object> paramsMap = new ArrayMap<>();
                    paramsMap.put("song_id", item.id);
                    paramsMap.put("artist_id", singerId);
                    paramsMap.put("p_page", item.getPage());
                    paramsMap.put("pos", item.getPos());
                    // The map carries the song id, singer id and the item's page and position, and
                    // null is passed as the third argument.
                    EventLogger.getInstance().trackEvent("artist_result", "item_song", null, paramsMap);

                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_singer_song", "singer_song_detail");
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success", "singer_song_detail");

                }
                if (SingerSongListActivity.hasFlag2(from)) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_recommend");
                }
                if (SingerSongListActivity.hasFlag4(from)) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_suggest_word");
                }
            }

            @Override
            public void onSingClick(ArtistSongs.SongListBean item, int pos) {
                // Passes this fragment, which implements LogParams, to the sing menu.
                RecordingActions.showSongMenuNoTag(getContext(), item, pos, SingerSongListFragment.this);
                if (SingerSongListActivity.hasFlag1(from)) {
                    Map<String, Object> paramsMap = new ArrayMap<>();
                    paramsMap.put("song_id", item.id);
                    paramsMap.put("artist_id", singerId);
                    paramsMap.put("p_page", item.getPage());
                    paramsMap.put("pos", item.getPos());
                    EventLogger.getInstance().trackEvent("artist_result", "item_song_sing", null, paramsMap);

                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_singer_song", "singer_song_sing");
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success", "singer_song_sing");
                    // Checked only inside the flag1 branch, so this event needs both checks to
                    // pass and fires only for sing clicks.
                    if (SingerSongListActivity.hasFlag8(from)) {
                        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext())
                                .logEvent("search", "search_song_success_new", "sing");

                        Map<String, Object> map = new HashMap<>();
                        map.put("label", "sing");
                        EventLogger.getInstance()
                                .trackEvent("search_result", "search_song_success_new", null, map);
                    }
                }
                if (SingerSongListActivity.hasFlag2(from)) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_recommend");
                }
                if (SingerSongListActivity.hasFlag4(from)) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_suggest_word");
                }
            }
        });
    }

    public void setPresenter(ListContract.ListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showList(List<ArtistSongs.SongListBean> dataList) {
        super.showList(dataList);
        // Checked after super.showList has applied the data, so the count reflects the list just
        // shown. An empty result hides the first message and the refresh layout and shows the
        // empty-songs tip.
        if (getAdapter() != null && getAdapter().getItemCount() == 0) {
            tvMessage1.setVisibility(View.GONE);
            tvMessage2.setVisibility(View.VISIBLE);
            tvMessage2.setText(R.string.singer_songs_empty_tip);
            layoutRefresh.setVisibility(View.GONE);
            if (SingerSongListActivity.hasFlag1(from)) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_singer_no_song", singerId);
            }
        }
    }

    @Override
    public String getPage() {
        // Delegates to RecorderServiceManager on every call, so nothing is stored in this
        // fragment.
        return RecorderServiceManager.getRecorderPage();
    }

    @Override
    public String getSource() {
        return RecorderServiceManager.getRecorderSource();
    }
}
