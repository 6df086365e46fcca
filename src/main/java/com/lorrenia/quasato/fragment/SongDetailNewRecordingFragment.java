/*
 * Shows the newest recordings of a song detail page in the base pull-to-refresh list and reports
 * to a host that must implement RankDetailListener. Recording and avatar taps go to the host,
 * tagged with the "song_detail:new" log source. The list loads on the first visible load, and
 * every visit reports tab 2 to the host.
 */
package com.lorrenia.quasato.fragment;

import android.content.Context;
import android.view.View;

import butterknife.BindDimen;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.SongDetailRecordingAdapter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.player.PlayExtras;

import java.util.List;

public class SongDetailNewRecordingFragment extends BasePullRecyclerViewFragment<Object> {

    private SongDetailRecordingAdapter adapter;
    private ListContract.ListPresenter presenter;
    private RankDetailListener listener;

    @BindDimen(R.dimen.margin_100)
    int margin100;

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
        // Hides the star and first message, pads the second message and hides the refresh layout
        // in the shared empty view.
        ivStarIcon.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setPadding(0, 0, 0, margin100);
        tvMessage2.setText(R.string.song_detail_empty_tips);
        layoutRefresh.setVisibility(View.GONE);

        adapter = new SongDetailRecordingAdapter(getContext());
        adapter.setListener(new SongDetailRecordingAdapter.RecordingListener() {
            @Override
            public void onRecordingClick(List<Recordings> mediaBeanList, Recordings item, int pos) {
                if (listener != null) {
                    // The log entry repeats this tab's source for both page and source, with the
                    // tapped position.
                    listener.onRecordingPlay(mediaBeanList, item, PlayExtras.createFromLog(LogRecordBean.obtain(getLogSource(), getLogSource(), pos)), pos);
                }
            }

            @Override
            public void onAvatarClick(String userId) {
                if (listener != null) {
                    listener.onCategorySelected(userId);
                }
            }
        });
    }

    private String getLogSource() {
        return "song_detail:new";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without RankDetailListener throws, so the callbacks below can rely
        // on it.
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
    public void onVisibleLoad(boolean isFirstPrime) {
        super.onVisibleLoad(isFirstPrime);
        // The list is requested only on the first visible load, and only when a presenter is
        // present.
        if (isFirstPrime && getPresenter() != null) {
            getPresenter().refreshList();
        }

        // Unlike the other tabs, this one only reports tab 2 and does not call the host's
        // onRefresh.
        listener.onTabChanged(2);
    }

}
