/*
 * Shows the user results for a search keyword as a paged list with follow buttons. newInstance
 * stores the keyword and source in the fragment arguments, and onCreate reads them back. The
 * injected SearchPresenter runs the search on the first visible load and again on reconnect, then
 * answers through showResult, appendResult and the empty, retry and loading callbacks. Follow taps
 * go straight to UserManager2, and the app-wide follow event stream keeps every adapter row's
 * state current. The host activity must implement SearchActionListener or onAttach throws.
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
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.adapter.SearchUserAdapter;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.FollowResult;

import java.util.List;

public class SearchPeopleFragment extends DataLoadFragment implements SearchContract.SearchView<List<SearchUser>> {

    @BindView(R.id.list)
    XRecyclerView listView;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_message)
    TextView tvMessage;

    @BindView(R.id.tv_message1)
    TextView tvMessage1;

    @BindView(R.id.tv_message2)
    TextView tvMessage2;

    @BindView(R.id.layout_empty)
    View layoutEmpty;

    @BindView(R.id.rl_result_empty_view)
    View resultEmptyView;

    @BindView(R.id.progressBar)
    View progressBar;

    private String keyword;

    private SearchUserAdapter userAdapter;
    private SearchActionListener listener;
    private SearchContract.SearchPresenter presenter;
    private int source;

    /**
     * Keeping the values in arguments lets them be restored when the system recreates the
     * fragment.
     */
    public static SearchPeopleFragment newInstance(String keyword, int source) {
        SearchPeopleFragment fragment = new SearchPeopleFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putInt("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, keyword stays null and source stays 0.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            source = getArguments().getInt("source");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        // Binding here lets onViewCreated use the bound views straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoadMoreView loadView = new LoadMoreView(getContext());
        listView.setFootView(loadView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        userAdapter = new SearchUserAdapter(this, keyword, new SearchUserAdapter.OnUserActionListener() {
            @Override
            public void onUserClick(SearchUser item) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_people_tab_user");
                listener.onUserClick(item);
            }

            @Override
            public void onFollowClick(SearchUser item) {
                // Items without an id are ignored, so no follow request is sent for them.
                if (item.getId() != null) followUser(item.getId());
            }

            // The footer and the feedback button both call listener.onClearHistory.
            @Override
            public void onFooterClick() {
                if (listener != null) {
                    listener.onClearHistory();
                }
            }
        });
        listView.setAdapter(userAdapter);
        // Only paging is enabled. Each scroll to the end asks the presenter for the next page, so
        // setPresenter must already have run.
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

        // Initial state: the retry layout is hidden, the first message line is hidden, and the
        // second line shows the network-error tip.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);
        // Follow changes made elsewhere, including by followUser here, update the matching adapter
        // row.
        addDisposable(UserManager2.INSTANCE.observeMainThreadEvent().subscribe(event -> userAdapter.updateFollowState(event.userID, event.isFollow)));
    }

    @Override
    public void onStop() {
        super.onStop();
        if(presenter!=null){
            presenter.onPageUnload();
        }
    }

    /**
     * Hides the retry layout and reruns the same keyword search.
     */
    @OnClick(R.id.btn_reconnect)
    public void reConnect() {
        layoutEmpty.setVisibility(View.GONE);
        presenter.search(keyword);
    }


    @OnClick(R.id.btn_feedback)
    public void goFeedBack() {
        if (listener != null) {
            listener.onClearHistory();
        }
    }


    /**
     * Does not call the base method. The search runs only on the first visible load, so later
     * visits keep the existing results.
     */
    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        if (isFirstPrime) {
            if (presenter != null) presenter.search(keyword);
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


    /**
     * Null or empty data shows the empty view. Otherwise the rows are handed to
     * adapter.appendUsers.
     */
    @Override
    public void showResult(List<SearchUser> data) {
        if (data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            userAdapter.appendUsers(data);
        }
    }

    /**
     * An empty or null page switches paging off, and the data is still passed to
     * adapter.refreshUsers afterwards.
     */
    @Override
    public void appendResult(List<SearchUser> data) {
        if(ListUtils.isEmpty(data)){
            listView.setLoadingMoreEnabled(false);
        }
        userAdapter.refreshUsers(data);
    }

    @Override
    public void showHotResult(List<SearchUser> data) {

    }

    @Override
    public void showError(String suggest) {

    }

    /**
     * The null checks cover calls that arrive while the views are not bound.
     */
    @Override
    public void showEmpty() {
        if (resultEmptyView != null)
            resultEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetry() {
        if (layoutEmpty != null)
            layoutEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingMore() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMore() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Ignores hasMore and only ends the list's load-more state; paging is switched off in
     * appendResult.
     */
    @Override
    public void setLoading(boolean hasMore) {
        if (listView != null)
            listView.loadMoreComplete();
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sends a follow request under the "find_friend" source. On success the row is marked and a
     * toast is shown; API and network errors each show their own toast. The subscriber's
     * disposable is registered so that it is released with the fragment's other disposables.
     */
    private void followUser(String userID) {
        ApiSubscriber<FollowResult> followSubscriber = new ApiSubscriber<FollowResult>() {
            @Override
            public void onSuccess(FollowResult model) {
                userAdapter.updateFollowState(userID, true);
                ToastUtils.showShort(getString(R.string.follow_success));
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(int code, String message) {
                ToastUtils.showShort(getString(R.string.follow_fail));
            }

            @Override
            public void onNetworkError() {
                ToastUtils.showShort(getString(R.string.network_error));
            }
        };
        UserManager2.INSTANCE.followUser("find_friend", userID).subscribe(followSubscriber);
        addDisposable(followSubscriber.getDisposable());
    }
}
