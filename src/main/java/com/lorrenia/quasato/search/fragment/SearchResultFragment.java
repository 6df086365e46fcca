/*
 * Shows the combined search results for one keyword as a set of swipeable tabs. onCreate reads the
 * arguments packed by newInstance and builds a SearchAllPresenter, passing this fragment as its
 * view, so results come back through the SearchView callbacks. onViewCreated starts the search.
 * showResult then picks a pager adapter by search type, attaches it to the ViewPager and the
 * SlidingTabLayout, and selects the starting tab. A NameEvent posted on the EventBus can switch
 * tabs from outside, and each page change reports the selected tab's name to the hosting
 * activity's SearchActionListener.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.event.NameEvent;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.search.adapter.KtvSearchPagerAdapter;
import com.lorrenia.quasato.search.adapter.SearchPagerAdapter;
import com.lorrenia.quasato.search.adapter.SearchTabAdapter;
import com.lorrenia.quasato.search.presenter.SearchAllPresenter;

/**
 * Activities that contain this fragment must implement the
 * {@link SearchActionListener} interface
 * to handle interaction events.
 */
public class SearchResultFragment extends DataLoadFragment implements SearchContract.SearchView<SearchAllBean> {
    public static final String TAG = SearchResultFragment.class.getSimpleName();
    private String keyword;
    /**
     * Stays -1 when no arguments or no source were given, because onCreate reads it with the same
     * default. selectDefaultTab matches only 8, 9 and 10, so -1 falls to its default case.
     */
    private int source = -1;
    private int searchType;
    /**
     * Name of the tab to open first. onCreate falls back to "all" when the bundle has no "tab"
     * entry.
     */
    private String tab;
    private SearchActionListener listener;
    private SearchAllPresenter presenter;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;

    /**
     * Assigned only in showResult. It stays null for a search type that is neither ktv nor tabbed,
     * and showResult then returns before touching the pager.
     */
    private SearchTabAdapter adapter;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.layout_search_result)
    View layoutSearchResult;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.layout_empty)
    View layoutEmpty;
    @BindView(R.id.tv_message)
    TextView tvMessage1;
    @BindView(R.id.tv_message2)
    TextView tvMessage2;
    @BindView(R.id.reconnect)
    TextView reconnect;

    /**
     * @return A new instance of fragment SearchResultFragment.
     */
    public static SearchResultFragment newInstance(String keyword, int source, String tab, int searchType) {
        // These keys must match the ones onCreate reads: "keyword", "source", "tab" and
        // "search_type".
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putInt("source", source);
        args.putString("tab", tab);
        args.putInt("search_type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            source = getArguments().getInt("source", -1);
            tab = getArguments().getString("tab", "all");
            searchType = getArguments().getInt("search_type");
        }
        // Created after the arguments are read so the presenter gets the real search type. With no
        // arguments, searchType is still 0.
        presenter = new SearchAllPresenter(this, searchType);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        ButterKnife.bind(this, view);
        // The subscription is handed to DataLoadFragment's addDisposable, so the base class holds
        // it. Events can arrive before any result, and onSearchTabEvent handles that case.
        addDisposable(EventBus.getDefault().toObservable(NameEvent.class).subscribe(this::onSearchTabEvent));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        // Searches as soon as the view exists, so the empty-layout views bound above must already
        // be present.
        presenter.search(keyword);
    }

    @OnClick(R.id.reconnect)
    public void reConnect() {
        // Hides the empty or retry layout first, then repeats the same keyword search.
        hideEmptyLayout();
        presenter.search(keyword);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SearchActionListener, otherwise attaching fails at once with a
        // RuntimeException.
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

    /**
     * Switches to the tab whose name the event carries. Before showResult sets an adapter,
     * getAdapter returns null, the instanceof test fails and the event is ignored.
     */
    public void onSearchTabEvent(NameEvent event) {
        if (viewPager != null) {
            PagerAdapter pagerAdapter = viewPager.getAdapter();
            if (pagerAdapter instanceof SearchTabAdapter) {
                int tabPos = ((SearchTabAdapter) pagerAdapter).getTabPosition(event.name);
                viewPager.setCurrentItem(tabPos);
            }
        }
    }

    @Override
    public void showResult(SearchAllBean data) {
        // The callback may arrive after the fragment has been detached. This guard keeps
        // getChildFragmentManager and the bound views from being used then.
        if (isAdded()) {
            // The ktv check comes first, so a ktv type gets KtvSearchPagerAdapter whatever
            // hasNoTabs says.
            if (SearchTypes.isKtv(searchType)) {
                LogUtils2.debug(TAG, "jdoe--->KtvSearchPageAdapter");
                adapter = new KtvSearchPagerAdapter(getChildFragmentManager(), data, keyword, source);
            } else if (!SearchTypes.hasNoTabs(searchType)) {
                adapter = new SearchPagerAdapter(getChildFragmentManager(), data, keyword, source, searchType);
            }
            if (adapter == null) {
                return;
            }
            // Keeps every page alive. For example, 4 tabs give a limit of 3, so moving between
            // tabs never rebuilds a page.
            viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Runs on each page change: it hides the keyboard and passes the new tab's
                    // name to the host through onKeywordDelete.
                    KeyboardHelper.hideKeyboard(getActivity());
                    if (listener != null) {
                        PagerAdapter pagerAdapter = viewPager.getAdapter();
                        if (pagerAdapter instanceof SearchTabAdapter) {
                            listener.onKeywordDelete(((SearchTabAdapter) pagerAdapter).getTabName(position));
                        }
                    }
                }
            });
            // The adapter is set first because SlidingTabLayout builds its tabs from the pager's
            // adapter.
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);

            // Runs last, once the tabs exist, so setCurrentItem also moves the tab strip.
            selectDefaultTab();
        }
    }

    /**
     * Starts from the position of the tab argument. In the product config for a main search,
     * source overrides it. For example, source 9 opens the "artist" tab, while source -1 keeps the
     * tab argument.
     */
    private void selectDefaultTab() {
        int pos = adapter.getTabPosition(tab);
        if (AppConfig.instance.isProduct() && SearchTypes.isMainSearch(searchType)) {
            switch (source) {
                case 8:
                    pos = adapter.getTabPosition("song");
                    break;
                case 9:
                    pos = adapter.getTabPosition("artist");
                    break;
                case 10:
                    pos = adapter.getTabPosition("people");
                    break;
                default:
                    pos = adapter.getTabPosition(tab);
                    break;
            }
        }
        viewPager.setCurrentItem(pos);
    }

    private void hideEmptyLayout() {
        // Null-checked because reConnect can run through the click binding even when the view is
        // absent.
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendResult(SearchAllBean data) {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void showHotResult(SearchAllBean data) {

    }

    @Override
    public void showError(String suggest) {

    }

    @Override
    public void showEmpty() {
        // Empty and offline results share the one layoutEmpty; only the text of tvMessage2 differs
        // between them.
        tvMessage2.setText(R.string.no_data_tip);
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRetry() {
        tvMessage2.setText(R.string.no_network_tips);
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingMore() {
        // Shows the footer spinner while more results load; showNoMore hides it again.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMore() {
        progressBar.setVisibility(View.GONE);
    }
}
