/*
 * Shows artist and user search results in a list that loads more pages as you scroll. This
 * fragment creates no presenter, so setPresenter must run before the fragment becomes visible,
 * before load-more and before a reconnect. The first visible load starts the search. Results then
 * return through showResult, showHotResult, showError, showEmpty or showRetry, which switch the
 * list, the empty views and a header container built in onViewCreated. Item clicks, suggestion
 * taps and feedback taps go to the hosting activity's SearchActionListener.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.general.adapter.SearchSingerHorizontalAdapter;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchActionListener;

import java.util.List;

public class SearchSingerFragment extends DataLoadFragment implements SearchContract.SearchView<List<SearchArtist>> {

    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.listview)
    XRecyclerView listView;
    private SearchSingerHorizontalAdapter adapter;
    /**
     * Set only through setPresenter. onVisibleLoad and onStop allow for null, but reConnect and
     * onLoadMore expect it to be set already.
     */
    private SearchContract.SearchPresenter presenter;
    @BindView(R.id.layout_empty)
    View layoutEmpty;
    @BindView(R.id.tv_message1)
    TextView tvMessage1;
    @BindView(R.id.tv_message2)
    TextView tvMessage2;
    /**
     * Height given to noContentView inside the list header.
     */
    @BindDimen(R.dimen.length_no_content_for_searched_singer)
    int mNoContentHeight;
    /**
     * Height given to sectionHeader inside the list header.
     */
    @BindDimen(R.dimen.length_item_search_result_retry)
    int mSectionHeaderHeight;
    @BindView(R.id.layout_empty_search_result)
    View resultEmptyView;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_name)
    TextView tvName;

    /**
     * Built by hand in onViewCreated rather than bound, because they live in the list's header
     * container and not in the fragment layout.
     */
    private TextView suggestText;
    private View suggestLabel;
    private View noContentView;
    private TextView sectionHeader;

    private String keyword;
    private int source;
    private SearchActionListener listener;
    private int searchType;
    /**
     * Kept so onDestroyView can release the ButterKnife bindings made in onCreateView.
     */
    private Unbinder unbinder;

    public static SearchSingerFragment newInstance(String keyword, int source, int searchType) {
        SearchSingerFragment fragment = new SearchSingerFragment();
        Bundle args = new Bundle();
        // The keys here are "key_word", "source" and "search_type", and onCreate reads the same
        // keys.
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
            // Read without a default, so a missing source becomes 0.
            source = getArguments().getInt("source");
            searchType = getArguments().getInt("search_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Branches on isArtist. An artist item goes to onArtistClick, any other item goes to
        // onArtistFollow, and each logs its own analytics event first.
        adapter = new SearchSingerHorizontalAdapter(this, keyword, new SearchSingerHorizontalAdapter.OnArtistClickListener() {
            @Override
            public void onArtistClick(SearchArtist item) {
                if (item.isArtist) {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_singer_tab_singer");
                    listener.onArtistClick(item);
                } else {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_singer_tab_user");
                    listener.onArtistFollow(item);
                }
            }
        });
        listView.setAdapter(adapter);
        // Pull-to-refresh is off and load-more is on. Each load-more asks the presenter for the
        // next page, and setLoading later ends the list's loading state.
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

        // A single vertical container holds three header rows: the suggestion label, the
        // no-content notice and the section header. Each is as wide as the screen, and all start
        // hidden.
        LinearLayout mHeadContainer = new LinearLayout(getContext());
        mHeadContainer.setOrientation(LinearLayout.VERTICAL);
        int width = DeviceUtils.getScreenWidth();
        // Inflated with the list as parent but not attached, so the XML layout attributes are
        // parsed; the row is added to the container below.
        suggestLabel = LayoutInflater.from(getContext()).inflate(R.layout.item_search_suggest_label, listView, false);
        suggestLabel.setVisibility(View.GONE);
        suggestText = (TextView) suggestLabel.findViewById(R.id.tv_name);
        suggestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the suggested word sends its text to the host together with the value 6.
                listener.onKeywordDeleteAt(((TextView) v).getText().toString(), 6);
            }
        });
        mHeadContainer.addView(suggestLabel, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        noContentView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result_no_content, listView, false);
        noContentView.setVisibility(View.GONE);
        mHeadContainer.addView(noContentView, new LinearLayout.LayoutParams(width, mNoContentHeight));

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
                // Any change in scroll state hides the soft keyboard.
                KeyboardHelper.hideKeyboard(getActivity());
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // Tells the presenter the page is no longer shown whenever the fragment stops.
            presenter.onPageUnload();
        }
    }

    @OnClick(R.id.reconnect)
    public void reConnect() {
        // Hides the retry layout and runs the same keyword search again.
        layoutEmpty.setVisibility(View.GONE);
        presenter.search(keyword);
    }

    /**
     * Bound to the tv_name view in the fragment layout. The suggestion label's tv_name is inflated
     * later and has its own listener set in onViewCreated.
     */
    @OnClick(R.id.tv_name)
    public void goFeedBack(){
        if(listener != null){
            listener.onClearHistory();
        }
    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        // Searches only on the first visible load and only once a presenter exists, so later
        // visibility changes do not repeat the query.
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
        // Releases the bound view references. Nulling the unbinder keeps a second call from
        // unbinding again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void showResult(List<SearchArtist> data) {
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
    public void appendResult(List<SearchArtist> data) {

    }

    /**
     * Shows recommended artists. Besides the list, it reveals the no-content notice and a section
     * header with the recommendation title; an empty list also hides the header.
     */
    @Override
    public void showHotResult(List<SearchArtist> data) {
        if (data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
            sectionHeader.setVisibility(View.GONE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            sectionHeader.setVisibility(View.VISIBLE);
            sectionHeader.setText(R.string.search_recommend_artists_title);
            adapter.setItems(data);
        }
    }

    @Override
    public void showError(String suggest) {
        // Reveals the suggestion row with the suggested keyword and logs that it was shown.
        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_suggest_word");
        suggestLabel.setVisibility(View.VISIBLE);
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
    public void setLoading(boolean isLoading) {
        // Ignores isLoading and always closes the list's load-more state. The null check covers
        // calls that arrive while no view is bound.
        if (listView != null) {
            listView.loadMoreComplete();
        }
    }

    /**
     * Must be called before the fragment is first shown, otherwise onVisibleLoad finds no
     * presenter and no search runs.
     */
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }
}
