/*
 * Shows artist search results for one keyword as a paged list whose data comes from a
 * SearchContract presenter supplied through setPresenter. The presenter's search runs on the first
 * visible load and when the retry message is tapped. Load-more asks the presenter for the next
 * page. The presenter calls back through showResult, appendResult, showHotResult, showError and
 * the other view methods to toggle the list, empty, retry and suggestion views. A header container
 * above the rows holds a suggestion label, a no-content notice and a section title, all hidden
 * until showError or showHotResult reveals them. Row taps are routed to the host activity's
 * SearchActionListener.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.adapter.SearchHomeSingerAdapter;
import com.lorrenia.quasato.search.adapter.SearchResultAdapter2;

import java.util.List;

/**
 * Acts as the view side of SearchContract for artist lists; it keeps no result data itself and
 * leaves the rows to SearchHomeSingerAdapter.
 */
public class SearchHomeSingerFragment extends DataLoadFragment implements SearchContract.SearchView<List<SearchArtist>> {
    private SearchHomeSingerAdapter adapter;
    @BindView(R.id.list)
    XRecyclerView listView;
    @BindView(R.id.layout_empty)
    View layoutEmpty;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_message1)
    TextView tvMessage1;
    @BindView(R.id.tv_message2)
    TextView tvMessage2;
    @BindView(R.id.view_result_empty)
    View resultEmptyView;
    private String keyword;
    private TextView suggestText;
    private View suggestView;
    private View noContentView;
    private TextView sectionHeaderView;
    /**
     * Not created here. setPresenter must run before the first visible load, or no search starts;
     * onLoadMore and reConnect call it directly.
     */
    private SearchContract.SearchPresenter presenter;
    private SearchActionListener listener;
    @BindDimen(R.dimen.height_no_content)
    int mNoContentHeight;
    @BindDimen(R.dimen.height_section_header)
    int mSectionHeaderHeight;
    @BindView(R.id.layout_progress)
    View progressBar;
    private int source;
    private int searchType;
    @BindView(R.id.tv_name)
    TextView tvName;

    /**
     * Stores the keyword under "key_word", the key onCreate reads back.
     */
    public static SearchHomeSingerFragment newInstance(String keyword, int source, int searchType) {
        SearchHomeSingerFragment fragment = new SearchHomeSingerFragment();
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
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        // Views are bound here, so the BindView and BindDimen fields are ready by the time
        // onViewCreated runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (ActivityUtils.isContextDead(getContext())) {
            LoadMoreView loadView = new LoadMoreView(getContext());
            listView.setFootView(loadView);
        }

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows flagged isArtist open the artist page; other rows are logged as users and sent to
        // onArtistFollow. The clear callback checks for a detached listener.
        adapter = new SearchHomeSingerAdapter(this, keyword, new SearchResultAdapter2.Listener<SearchArtist>() {
            @Override
            public void onAdd(SearchArtist item) {
                if (item.isArtist) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_singer_tab_singer");
                    listener.onArtistClick(item);
                } else {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_singer_tab_user");
                    listener.onArtistFollow(item);
                }
            }

            @Override
            public void onClear() {
                if (listener != null) {
                    listener.onClearHistory();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setPullRefreshEnabled(false);
        // Paging starts enabled; appendResult switches it off once the presenter returns an empty
        // page.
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

        // Builds one vertical header holding three views that all start hidden: the suggestion
        // label, the no-content notice and the section title. Each is as wide as the screen, and
        // the last two take fixed heights from dimens.
        LinearLayout mHeadContainer = new LinearLayout(getContext());
        mHeadContainer.setOrientation(LinearLayout.VERTICAL);
        int width = DeviceUtils.getScreenWidth();
        suggestView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_suggest_label, listView, false);
        suggestView.setVisibility(View.GONE);
        suggestText = (TextView) suggestView.findViewById(R.id.tv_name);
        // Tapping the suggestion passes its displayed text and the value 6 to onKeywordDeleteAt.
        suggestText.setOnClickListener(v -> listener.onKeywordDeleteAt(((TextView) v).getText().toString(), 6));
        mHeadContainer.addView(suggestView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        noContentView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result_no_content, listView, false);
        noContentView.setVisibility(View.GONE);
        mHeadContainer.addView(noContentView, new LinearLayout.LayoutParams(width, mNoContentHeight));
        sectionHeaderView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_section_header, listView, false);
        sectionHeaderView.setVisibility(View.GONE);
        mHeadContainer.addView(sectionHeaderView, new LinearLayout.LayoutParams(width, mSectionHeaderHeight));
        listView.addHeaderView(mHeadContainer);
        // The retry layout starts hidden. Its first message is always hidden, and the second shows
        // the network error text and is the tap target bound to reConnect.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the presenter the page is unloading whenever the fragment stops, if a presenter
        // has been set.
        if (presenter != null) {
            presenter.onPageUnload();
        }
    }

    @OnClick(R.id.tv_message2)
    public void reConnect() {
        // Hides the retry layout, then reruns the search with the same keyword.
        layoutEmpty.setVisibility(View.GONE);
        presenter.search(keyword);
    }

    @OnClick(R.id.tv_feedback)
    public void goFeedBack() {
        if (listener != null) {
            listener.onClearHistory();
        }
    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        // Only the first visible load starts a search, and only if a presenter is already set.
        if (isFirstPrime && presenter != null) {
            presenter.search(keyword);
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
    public void showResult(List<SearchArtist> data) {
        // A null or empty page hides the list and shows the empty result view; otherwise the rows
        // are appended to the adapter.
        if (data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            adapter.appendArtists(data);
        }
    }

    @Override
    public void appendResult(List<SearchArtist> data) {
        // An empty page turns load-more off for good; the list is still passed to setArtists
        // afterwards.
        if (ListUtils.isEmpty(data)) {
            listView.setLoadingMoreEnabled(false);
        }
        adapter.setArtists(data);
    }

    @Override
    public void showHotResult(List<SearchArtist> data) {
        // For hot results, the no-content notice is shown above a "recommended artists" title,
        // followed by the rows.
        if (data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
            sectionHeaderView.setVisibility(View.GONE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            sectionHeaderView.setVisibility(View.VISIBLE);
            sectionHeaderView.setText(R.string.search_recommend_artists_title);
            adapter.appendArtists(data);
        }
    }

    @Override
    public void showError(String suggest) {
        // The argument is the suggested keyword. It is logged as a shown suggestion and placed in
        // the header label that onKeywordDeleteAt reads when tapped.
        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_suggest_word");
        suggestView.setVisibility(View.VISIBLE);
        suggestText.setText(suggest);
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
    public void setLoading(boolean hasMore) {

        if (listView != null) {
            listView.loadMoreComplete();
        }
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }
}
