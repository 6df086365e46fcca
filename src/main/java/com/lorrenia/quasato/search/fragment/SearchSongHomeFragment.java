/*
 * Shows the song results of one search in a scrolling list and reports user actions to the hosting
 * activity. newInstance packs the keyword, source and search type into the arguments, and onCreate
 * unpacks them. onViewCreated builds the list and its adapter, plus a header that holds a
 * suggestion label, a feedback row and a section title, all hidden at first. The presenter is
 * supplied through setPresenter and starts searching in onVisibleLoad the first time the page
 * becomes visible; it then drives the screen through the SearchView callbacks. Clicks go to the
 * SearchActionListener that onAttach requires the host context to implement.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.adapter.SearchSongHomeAdapter;

import java.util.List;

/**
 * 搜索歌曲Fragment
 */
public class SearchSongHomeFragment extends DataLoadFragment implements LogParams, SearchContract.SearchView<List<SearchSong>>{
    @BindView(R.id.listView) XRecyclerView listView;
    @BindView(R.id.progressBar) View progressBar;
    @BindView(R.id.view_empty_view) View resultEmptyView;
    /**
     * Height given to the section title row inside the list header.
     */
    @BindDimen(R.dimen.search_section_header_height) int mSectionHeaderHeight;
    @BindView(R.id.view_empty_layout) View layoutEmpty;
    @BindView(R.id.tv_line_1) TextView tvMessage1;
    @BindView(R.id.tv_tips) TextView tvMessage2;
    @BindView(R.id.tv_empty_content) TextView tvMessage;
    @BindView(R.id.tv_empty_hint) TextView tvName;

    private SearchActionListener searchListener;
    private SearchContract.SearchPresenter presenter;
    private SearchSongHomeAdapter songAdapter;
    private View suggestLabelView;
    private TextView suggestTextView;
    /**
     * Null until showError supplies a suggestion; while it is non-empty, every song clicked is
     * flagged with setWithSuggest(true).
     */
    private String suggestWord;
    private View feedbackView;
    private TextView feedbackTextView;
    private TextView sectionHeaderView;

    private String keyword;
    private int source;
    /**
     * Read from the arguments under the key search_type; the value 4 turns row taps in onSongClick
     * into no-ops.
     */
    private int searchType;

    public SearchSongHomeFragment() {
    }

    /**
     * Values go through the arguments bundle so onCreate can read them again when the system
     * recreates the fragment.
     */
    public static SearchSongHomeFragment newInstance(String keyword, int source, int searchType){

        SearchSongHomeFragment fragment = new SearchSongHomeFragment();
        Bundle args = new Bundle();
        args.putString("key_word", keyword);
        args.putInt("source", source);
        args.putInt("search_type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, keyword stays null and source and searchType stay 0.
        if(getArguments() != null) {
            keyword = getArguments().getString("key_word");
            source = getArguments().getInt("source");
            searchType = getArguments().getInt("search_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The footer shows the load-more state that setLoading later ends with loadMoreComplete.
        LoadMoreView mLoadMoreView = new LoadMoreView(getContext());
        listView.setFootView(mLoadMoreView);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the page and source strings from getPage and getSource (both
        // search_result:songs), plus the keyword and search type.
        songAdapter = new SearchSongHomeAdapter(this, getPage(), getSource(), keyword, searchType, new SearchSongHomeAdapter.OnSongHomeActionListener() {
            @Override
            public void onSongClick(SearchSong song) {
                // With searchType 4 a row tap does nothing; the sing action below has no such
                // check and always logs and forwards.
                if (searchType != 4) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_song_tab_song", "song_detail");
                    // Flags the song when a suggestion is on screen: after showError("abc"),
                    // suggestWord is non-empty, so the flag is true.
                    song.setWithSuggest(!TextUtils.isEmpty(suggestWord));
                    searchListener.onSongClick(song);
                }
            }

            @Override
            public void onSongSingClick(SearchSong song) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_song_tab_song", "song_sing");
                song.setWithSuggest(!TextUtils.isEmpty(suggestWord));
                searchListener.onSongFollow(song);
            }

            @Override
            public void onFeedbackClick() {
                searchListener.onClearHistory();
            }
        });
        listView.setAdapter(songAdapter);
        // Pull-to-refresh is off, so only onLoadMore fires; it asks the presenter for the next
        // page, which comes back through appendResult.
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreResults();
            }
        });

        LinearLayout mHeadContainer = new LinearLayout(getContext());
        mHeadContainer.setOrientation(LinearLayout.VERTICAL);

        // Header rows are sized to the full screen width so they span the list.
        int width = DeviceUtils.getScreenWidth();
        suggestLabelView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_suggest_label, listView, false);
        suggestLabelView.setVisibility(View.GONE);
        suggestTextView = (TextView) suggestLabelView.findViewById(R.id.tv_name);
        // Tapping the suggestion sends its displayed text to the host's onKeywordDeleteAt together
        // with the fixed value 6.
        suggestTextView.setOnClickListener(v -> searchListener.onKeywordDeleteAt(((TextView) v).getText().toString(), 6));
        mHeadContainer.addView(suggestLabelView,new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        feedbackView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_feedback, mHeadContainer, false);
        feedbackView.setVisibility(View.GONE);
        feedbackTextView = (TextView) feedbackView.findViewById(R.id.tv_click);
        // Logs a click event tagged with the current keyword, then calls the host's
        // onClearHistory, the same call that onFeedbackClick and goFeedBack make.
        feedbackTextView.setOnClickListener(v -> {
            EventLogger.getInstance().trackClick("search_result", "search_feedback", null, MapUtils.of("keyword", keyword));
            searchListener.onClearHistory();
        });
        mHeadContainer.addView(feedbackView);

        sectionHeaderView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_section_header, listView, false);
        sectionHeaderView.setVisibility(View.GONE);
        mHeadContainer.addView(sectionHeaderView, new LinearLayout.LayoutParams(width, mSectionHeaderHeight));

        // All three rows sit in one vertical container added as a single list header, so showing
        // or hiding a row never changes the number of header views.
        listView.addHeaderView(mHeadContainer);

        // Prepares the retry layout: it stays hidden until showRetry, its first line is hidden,
        // and its tip reads the network error message.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);
    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        // Only the first visible load searches; if the presenter is still null then, no search
        // runs and later visibility changes do not repeat it.
        if (isFirstPrime ) {
            if (presenter != null) {
                presenter.search(keyword);
            }
        }
    }

    @OnClick
    public void reConnect() {
        // Hides the retry layout before searching again, so the presenter's callbacks decide what
        // shows next.
        layoutEmpty.setVisibility(View.GONE);
        presenter.search(keyword);
    }

    @OnClick
    public void goFeedBack(){
        if (searchListener != null)
            searchListener.onClearHistory();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the presenter the page is going away each time the fragment stops.
        if (presenter != null) {
            presenter.onPageUnload();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive search callbacks, since the click
        // handlers call searchListener.
        if (context instanceof SearchActionListener) {
            searchListener = (SearchActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSearchFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the activity after detaching.
        searchListener = null;
        super.onDetach();
    }

    @Override
    public void showResult(List<SearchSong> data) {
        // A null or empty result hides the list and shows the empty view; otherwise the songs go
        // to the adapter's appendSongs.
        if(data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            songAdapter.appendSongs(data);
        }
    }

    @Override
    public void appendResult(List<SearchSong> data) {
        // An empty page turns off load-more so onLoadMore stops firing; the page is still passed
        // to setSongs either way.
        if (ListUtils.isEmpty(data))
            listView.setLoadingMoreEnabled(false);
        songAdapter.setSongs(data);
    }

    @Override
    public void showHotResult(List<SearchSong> data) {
        // With data, the title row shows the recommendation title, the feedback row appears and a
        // show event with the keyword is logged. With none, the list, title and feedback are
        // hidden and the empty view is shown.
        if (data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            sectionHeaderView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            resultEmptyView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            sectionHeaderView.setVisibility(View.VISIBLE);
            sectionHeaderView.setText(R.string.search_recommend_songs_title);
            songAdapter.appendSongs(data);
            EventLogger.getInstance().trackShow("search_result", "search_feedback", null, MapUtils.of("keyword", keyword));
        }
    }

    @Override
    public void showError(String suggest) {
        // Shows the given text as a suggestion in the header, keeps it in suggestWord for click
        // flags and logs an analytics event; nothing else on screen changes.
        suggestLabelView.setVisibility(View.VISIBLE);
        suggestTextView.setText(suggest);
        suggestWord = suggest;
        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_suggest_word");
    }

    @Override
    public void showEmpty() {
        // The null check covers calls that arrive while the views are not bound.
        if (resultEmptyView != null)
            resultEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetry() {
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingMore() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMore() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setLoading(boolean isError) {
        // Ignores isError and ends the list's load-more state whether the page loaded or failed.
        listView.loadMoreComplete();
    }

    /**
     * Must be called before onVisibleLoad for the first search to run; reConnect and onLoadMore
     * also need it set.
     */
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPage() {
        // getPage and getSource return the same string, which the adapter receives at
        // construction.
        return "search_result:songs";
    }

    @Override
    public String getSource() {
        return "search_result:songs";
    }
}
