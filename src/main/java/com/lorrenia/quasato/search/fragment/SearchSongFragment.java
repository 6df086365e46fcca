/*
 * Shows song search results in a list that loads more pages as you scroll, and supplies page and
 * source names for logging through LogParams. setPresenter must be called before the first visible
 * load, which starts the search. Results return through showResult, showHotResult, showError,
 * showEmpty or showRetry. These switch the list, the empty views and a header container of
 * suggestion, feedback and section rows built in onViewCreated. showError stores the suggested
 * keyword, and song clicks use it to mark the item before passing it to the hosting activity's
 * SearchActionListener.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.adapter.SearchSongAdapter;

import java.util.List;

/**
 * Activities that contain this fragment must implement the
 * {@link SearchActionListener} interface
 * to handle interaction events.
 */
public class SearchSongFragment extends DataLoadFragment implements LogParams, SearchContract.SearchView<List<Object>> {
    private SearchActionListener listener;
    @BindView(R.id.listview)
    XRecyclerView listView;
    /**
     * Created in onViewCreated with this fragment's LogParams values, the keyword and the search
     * type.
     */
    private SearchSongAdapter adapter;

    @BindView(R.id.layout_empty)
    View layoutEmpty;
    @BindView(R.id.tv_message1)
    TextView tvMessage1;
    @BindView(R.id.tv_message2)
    TextView tvMessage2;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.progress_bar)
    View progressBar;

    @BindView(R.id.layout_empty_search_result)
    View resultEmptyView;
    @BindDimen(R.dimen.length_item_search_result_retry)
    int mSectionHeaderHeight;

    @BindView(R.id.tv_message)
    TextView tvMessage;

    private TextView suggestText;
    private View suggestLabel;
    private View feedbackView;
    private TextView feedbackButton;
    private TextView sectionHeader;

    private SearchContract.SearchPresenter presenter;
    private String keyword;
    /**
     * The last suggested keyword from showError, null until one is shown. Song clicks mark the
     * item withSuggest only when this is non-empty.
     */
    private String suggestion;
    /**
     * Read without a default, so a missing source is 0.
     */
    private int source;
    private int searchType;

    public static SearchSongFragment newInstance(String keyword, int source, int searchType) {
        SearchSongFragment fragment = new SearchSongFragment();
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
        if (getArguments() != null) {
            keyword = getArguments().getString("key_word");
            source = getArguments().getInt("source");
            searchType = getArguments().getInt("search_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView, so any bound view is null until this
        // line runs.
        ButterKnife.bind(this, view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getPage and getSource both supply "search_result:songs", which the adapter receives
        // along with the keyword and the search type.
        adapter = new SearchSongAdapter(this, getPage(), getSource(), keyword, searchType, new SearchSongAdapter.OnSongActionListener() {
            @Override
            public void onSongClick(SearchSong item) {
                // When searchType is 4, a song click is dropped entirely: nothing is logged and
                // the host is not called.
                if (searchType != 4) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_song_tab_song", "song_detail");
                    // For example, after showError("abc") the suggestion is "abc", so the clicked
                    // item gets withSuggest true. Before any suggestion, it gets false.
                    item.setWithSuggest(!TextUtils.isEmpty(suggestion));
                    listener.onSongClick(item);
                }
            }

            @Override
            public void onSongSingClick(SearchSong item) {
                // A sing click is forwarded for every search type, unlike a plain song click.
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_song_tab_song", "song_sing");
                item.setWithSuggest(!TextUtils.isEmpty(suggestion));
                listener.onSongFollow(item);
            }

            @Override
            public void onFeedbackClick() {
                listener.onClearHistory();
            }
        });
        listView.setAdapter(adapter);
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
        int width = DeviceUtils.getScreenWidth();
        suggestLabel = LayoutInflater.from(getContext()).inflate(R.layout.item_search_suggest_label, listView, false);
        suggestLabel.setVisibility(View.GONE);
        suggestText = (TextView) suggestLabel.findViewById(R.id.tv_name);
        // Tapping the suggested word sends its text to the host together with the value 6.
        suggestText.setOnClickListener(v -> listener.onKeywordDeleteAt(((TextView) v).getText().toString(), 6));
        mHeadContainer.addView(suggestLabel, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Inflated against the container and then added without explicit params, so it keeps the
        // layout params from its own XML.
        feedbackView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_feedback, mHeadContainer, false);
        feedbackView.setVisibility(View.GONE);
        feedbackButton = (TextView) feedbackView.findViewById(R.id.tv_click);
        feedbackButton.setOnClickListener(v -> {
            // Logs the feedback click with the current keyword, then hands control to the host's
            // onClearHistory.
            EventLogger.getInstance().trackClick("search_result", "search_feedback", null, MapUtils.mapOf("keyword", keyword));
            listener.onClearHistory();
        });
        mHeadContainer.addView(feedbackView);

        // The section header is the last row, so it sits just above the list items.
        sectionHeader = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_section_header, listView, false);
        sectionHeader.setVisibility(View.GONE);
        mHeadContainer.addView(sectionHeader, new LinearLayout.LayoutParams(width, mSectionHeaderHeight));
        listView.addHeaderView(mHeadContainer);

        // The empty layout starts hidden, already holding the network-error text, so a later
        // showRetry only has to reveal it.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardHelper.hideKeyboard(getActivity());
            }
        });
    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        // Searches only on the first visible load and only once a presenter exists.
        if (isFirstPrime && presenter != null) {
            presenter.search(keyword);
        }
    }

    @Override
    public String getPage() {
        // The same string as getSource. The adapter receives both.
        return "search_result:songs";
    }

    @Override
    public String getSource() {
        return "search_result:songs";
    }

    @OnClick(R.id.reconnect)
    public void reConnect() {
        // Hides the retry layout and runs the same keyword search again.
        layoutEmpty.setVisibility(View.GONE);
        presenter.search(keyword);
    }

    /**
     * Bound to tv_name in the fragment layout, not to the suggestion row's tv_name, which has its
     * own click listener.
     */
    @OnClick(R.id.tv_name)
    public void goFeedBack() {
        if (listener != null) {
            listener.onClearHistory();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the presenter the page is no longer shown whenever the fragment stops.
        if (presenter != null) {
            presenter.onPageUnload();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchActionListener) {
            listener = (SearchActionListener) context;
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
        listener = null;
        super.onDetach();
    }

    @Override
    public void showResult(List<Object> data) {
        // A null or empty list hides the list and shows the empty-result view. Otherwise the
        // adapter's items are replaced.
        if (data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            adapter.setItems(data);
        }
    }

    @Override
    public void appendResult(List<Object> data) {

    }

    @Override
    public void showHotResult(List<Object> data) {
        // Empty recommendations hide the list, section header and feedback row together. Non-empty
        // ones show all three, with the recommended-songs title, and log a feedback impression on
        // each call.
        if (data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            sectionHeader.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            resultEmptyView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            sectionHeader.setVisibility(View.VISIBLE);
            sectionHeader.setText(R.string.search_recommend_songs_title);
            adapter.setItems(data);
            EventLogger.getInstance().trackShow("search_result", "search_feedback", null, MapUtils.mapOf("keyword", keyword));
        }
    }

    @Override
    public void showError(String suggest) {
        suggestLabel.setVisibility(View.VISIBLE);
        suggestText.setText(suggest);
        // Stored so later song clicks know a suggestion was on screen.
        suggestion = suggest;
        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_suggest_word");
    }

    @Override
    public void showEmpty() {
        if (resultEmptyView != null) {
            resultEmptyView.setVisibility(View.VISIBLE);
        }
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
    public void setLoading(boolean isLoading) {
        // Ignores isLoading and always closes the list's load-more state.
        listView.loadMoreComplete();
    }

    /**
     * Must be called before the fragment is first shown, otherwise onVisibleLoad finds no
     * presenter and no search runs.
     */
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }
}
