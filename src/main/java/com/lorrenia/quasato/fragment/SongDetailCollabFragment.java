/*
 * Shows the collab recordings tab of a song detail page in the base fragment's pull-to-refresh
 * list, with the presenter injected via setPresenter. The host activity must implement
 * RankDetailListener. Taps on recordings and users are forwarded to it, and each time the tab
 * becomes visible the host is told to refresh and that tab 3 is active. The empty-state button
 * opens the song menu for the presenter's song.
 */
package com.lorrenia.quasato.fragment;

import android.content.Context;
import android.view.View;

import butterknife.BindDimen;
import butterknife.OnClick;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.CollabChartsAdapter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.player.PlayExtras;
import com.lorrenia.quasato.presenter.SongDetailPresenter;
import com.lorrenia.quasato.recordingcache.RecordingActions;

import java.util.List;
import java.util.Map;

public class SongDetailCollabFragment extends BasePullRecyclerViewFragment<Object> {

    private CollabChartsAdapter adapter;
    private ListContract.ListPresenter presenter;
    private RankDetailListener listener;

    @BindDimen(R.dimen.margin_100)
    int margin100;

    public static SongDetailCollabFragment newInstance() {
        return new SongDetailCollabFragment();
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
        // Reworks the shared empty view for this tab: it hides the star and first message,
        // relabels the refresh button as a collab prompt and pads the bottom by margin_100.
        ivStarIcon.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvRefresh.setText(R.string.start_collab);
        emptyView.setPadding(0, 0, 0, margin100);
        tvMessage2.setText(R.string.song_detail_empty_tips);

        adapter = new CollabChartsAdapter(getContext());
        adapter.setListener(new CollabChartsAdapter.CollabListener() {
            @Override
            public void onRecordingClick(List<Recordings> mediaBeanList, Recordings item, int pos) {
                if (listener != null) {
                    // The log entry uses the same source string for both page and source, plus the
                    // tapped position.
                    listener.onRecordingPlay(mediaBeanList, item, PlayExtras.createFromLog(LogRecordBean.obtain(getLogSource(), getLogSource(), pos)), pos);
                }
            }

            @Override
            public void onUserClick(String userId) {
                if (listener != null) {
                    listener.onCategorySelected(userId);
                }
            }
        });
    }

    @OnClick({R.id.tv_refresh})
    public void onNoDataRefresh() {
        // Only a SongDetailPresenter exposes the song. Any other presenter, or a null song, ends
        // in an error toast instead.
        if (presenter instanceof SongDetailPresenter && ((SongDetailPresenter) presenter).getSong() != null) {
            EventLogger.getInstance().trackEvent("join", (Map) null);
            // Page and source are read from StateManager when the menu asks for them, not when
            // this object is created.
            LogParams logParams = new LogParams() {
                @Override
                public String getPage() {
                    return StateManager.getInstance().getTopPageName();
                }

                @Override
                public String getSource() {
                    return StateManager.getInstance().getSourceName();
                }
            };
            RecordingActions.showSongMenu(getContext(), ((SongDetailPresenter) presenter).getSong(), -1, logParams);
        } else {
            ToastUtils.showShort(R.string.tip_unknown_error);
        }
    }

    private String getLogSource() {
        return "song_detail:collab";
    }

    public void setPresenter(ListContract.ListPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement RankDetailListener throws at once, so the
        // callbacks can rely on the host type.
        if (context instanceof RankDetailListener) {
            listener = (RankDetailListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the adapter callbacks, which check for null, stop reaching the old
        // host.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        super.onVisibleLoad(isFirstPrime);
        // The list is loaded only on the first visible load, and later visits keep the data
        // already shown.
        if (isFirstPrime && getPresenter() != null) {
            getPresenter().refreshList();
        }

        listener.onRefresh();
        listener.onTabChanged(3);
    }

}
