/*
 * Shows the daily chart tab of a song detail page. The song id comes from the fragment arguments,
 * and the host must be a RankDetailListener that can also be cast to SingSongDetailActivity. Data
 * arrives through appendList, where the first element is the current user's RankDetail. It is
 * cached and passed to the host with the value 6, then passed again each time the tab becomes
 * visible. Adapter callbacks forward plays and user taps to the host, open a friends ranking for
 * the song, or show a dialog with the daily rules.
 */
package com.lorrenia.quasato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindDimen;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.adapter.HotChartsAdapter;
import com.lorrenia.quasato.bean.RankDetail;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.magicad.MagicAdManager;
import com.lorrenia.quasato.player.PlayExtras;
import com.lorrenia.quasato.sing.activity.FriendsRankActivity;

import java.util.List;

public class SongDetailDailyChartsFragment extends BasePullRecyclerViewFragment<Object> {
    private HotChartsAdapter adapter;
    private ListContract.ListPresenter presenter;
    private RankDetailListener listener;
    private SingSongDetailActivity songActivity;
    private RankDetail rankDetail;

    @BindDimen(R.dimen.margin_100)
    int margin100;

    /**
     * Read from the fragment arguments set by newInstance, so it survives recreation by the system.
     */
    private String songId;

    /**
     * Ads are prefetched whenever an instance is constructed, including when the system recreates
     * the fragment.
     */
    public SongDetailDailyChartsFragment() {
        MagicAdManager.getInstance().prefetchAds(ResourceUtils.getInteger(R.integer.mid_song_detail));
    }

    public static SongDetailDailyChartsFragment newInstance(String id) {
        SongDetailDailyChartsFragment fragment = new SongDetailDailyChartsFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onAttach.
        args.putString("songId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected ListContract.ListPresenter getPresenter() {
        return presenter;
    }

    @Override
    public PageLoadListener getPageListener() {
        return presenter;
    }

    @Override
    protected void initViews() {
        ivStarIcon.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        // Padding goes on the second message rather than the whole empty view. The refresh layout
        // is hidden because this tab offers no empty-state action.
        tvMessage2.setPadding(0, 0, 0, margin100);
        tvMessage2.setText(R.string.song_detail_empty_tips);
        layoutRefresh.setVisibility(View.GONE);

        adapter = new HotChartsAdapter(getContext());
        adapter.setListener(new HotChartsAdapter.HotChartsListener() {
            @Override
            public void onRecordingClick(List<Recordings> mediaBeanList, Recordings item, int pos) {
                if (listener != null) {
                    listener.onRecordingPlay(mediaBeanList, item, PlayExtras.createFromLog(LogRecordBean.obtain(getLogSource(), getLogSource(), pos)), pos);
                }
            }

            @Override
            public void onUserClick(String userId) {
                if (listener != null) {
                    listener.onCategorySelected(userId);
                }
            }

            @Override
            public void onMoreClick() {
                // Sends the host activity's songBean and the argument song id to the friends
                // ranking screen, relying on songActivity set in onAttach.
                Intent intent = new Intent(getActivity(), FriendsRankActivity.class);
                intent.putExtra("songBean", songActivity.songBean);
                intent.putExtra("songId", songId);
                startActivity(intent);
            }

            @Override
            public void onRankDailyClick() {
                EventLogger.getInstance().trackClick("song_detail", "daily_rules", StateManager.getInstance().getSourceName(), null);
                AlertDialog alertDialog =
                        com.lorrenia.quasato.general.dialog.AlertDialogs.showMessageDialog(getActivity(),
                                ResourceUtils.getString(R.string.sing_title_daily),
                                ResourceUtils.getString(R.string.sing_tip_daily),
                                ResourceUtils.getString(R.string.OK),
                                (dialog, which) -> dialog.dismiss());

                // The dialog is shown only if it was created and the activity is still alive, so
                // nothing is shown over a finishing or destroyed activity.
                if (alertDialog != null && !ActivityUtils.isActivityDead(getActivity())) {
                    alertDialog.show();
                }
            }
        });
    }

    private String getLogSource() {
        return "song_detail:top";
    }

    public void setPresenter(ListContract.ListPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read on attach, before any view or callback needs songId.
        if (getArguments() != null) {
            songId = getArguments().getString("songId");
        }
        if (context instanceof RankDetailListener) {
            listener = (RankDetailListener) context;
            // The same host is kept as SingSongDetailActivity so onMoreClick can read its
            // songBean.
            songActivity = (SingSongDetailActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void showList(List<Object> dataList) {
        super.showList(dataList);
    }

    @Override
    public void appendList(List<Object> list) {
        // The first element carries the rank detail of the current user.
        if (list != null && list.size() > 0) {
            // Unlike showList, this override does not pass the list to the base class. It only
            // casts element 0 to RankDetail, caches it and reports it with tab 1 and the value 6.
            if (list.get(0) != null) {
                rankDetail = (RankDetail) list.get(0);
                listener.onTabChanged(1);
                listener.onRankSelected(rankDetail, 6);
            }
        }
    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        super.onVisibleLoad(isFirstPrime);
        // The list is requested only on the first visible load.
        if (isFirstPrime && getPresenter() != null) {
            getPresenter().refreshList();
        }

        listener.onRefresh();
        // Replays the cached rank each time the tab becomes visible, so the host shows this tab's
        // rank after switching. It is null until appendList has received a first element.
        if (rankDetail != null) {
            listener.onTabChanged(1);
            listener.onRankSelected(rankDetail, 6);
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
