/*
 * Shows tag results for a keyword in a list and sends tag taps to the hosting activity. It creates
 * its own SearchTagPresenter in onCreate and binds views in onCreateView; onViewCreated then wires
 * the adapter and the load-more listener. The first visible load starts presenter.search, and the
 * presenter answers through showResult, showEmpty, showRetry and the progress callbacks.
 * appendResult, showHotResult and showError have empty bodies, so those calls leave the screen
 * unchanged.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.adapter.SearchTagAdapter;
import com.lorrenia.quasato.search.presenter.SearchTagPresenter;

import java.util.List;

public class SearchTagFragment extends DataLoadFragment implements SearchContract.SearchView<List<SearchTag>> {
    @BindView(R.id.listView) XRecyclerView listView;
    @BindView(R.id.progressBar) View progressBar;
    @BindView(R.id.view_empty_view) View resultEmptyView;
    @BindView(R.id.view_empty_layout) View layoutEmpty;
    @BindView(R.id.tv_line_1) TextView tvMessage1;
    @BindView(R.id.tv_tips) TextView tvMessage2;
    @BindView(R.id.tv_empty_content) TextView tvMessage;
    @BindView(R.id.tv_empty_hint) TextView tvName;

    private SearchActionListener searchListener;
    private SearchContract.SearchPresenter presenter;
    private SearchTagAdapter tagAdapter;

    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // The keyword is read under the key keyword; with no arguments it stays null and is
            // still passed to search.
            keyword = getArguments().getString("keyword");
        }
        // Creating the presenter here, before any view exists, lets onVisibleLoad, onLoadMore and
        // reConnect use it without a setPresenter call.
        presenter = new SearchTagPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_list, container, false);
        // Binding here, before onViewCreated runs, means the bound views are ready when
        // onViewCreated configures them.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each tapped tag is forwarded straight to the host's onTagClick.
        tagAdapter = new SearchTagAdapter(this, keyword, item -> {
            searchListener.onTagClick(item);
        });
        listView.setAdapter(tagAdapter);
        listView.setPullRefreshEnabled(false);
        // Load-more stays enabled, and nothing on this page turns it off; each scroll to the end
        // asks the presenter for more.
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

        // Sets up the shared layout for tags: the retry layout is hidden and carries the network
        // error tip, and the empty view shows the no-content text with its hint hidden.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);
        tvName.setVisibility(View.GONE);
        tvMessage.setText(R.string.search_no_content);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onPageUnload();
        }
    }

    /**
     * Bound to the reconnect button: hides the retry layout and repeats the search for the same
     * keyword.
     */
    @OnClick(R.id.btn_reconnect)
    public void reConnect() {
        layoutEmpty.setVisibility(View.GONE);
        presenter.search(keyword);
    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        if (isFirstPrime) {
            if (presenter != null) {
                presenter.search(keyword);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        searchListener = null;
        super.onDetach();
    }

    @Override
    public void showResult(List<SearchTag> data) {
        // A null or empty result hides the list and shows the empty view; otherwise setTags gives
        // the adapter the list.
        if(data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            tagAdapter.setTags(data);
        }
    }

    @Override
    public void appendResult(List<SearchTag> data) {

    }

    @Override
    public void showHotResult(List<SearchTag> data) {

    }

    @Override
    public void showError(String suggest) {

    }

    @Override
    public void showEmpty() {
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
        // The null check covers a presenter callback that arrives after the view is gone.
        if (listView != null)
            listView.loadMoreComplete();
    }
}
