/*
 * Shows topic results for a keyword in a list with load-more paging and opens a topic's link when
 * it is tapped. newInstance stores the keyword and a source in the arguments, and onCreate reads
 * back only the keyword. onCreateView and onViewCreated bind the views and attach the adapter,
 * footer and load-more listener. The presenter comes from setPresenter and runs its first search
 * on the first visible load; it then feeds the first page through showResult and later pages
 * through appendResult. The feedback and clear actions both call the host's onClearHistory.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.adapter.SearchResultAdapter2;
import com.lorrenia.quasato.search.adapter.SearchTopicAdapter;

import java.util.List;

public class SearchTopicFragment extends DataLoadFragment implements SearchContract.SearchView<List<TopicModel>> {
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
    private SearchTopicAdapter topicAdapter;

    private String keyword;

    public SearchTopicFragment() {
    }

    public static SearchTopicFragment newInstance(String keyword, int source){
        SearchTopicFragment fragment = new SearchTopicFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        // The source value is put in the arguments, but onCreate does not read it back.
        args.putInt("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            keyword = getArguments().getString("keyword");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_list, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoadMoreView mLoadMoreView = new LoadMoreView(getContext());
        listView.setFootView(mLoadMoreView);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter's listener calls onAdd for a tapped topic and onClear for the clear action.
        topicAdapter = new SearchTopicAdapter(this, keyword, new SearchResultAdapter2.Listener<TopicModel>() {
            @Override
            public void onAdd(TopicModel item) {
                // Opens item.actionUrl only when the topic has a non-empty topicId and the
                // fragment is still attached to an activity; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(item.topicId)&& getActivity() != null) {
                    UrlRouter.INSTANCE.openUrl(getActivity(), item.actionUrl);
                }
            }

            @Override
            public void onClear() {
                // Guarded because the callback can arrive after onDetach has cleared
                // searchListener.
                if (searchListener != null)
                    searchListener.onClearHistory();
            }
        });
        listView.setAdapter(topicAdapter);
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requires setPresenter to have been called; the next page arrives in
                // appendResult.
                presenter.loadMoreResults();
            }
        });

        // The retry layout stays hidden until showRetry, with its first line hidden and its tip
        // set to the network error message.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onPageUnload();
        }
    }

    @OnClick
    public void reConnect() {
        // Hides the retry layout and repeats the search for the same keyword.
        layoutEmpty.setVisibility(View.GONE);
        presenter.search(keyword);
    }

    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        if (isFirstPrime) {
            // Only the first visible load searches, and only if a presenter has been set by then.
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
    public void showResult(List<TopicModel> data) {
        // First page: a null or empty result shows the empty view instead of the list; otherwise
        // the topics go to appendTopics.
        if (data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            topicAdapter.appendTopics(data);
        }
    }

    @Override
    public void appendResult(List<TopicModel> data) {
        // An empty later page switches load-more off so no further requests are made; the page
        // still goes to refreshTopics.
        if (ListUtils.isEmpty(data))
            listView.setLoadingMoreEnabled(false);
        topicAdapter.refreshTopics(data);
    }

    /**
     * Hot results and suggestions are not shown on this page, so this callback and showError leave
     * the screen unchanged.
     */
    @Override
    public void showHotResult(List<TopicModel> data) {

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
        // Ignores isError and ends the footer's loading state either way; it is skipped while the
        // views are not bound.
        if (listView != null)
            listView.loadMoreComplete();
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @OnClick
    public void goFeedBack(){
        if (searchListener != null)
            searchListener.onClearHistory();
    }
}
