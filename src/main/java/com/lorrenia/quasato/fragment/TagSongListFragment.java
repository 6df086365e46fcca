/*
 * Shows the songs for one tag in a pull-to-refresh list, built like the singer list but with
 * ArtistSongsAdapter2. newInstance stores the from value and the tag id as arguments for onCreate
 * to read. The presenter comes from setPresenter and also acts as the page listener. Item and sing
 * clicks open the song detail or the sing menu. They log a tag_result event only when
 * TagSongListActivity.hasFromFlag(from) holds. An empty result replaces the list with the
 * empty-songs tip.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.TagSongListActivity;
import com.lorrenia.quasato.adapter.ArtistSongsAdapter2;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;

import java.util.List;
import java.util.Map;

public class TagSongListFragment extends BasePullRecyclerViewFragment<ArtistSongs.SongListBean> implements LogParams {
    private ArtistSongsAdapter2 adapter;
    private ListContract.ListPresenter presenter;

    /**
     * Sent as tag_id with each click event.
     */
    private String tagId;
    /**
     * Passed to openSongDetailFrom and tested by hasFromFlag before logging.
     */
    private int from;

    public static TagSongListFragment newInstance(int from, String tagId) {
        TagSongListFragment fragment = new TagSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putString("tagId", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tagId stays null and from stays 0.
        Bundle arg = getArguments();
        if (arg != null) {
            from = arg.getInt("from");
            tagId = arg.getString("tagId");
        }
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
        // The same object as getPresenter, and null until setPresenter runs.
        return presenter;
    }

    @Override
    protected void initViews() {
        // Unlike the singer list, this adapter is given no page or source.
        adapter = new ArtistSongsAdapter2(getContext(), new ArtistSongsAdapter2.SongListListener() {
            @Override
            public void onItemClick(ArtistSongs.SongListBean item, int pos) {
                ActivityJumpUtil.openSongDetailFrom(getContext(), item.title, item.id,
                        from);
                if (TagSongListActivity.hasFromFlag(from)) {
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("song_id", item.id);
                    map.put("tag_id", tagId);
                    map.put("p_page", item.getPage());
                    map.put("pos", item.getPos());
                    EventLogger.getInstance().trackEvent("tag_result", "item_song", null, map);
                }
            }

            @Override
            public void onSingClick(ArtistSongs.SongListBean item, int pos) {
                // Passes this fragment, which implements LogParams, to the sing menu.
                RecordingActions.showSongMenuNoTag(getContext(), item, pos, TagSongListFragment.this);
                if (TagSongListActivity.hasFromFlag(from)) {
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("song_id", item.id);
                    map.put("tag_id", tagId);
                    map.put("p_page", item.getPage());
                    map.put("pos", item.getPos());
                    EventLogger.getInstance().trackEvent("tag_result", "item_song_sing", null, map);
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
        // Runs after super.showList, so the count reflects the new data. Unlike the singer list,
        // no event is logged for an empty tag.
        if (getAdapter() != null && getAdapter().getItemCount() == 0) {
            tvMessage1.setVisibility(View.GONE);
            tvMessage2.setVisibility(View.VISIBLE);
            tvMessage2.setText(R.string.singer_songs_empty_tip);
            layoutRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPage() {
        // Read from RecorderServiceManager on every call.
        return RecorderServiceManager.getRecorderPage();
    }

    @Override
    public String getSource() {
        return RecorderServiceManager.getRecorderSource();
    }
}
