/*
 * Shows the hot chart tab of a song detail page and reports to a host that must implement
 * RankDetailListener. Data arrives through appendList, whose first element is cached as the
 * current user's RankDetail and passed to the host with the value 7. The cached rank is passed
 * again on each visible load. Adapter callbacks forward plays and user taps to the host or show a
 * dialog explaining the total ranking. Log entries use the same "song_detail:top" source as the
 * daily tab.
 */
package com.lorrenia.quasato.fragment;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindDimen;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.HotChartsAdapter;
import com.lorrenia.quasato.bean.RankDetail;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.magicad.MagicAdManager;
import com.lorrenia.quasato.player.PlayExtras;

import java.util.List;

public class SongDetailHotChartsFragment extends BasePullRecyclerViewFragment<Object> {
    private HotChartsAdapter adapter;
    private ListContract.ListPresenter presenter;
    private RankDetailListener listener;
    private RankDetail rankDetail;

    @BindDimen(R.dimen.margin_100)
    int margin100;

    /**
     * Ads are prefetched on every construction, including system recreation through newInstance or
     * the default constructor.
     */
    public SongDetailHotChartsFragment() {
        MagicAdManager.getInstance().prefetchAds(ResourceUtils.getInteger(R.integer.mid_song_detail));
    }

    public static SongDetailHotChartsFragment newInstance() {
        return new SongDetailHotChartsFragment();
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
        // Pads the second message and hides the refresh layout, since this tab has no empty-state
        // action.
        tvMessage2.setPadding(0, 0, 0, margin100);
        tvMessage2.setText(R.string.song_detail_empty_tips);
        layoutRefresh.setVisibility(View.GONE);

        adapter = new HotChartsAdapter(getContext());
        adapter.setListener(new HotChartsAdapter.HotChartsListener() {
            @Override
            public void onRecordingClick(List<Recordings> mediaBeanList, Recordings item, int pos) {
                if (listener != null) {
                    // Plays go to the host along with the list, item and position, tagged with
                    // this tab's log source and the position.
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

            }

            @Override
            public void onRankDailyClick() {
                // Uses the hot title with the total-ranking tip, unlike the daily tab's dialog.
                AlertDialog alertDialog =
                        com.lorrenia.quasato.general.dialog.AlertDialogs.showMessageDialog(getActivity(),
                                ResourceUtils.getString(R.string.sing_title_hot),
                                ResourceUtils.getString(R.string.sing_tip_total),
                                ResourceUtils.getString(R.string.OK),
                                (dialog, which) -> dialog.dismiss());

                // The dialog is shown only while the activity is alive.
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
        // A host without RankDetailListener makes attach throw at once.
        if (context instanceof RankDetailListener) {
            listener = (RankDetailListener) context;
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
            // Element 0 is cast to RankDetail and reported with tab 1 and the value 7. The list
            // itself is not passed to the base class.
            if (list.get(0) != null) {
                rankDetail = (RankDetail) list.get(0);
                listener.onTabChanged(1);
                listener.onRankSelected(rankDetail, 7);
            }
        }
    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        super.onVisibleLoad(isFirstPrime);
        // The list is loaded only on the first visible load.
        if (isFirstPrime && getPresenter() != null) {
            getPresenter().refreshList();
        }

        listener.onRefresh();
        // Replays the cached rank on each visit so the host shows this tab's rank again. Nothing
        // is sent before appendList has run.
        if (rankDetail != null) {
            listener.onTabChanged(1);
            listener.onRankSelected(rankDetail, 7);
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
