/*
 * Shows a paged two-column feed and asks the presenter for more when scrolling nears the end. The
 * presenter is created lazily and attached once the views exist. It then drives the screen through
 * the TrendContract.View2 callbacks, which switch the content container between content, empty,
 * warning and loading states and feed models to the adapter. Loading more depends on two things
 * from the adapter's model list: its size, and a trailing LoadingItemDelegate.LoadingModel that
 * marks more pages. Subclasses supply the presenter and may change the root view id and the logged
 * extra parameters.
 */
package com.lorrenia.quasato.trend.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.base.PageLifecycleAware;
import com.lorrenia.framework.base.TrackedFragment2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.preload.tweet.TrendItemActionHandler;
import com.lorrenia.quasato.preload.tweet.TrendPageAction;
import com.lorrenia.quasato.preload.tweet.TweetActionHandler;
import com.lorrenia.quasato.trend.action.PymkFollowPresenter;
import com.lorrenia.quasato.trend.adapter2.TrendAdapter;
import com.lorrenia.quasato.trend.adapter3.LoadingItemDelegate;

import java.util.List;
import java.util.Map;

/**
 * 首页瀑布流 (two-column staggered feed) of a home tab: the presenter loads pages into it, pulling down refreshes,
 * and scrolling near the end loads the next page.
 */
public abstract class TrendBaseFragment extends TrackedFragment2 implements TrendContract.View2, PageLifecycleAware {
    /** The next page is asked for once the last visible item is this close to the end. */
    private static final int LOAD_MORE_THRESHOLD = 6;

    private BasePresenter presenter;
    private TrendAdapter adapter;
    private TweetActionHandler tweetActionHandler;
    private ContentContainer contentContainer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Set to true on the first visible load. Nothing in this class clears it, so after that only a
     * first-prime call or an empty adapter reloads.
     */
    private boolean requestPending;

    public abstract BasePresenter<?> createPresenter();

    public BasePresenter getPresenter() {
        if (presenter == null) {
            // The presenter is built once and kept, so every later call gets the same instance.
            presenter = createPresenter();
        }
        return presenter;
    }

    private TrendContract.TrendPresenter feedPresenter() {
        // A presenter that is not a TrendContract.TrendPresenter fails here with a
        // ClassCastException.
        return (TrendContract.TrendPresenter) getPresenter();
    }

    /** The view that holds the feed in this tab's layout. */
    public int getRootViewId() {
        return R.id.trend_root_popular;
    }

    /** Parameters every card logs besides its own. */
    public Map<String, Object> getExtraParams() {
        return null;
    }

    public TrendAdapter getAdapter() {
        // The adapter and its action handlers are built only on first use. This call needs the
        // presenter, for its page tag.
        if (adapter == null) {
            String page = getPageName();
            String source = sourceName;
            ApiClient httpClient = QuasaToApplication.getApplicationComponent().provideApiClient();
            // Kept in a field so onDestroy can clear it. It stays null if no adapter was ever
            // built.
            tweetActionHandler = new TweetActionHandler(page, source);
            adapter = new TrendAdapter(tweetActionHandler,
                    new TrendPageAction(page, source),
                    new TrendItemActionHandler(page, source, feedPresenter().getPageTag(), httpClient, getFragmentManager()),
                    null,
                    new PymkFollowPresenter(page, source, httpClient),
                    getExtraParams(),
                    true);
        }
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the presenter early, so it exists before onViewCreated attaches the view.
        getPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_trending_popular, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All child views are looked up under getRootViewId(), so a subclass that changes the id
        // must keep these ids under that root.
        View root = view.findViewById(getRootViewId());
        contentContainer = root.findViewById(R.id.content_container);
        swipeRefreshLayout = root.findViewById(R.id.contentcontainer_content);
        recyclerView = root.findViewById(R.id.recycler_view);
        setupViews();
        // Attached only after setupViews, so presenter callbacks find the views and adapter ready.
        getPresenter().attachView(this);
    }

    protected void setupViews() {
        // Both the warning tap and pull-to-refresh pass false, the same value refresh(false)
        // passes.
        contentContainer.setWarningClickListener(v -> feedPresenter().setRefreshing(false));
        swipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_swap_refresh_color));
        swipeRefreshLayout.setOnRefreshListener(() -> feedPresenter().setRefreshing(false));
        // The layout manager is kept in a field because getPageCount reads its visible positions.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(getAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfNeeded();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy above zero) check for more. Scrolling back up does
                // not.
                if (dy > 0) {
                    loadMoreIfNeeded();
                }
            }
        });
        contentContainer.showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().markResumed();
    }

    @Override
    public void onPause() {
        // The presenter is marked paused before the fragment itself pauses, the reverse of the
        // order in onResume.
        getPresenter().markPaused();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches before the views are torn down, so later presenter calls do not reach destroyed
        // views.
        getPresenter().detachView(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (tweetActionHandler != null) tweetActionHandler.clear();
        super.onDestroy();
    }

    /** The first time the tab shows, or when it shows still empty, the feed is loaded. */
    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        super.onVisibleLoad(isFirstPrime);
        // true is passed here, the value refresh treats as allowing the cache.
        if (isFirstPrime || !requestPending || getAdapter().getItemCount() < 1) {
            requestPending = true;
            feedPresenter().setRefreshing(true);
        }
    }

    /** The tab became the current one. */
    public void onResumeFragment() {
    }

    /** Another tab became the current one. */
    public void onPauseFragment() {
    }

    public void onStopFragment() {
    }

    @Override
    public void onPageResumed() {
        onResumeFragment();
    }

    @Override
    public void onPageLeft() {
        onPauseFragment();
    }

    /** Reloads the feed; useCache lets the first page come from the cache. */
    public void refresh(boolean useCache) {
        feedPresenter().setRefreshing(useCache);
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /** The home screen covers this tab (another main tab shows): nothing plays from it. */
    public void isParentInvisible() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    private void loadMoreIfNeeded() {
        List<Object> models = getAdapter().getModels();
        // Despite the method name, this is the highest visible adapter position, or -1 with no
        // layout manager.
        int last = getPageCount();
        // For example, with 20 models the check needs a visible position of at least 14 and a
        // LoadingModel as the last model. Without that trailing model, nothing is requested.
        if (last >= 0 && !models.isEmpty() && last >= models.size() - LOAD_MORE_THRESHOLD
                && models.get(models.size() - 1) instanceof LoadingItemDelegate.LoadingModel) {
            feedPresenter().loadData();
        }
    }

    @Override
    public int getPageCount() {
        if (layoutManager == null) return -1;
        int last = -1;
        // The staggered layout gives one last visible position per span. With the two spans at 17
        // and 18, the result is 18.
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            last = Math.max(last, position);
        }
        return last;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showList(@Nullable List<?> trend, boolean hasMore) {
        // A null list becomes an empty one, so an empty result shows the empty view and still
        // clears the adapter.
        List<Object> models = trend == null ? new java.util.ArrayList<>() : (List<Object>) trend;
        if (models.isEmpty()) {
            showEmptyView();
        } else {
            contentContainer.showContent();
        }
        getAdapter().updateModels(models);
        if (recyclerView != null) {
            // Posted so the check runs after the new items are laid out and the visible positions
            // are current.
            recyclerView.post(this::loadMoreIfNeeded);
        }
    }

    @Override
    public void showData(@NonNull Object trend) {
        getAdapter().notifyModelChanged(trend);
    }

    @Override
    public void showMessage(@NonNull String msg) {
        showEmpty(msg);
    }

    @Override
    public void showError(@NonNull String message, @Nullable String title, @Nullable Boolean isTopTip) {
        contentContainer.setWarningMessage(message);
        // A null title keeps whatever connect message was set before.
        if (title != null) {
            contentContainer.setWarningConnectMessage(title);
        }
        contentContainer.showWarning();
    }

    @Override
    public void showEmpty(@NonNull String message) {
        // The message shows only while the list is empty, so it never hides cards already on
        // screen.
        if (getAdapter().getItemCount() == 0) {
            contentContainer.setEmptyViewMsg(message);
            contentContainer.showEmpty();
        }
    }

    protected void showEmptyView() {
        // Unlike showEmpty, this shows the empty view whatever the adapter holds.
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.user_profile_no_data_desc));
        contentContainer.showEmpty();
    }

    @NonNull
    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void showLoading() {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        scrollToTop();
    }

    @Override
    public void showRetry() {
        contentContainer.showLoading();
    }

    @Override
    public void hideRetry() {
        // This turns the pull-to-refresh spinner on, and showProgress turns it off.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void showProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void hideProgress() {
        if (recyclerView != null) {
            // Checks again 300 ms later, so a short page that fits the screen can still pull in
            // the next one.
            recyclerView.postDelayed(this::loadMoreIfNeeded, 300);
        }
    }

    @Override
    public void onRefreshDone() {
        contentContainer.showContent();
    }

    @Override
    public void setFollowState(boolean isFollowed, int userId) {
        // When isFollowed is true, the refresh layout moves to a y of userId pixels. Otherwise it
        // goes back to 0.
        swipeRefreshLayout.setY(isFollowed ? userId : 0f);
    }
}
