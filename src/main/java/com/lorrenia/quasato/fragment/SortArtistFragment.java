/*
 * Shows an artist list with a quick side bar of first letters. The presenter is created lazily
 * from the "url" argument and passes results to showFollowers. showFollowers sorts the artists,
 * marks the first artist of each letter run to show its tag, records each letter's first index and
 * hands the letters to the side bar. Touching a side bar letter shows a tip and scrolls to that
 * letter's first artist; the "!" letter is drawn with icon_artist_hot_label drawables in both the
 * side bar and the tip. The loading, empty and error callbacks switch between the content and
 * empty views.
 */
package com.lorrenia.quasato.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.ArtistAdapter;
import com.lorrenia.quasato.bean.ArtistListResponse;
import com.lorrenia.quasato.contract.FollowContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.presenter.ArtistListPresenter;
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarTipsView;
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarTouchListener;
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortArtistFragment extends DataLoadFragment implements FollowContract.FollowView2, QuickSideBarTouchListener {

    private FollowContract.FollowPresenter presenter;
    private ArtistAdapter adapter;
    /**
     * Maps each first letter to the index of its first artist in the sorted list; cleared and
     * rebuilt on every non-empty showFollowers.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * Side bar icons keyed by letter; only "!" is put.
     */
    private HashMap<String, Integer> tipIcons = new HashMap<>();

    @BindView(R.id.quickSideBarTipsView)
    QuickSideBarTipsView quickSideBarTipsView;
    @BindView(R.id.quickSideBarView)
    QuickSideBarView quickSideBarView;
    @BindView(R.id.recycler_view)
    XRecyclerView recyclerView;
    @BindView(R.id.content)
    View contentView;
    @BindView(R.id.empty_view)
    View emptyView;

    @Override
    public PageLoadListener getPageListener() {
        return getPresenter();
    }

    @OnClick(R.id.re_connect)
    public void reConnect() {
        // The re_connect click calls follow, creating the presenter first if needed.
        getPresenter().follow();
    }

    public static SortArtistFragment newInstance(String url) {
        Bundle data = new Bundle();
        data.putString("url", url);
        SortArtistFragment fragment = new SortArtistFragment();
        fragment.setArguments(data);
        return fragment;
    }


    /**
     * Builds the presenter on the first call, so getArguments() must hold the "url" from
     * newInstance by then; later calls reuse it.
     */
    public FollowContract.FollowPresenter getPresenter() {
        if (presenter == null) {
            String url = getArguments().getString("url");
            presenter = new ArtistListPresenter(this, url);
        }
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sort_artist, container, false);
        ButterKnife.bind(this, rootView);
        // Runs after ButterKnife.bind because it writes to the bound side bar and tips views.
        initTipBitmaps();
        return rootView;
    }

    private void initTipBitmaps() {
        tipIcons.put("!", R.drawable.icon_artist_hot_label_no_border);
        quickSideBarView.setLetterIcons(tipIcons);
        // The cast needs the resource to load as a BitmapDrawable, otherwise a ClassCastException
        // is thrown.
        BitmapDrawable drawable = (BitmapDrawable) ResourceUtils.getDrawable(R.drawable.icon_artist_hot_label_102);
        Map<String, Bitmap> tipBitmaps = new HashMap<>();
        tipBitmaps.put("!", drawable.getBitmap());
        quickSideBarTipsView.setReplaceBitmap(tipBitmaps);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    @Override
    public void onStop() {
        // Reads the field instead of calling getPresenter, so stopping never creates a presenter.
        if (presenter != null) {
            presenter.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initRecyclerView() {
        adapter = new ArtistAdapter(getContext());
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        // Loading more starts off; showFollowState later turns it on or off.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (getPresenter() != null) {
                    // A pull refresh calls setFollowing(true) on the presenter rather than a list
                    // refresh.
                    getPresenter().setFollowing(true);
                }
            }

            @Override
            public void onLoadMore() {
                getPresenter().loadMoreList();
            }
        });
    }


    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        // A letter with no recorded position only updates the tip. Example: if "B" first appears
        // at index 2, adapter position 3 is scrolled to the top with zero offset.
        if (letterPositions.containsKey(letter)) {
            // +1 skips the list header
            int listPosition = letterPositions.get(letter) + 1;
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(listPosition, 0);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // INVISIBLE rather than GONE keeps the tips view's layout space.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        recyclerView.setRefreshing(true);
    }

    @Override
    public void showEmpty() {
        // Only stops the refresh indicator; the empty and content views keep their state.
        recyclerView.refreshComplete();
    }

    @Override
    public void showFollowState(boolean more) {
        recyclerView.setLoadingMoreEnabled(more);
    }

    @Override
    public void showFollowers(List<ArtistListResponse.Artist> dataList) {
        // An empty or null result shows the empty view and leaves the previous adapter items and
        // letter index in place.
        if (dataList == null || dataList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Sorting must come first, because buildLetterIndex records indices in sorted order
            // and the adapter receives the same sorted list.
            sortData(dataList);
            buildLetterIndex(dataList);
            adapter.setItems(dataList);
        }
    }

    private void sortData(List<ArtistListResponse.Artist> dataList) {
        if (dataList != null && dataList.size() > 0) {
            // Sorts in place by the Artist natural ordering, so the caller's list is reordered.
            Collections.sort(dataList);
        }
    }

    private void buildLetterIndex(List<ArtistListResponse.Artist> dataList) {
        letterPositions.clear();
        ArrayList<String> customLetters = new ArrayList<>();
        String lastTag = null;
        for (int i = 0; i < dataList.size(); i++) {
            ArtistListResponse.Artist item = dataList.get(i);
            String firstLetter = item.getFirstLetter();
            // Tags compare letters ignoring case while index keys are case-sensitive, so "A" then
            // "a" shows one tag but yields two side bar letters. Example: first letters A, A, B
            // give showTag true, false, true, positions A=0 and B=2, and side bar letters [A, B].
            if (lastTag != null && lastTag.equalsIgnoreCase(firstLetter)) {
                item.showTag = false;
            } else {
                item.showTag = true;
                lastTag = firstLetter;
            }
            if (!letterPositions.containsKey(firstLetter)) {
                letterPositions.put(firstLetter, i);
                customLetters.add(firstLetter);
            }
        }
        quickSideBarView.setLetters(customLetters);
    }

    @Override
    public void showMessage(String errMsg) {
        // The error message is ignored; the empty view replaces the content.
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
    }
}
