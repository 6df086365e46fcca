/*
 * Wraps the caller's adapter in a WrapAdapter that adds header rows before the items and the foot
 * view as a final row. getAdapter still returns the caller's adapter. dataObserver passes the
 * inner adapter's changes on, shifted past the headers, and checkEmpty swaps in the empty view.
 * onTouchEvent measures the downward drag while the list is at its top and starts a refresh past
 * 64dp. onScrollStateChanged asks for the next page when scrolling stops near the end. The flags
 * isRefreshing, isLoadingData and isNoMore block new requests until refreshComplete,
 * loadMoreComplete or finishLoadMore clears them.
 */
package com.lorrenia.quasato.general.view.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull to refresh and load more: pulling down at the top asks the
 * LoadingListener to refresh, and scrolling to the end asks it for the next page, shown by the
 * foot view. Header views are kept above the items, and the empty view is shown instead of the
 * list while the adapter has no items.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A header's view type is this base plus its index, and the footer's is 10001. Inner view
     * types with these values would be taken as decor by onCreateViewHolder.
     */
    private static final int TYPE_HEADER_BASE = 10002;
    private static final int TYPE_FOOTER = 10001;
    /**
     * The pull needed to start a refresh; e.g. a density of 3.0 makes it 192 px.
     */
    private static final float PULL_DISTANCE_DP = 64f;

    private final List<View> headerViews = new ArrayList<>();
    private View footView;
    private View emptyView;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing;
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * -1 means no position has been seen yet in the current gesture.
     */
    private float lastY = -1;
    /**
     * The downward drag gathered while the list can't scroll up. It never goes below 0.
     */
    private float pulled;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inner positions move past the header rows; e.g. with 2 headers, an insert at 0
            // becomes an insert at 2.
            wrapAdapter.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Changes keep the item count, so the empty view is left as it is.
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default foot view stays hidden until a page load starts.
        footView = new LoadMoreView(context);
        footView.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footView.setVisibility(GONE);
        }
    }

    /**
     * Which loads the list allows: pull to refresh and loading more pages.
     */
    public void setLoadState(boolean pullRefreshEnabled, boolean loadingMoreEnabled) {
        setPullRefreshEnabled(pullRefreshEnabled);
        setLoadingMoreEnabled(loadingMoreEnabled);
    }

    public void setFootView(@NonNull View view) {
        footView = view;
        // The new foot view shows right away if a page load is running.
        footView.setVisibility(isLoadingData ? VISIBLE : GONE);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        // A new header shifts every row after it, so the whole list is rebound.
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
        checkEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Starts a refresh as a pull would: the listener is asked to reload the list.
     */
    public void setRefreshing(boolean refreshing) {
        // Starts only when pull refresh is on, a listener is set and no refresh is running.
        // Clearing isNoMore lets the refreshed list page again.
        if (refreshing && pullRefreshEnabled && loadingListener != null && !isRefreshing) {
            isRefreshing = true;
            isNoMore = false;
            loadingListener.onRefresh();
        } else if (!refreshing) {
            // Turning refreshing off only clears the flag; the listener is not told.
            isRefreshing = false;
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
        isNoMore = false;
        // A finished refresh also ends any page load and hides the foot view.
        loadMoreComplete();
    }

    public void finishRefresh() {
        refreshComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        footView.setVisibility(GONE);
    }

    /**
     * Ends a page load; with hasMore false no further page is asked for.
     */
    public void finishLoadMore(boolean hasMore) {
        loadMoreComplete();
        // loadMoreComplete runs first, then hasMore false marks the end so onScrollStateChanged
        // stops asking.
        isNoMore = !hasMore;
    }

    public void setLoadMoreState(boolean loading) {
        // Marking a load as running also keeps onScrollStateChanged from asking for another page.
        isLoadingData = loading;
        footView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void showNoMore() {
        isNoMore = true;
        loadMoreComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // The previous inner adapter stops forwarding its changes to this list.
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            // The observer goes on the caller's adapter, since that is the one the caller
            // notifies.
            adapter.registerAdapterDataObserver(dataObserver);
        }
        checkEmpty();
    }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's adapter without the headers and footer, so counts and positions
        // taken from it don't include decor rows.
        return wrapAdapter != null ? wrapAdapter.adapter : null;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and the footer take a whole grid row; e.g. with 3 spans a header
                    // gets span size 3.
                    return wrapAdapter != null && wrapAdapter.isDecorPosition(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Asks only once scrolling has stopped, with a listener set, no load or refresh running,
        // load-more on and more pages left.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || isRefreshing
                || !loadingMoreEnabled || isNoMore) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (manager == null || wrapAdapter == null) {
            return;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            last = -1;
            for (int p : positions) {
                last = Math.max(last, p);
            }
        } else {
            return;
        }
        // The count includes headers and the footer. E.g. 1 header, 10 items and a footer give 12,
        // so a last visible position of 10, the last item, asks for the next page.
        if (manager.getChildCount() > 0 && last >= wrapAdapter.getItemCount() - 2) {
            // The flag and the visible foot view are set before the listener is called, so the
            // next idle scroll won't ask again.
            isLoadingData = true;
            footView.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so the list's own movement does not bend the measured
                // drag.
                lastY = e.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no down seen first starts measuring from itself.
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                // The drag counts only while the list can't scroll further up. Dragging back up
                // lowers it, but never below 0.
                if (!canScrollVertically(-1)) {
                    pulled = Math.max(0, pulled + dy);
                }
                break;
            // Every other action, including up and cancel, ends the gesture. Any of them can start
            // the refresh when the pull was far enough.
            default:
                float threshold = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pullRefreshEnabled && pulled > threshold) {
                    setRefreshing(true);
                }
                lastY = -1;
                pulled = 0;
                break;
        }
        // The event still reaches RecyclerView, so normal scrolling goes on during a pull.
        return super.onTouchEvent(e);
    }

    private void checkEmpty() {
        if (emptyView == null) {
            return;
        }
        // The caller's adapter is counted, so headers alone don't count as content.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list itself is hidden while the empty view shows.
        setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * Puts the header views before the items and the foot view after them.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        boolean isDecorPosition(int position) {
            // Any position past the inner items is decor, so the footer row is included.
            return position < headerViews.size() || position >= headerViews.size() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The footer row is counted whenever a foot view exists. Hiding it with GONE keeps the
            // row in the count.
            return headerViews.size() + adapter.getItemCount() + (footView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return TYPE_HEADER_BASE + position;
            }
            int inner = position - headerViews.size();
            if (inner < adapter.getItemCount()) {
                return adapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - headerViews.size();
            // Decor rows have no stable id.
            return inner >= 0 && inner < adapter.getItemCount() ? adapter.getItemId(inner) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footView);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new SimpleViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inner = position - headerViews.size();
            // Header and footer rows are not bound; their views are shown as they are.
            if (inner >= 0 && inner < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, inner);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            int inner = position - headerViews.size();
            if (inner >= 0 && inner < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, inner, payloads);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
