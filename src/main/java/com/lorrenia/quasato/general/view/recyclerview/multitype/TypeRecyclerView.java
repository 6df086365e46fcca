/*
 * RecyclerView that adds pull-to-refresh and load-more on top of MultiTypeAdapter. setAdapter
 * registers binders for a refresh header item and a footer item, and the header and footer views
 * are read from those binders on demand. Finger moves made while a linear list is at its top are
 * passed to the header at half size, and on release the header decides whether onRefresh is
 * called. Each scroll-state change checks whether the last visible item is near the end. Unless
 * loading is already in progress or no data is left, it then calls onLoadMore and sets isLoading
 * until a finish call clears it.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrenia.quasato.general.view.recyclerview.LoadMoreFooterView;
import com.lorrenia.quasato.general.view.recyclerview.RefreshHeader;
import com.lorrenia.quasato.general.view.recyclerview.multitype.footer.FooterBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.footer.FooterItem;
import com.lorrenia.quasato.general.view.recyclerview.multitype.refresh.RefreshHeaderBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.refresh.RefreshHeaderItem;

import java.util.ArrayList;

public class TypeRecyclerView extends RecyclerView {
    /**
     * Set when onLoadMore fires and cleared by finishLoadMore, finishLoadMoreGone or
     * resetLoadMore; while it is set, checkLoadMore does nothing.
     */
    private boolean isLoading = false;
    /**
     * After a finish with hasMore false, checkLoadMore stops firing until resetLoadMore runs or a
     * later finish reports more data.
     */
    private boolean noMoreData = false;
    private LoadingListener loadingListener;

    public interface LoadingListener {
        /**
         * 加载更多
         */
        void onLoadMore();

        // 下拉释放后回调
        void onRefresh();
    }

    private MultiTypeAdapter adapter;

    private ArrayList<View> footerViews = new ArrayList<>();
    /**
     * -1 means no gesture is being tracked; the end of each gesture resets it.
     */
    private float lastTouchY = -1;

    private boolean pullRefreshEnabled = true;

    private boolean loadMoreEnabled = true;

    /**
     * Assigned nowhere else, so the refreshState == 1 checks in onTouchEvent always pass.
     */
    private int refreshState = 1;

    private MultiTypeAdapter pendingAdapter = null;

    public RefreshHeaderBinder refreshHeaderBinder = null;

    private FooterBinder footerBinder = null;

    private boolean canShowRefresh;

    private int loadMoreBesideNum = 4; //滑动到底部前多少个的时候加载更多

    private int scrolledDistance;// 移动了的距离


    public TypeRecyclerView(Context context) {
        this(context, null);
    }

    public TypeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unused")
    public TypeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        canShowRefresh = false;
        scrolledDistance = 0;
        init();
    }

    private void init() {

    }

    /**
     * With no more data the footer goes to state 2, since isGone is false.
     */
    public void finishLoadMore(boolean hasMore) {
        finishLoadMoreGone(hasMore, false);

    }

    /**
     * Clears the loading flag. Footer state becomes 0 when more data remains, otherwise 2, or 1
     * when isGone is true. A footer that is not a LoadMoreFooterView is just hidden.
     */
    public void finishLoadMoreGone(boolean hasMore, boolean isGone) {
        isLoading = false;
        noMoreData = !hasMore;
        if (getFooter() != null) {
            if (getFooter() instanceof LoadMoreFooterView) {
                if (noMoreData) {
                    ((LoadMoreFooterView) getFooter()).setState(!isGone ? 2 : 1);
                } else {
                    ((LoadMoreFooterView) getFooter()).setState(0);
                }
            } else {
                getFooter().setVisibility(GONE);
            }
        }

    }

    /**
     * Clears both flags so load-more can fire again, and hides the footer view without setting its
     * state.
     */
    public void resetLoadMore() {
        isLoading = false;
        noMoreData = false;
        if (getFooter() != null) {
            getFooter().setVisibility(GONE);
        }
    }

    private void showFooterEnd() {
        if (getFooter() != null) {
            if (getFooter() instanceof LoadMoreFooterView) {
                ((LoadMoreFooterView) getFooter()).setState(3);
            } else {
                getFooter().setVisibility(GONE);
            }
        }
    }


    public void finishRefresh() {

        if (getRefreshHeader() != null) {
            getRefreshHeader().refreshComplete();
        }

        // After a refresh the footer moves to state 3, or is hidden if it is not a LoadMoreFooterView.
        showFooterEnd();

    }

    public void setRefreshViewBg(int color) {
        if (refreshHeaderBinder != null) {
            refreshHeaderBinder.setBackgroundColor(color);
        }
    }

    public void setFooterBg(int color) {
        if (footerBinder != null) {
            footerBinder.setBackgroundColor(color);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setCanShowRefresh(boolean isAutoShowRefresh) {
        canShowRefresh = isAutoShowRefresh;
    }


    public void setLoadingMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }


    public void setLoadingMoreShowBottom(boolean show) {
        if (footerBinder != null) {
            footerBinder.setShowBottom(show);
        }

        // The binder keeps the flag for footer views it creates later; the posted runnable applies
        // it to the current footer view on a later pass of the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (getFooter() != null) {
                    if (getFooter() instanceof LoadMoreFooterView) {
                        ((LoadMoreFooterView) getFooter()).setShowBottom(show);
                    }
                }
            }
        });

    }


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The header and footer binders must be registered on this adapter before super.setAdapter
        // lets RecyclerView ask for view types.
        if (!(adapter instanceof MultiTypeAdapter)) {
            throw new IllegalArgumentException("adapter must be MultiTypeAdapter");
        }
        this.adapter = (MultiTypeAdapter) adapter;
        // Each call builds a new binder; with ArrayBinderPool, a repeat registration overwrites
        // the old binder at the same index.
        if (this.adapter.canSetPullHeader()) {
            refreshHeaderBinder = new RefreshHeaderBinder();
            this.adapter.register(RefreshHeaderItem.class, refreshHeaderBinder);
        }

        if (this.adapter.canSetFooter()) {
            footerBinder = new FooterBinder();
            this.adapter.register(FooterItem.class, footerBinder);
        }

        super.setAdapter(this.adapter);
    }

    /**
     * Clears the adapter's pull header flag without notifying RecyclerView, and stops pull
     * gestures from reaching the header.
     */
    public void disableRefresh() {
        adapter.setPullHeaderEnabled(false);
        this.setPullRefreshEnabled(false);
    }

    public void refreshAdapter() {
        adapter.setFooterEnabled(false);
        adapter.notifyDataSetChanged();
    }


    public void setLoadMoreBesideNum(int besideNum) {
        loadMoreBesideNum = besideNum;
    }

    /**
     * Returns null before setAdapter has installed a header binder.
     */
    public RefreshHeader getRefreshHeader() {
        return refreshHeaderBinder == null ? null : refreshHeaderBinder.getRefreshHeader();
    }

    public View getFooter() {
        return footerBinder != null ? footerBinder.getFooterView() : null;
    }


    @Override
    public void onScrollStateChanged(int state) {
        // Checking on scroll-state changes rather than on every scrolled pixel limits how often
        // load-more is tested.
        super.onScrollStateChanged(state);
        checkLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Covers a gesture whose ACTION_DOWN did not arrive here, so the first move is measured
        // from the current point instead of from -1.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen Y keeps the delta independent of the list scrolling under the finger.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();

                // Runs only when the first item is fully visible; the header gets half the finger
                // travel, so a 40px drag moves it 20px.
                if (isAtTop() && pullRefreshEnabled && refreshState == 1) {
                    if (getRefreshHeader() != null)
                        getRefreshHeader().onMove((float) (deltaY / 2.0));
                }

                break;

            // UP, CANCEL and every other action end the gesture. A header in state 1 or above is
            // asked to handle the release, and onRefresh fires if it returns true.
            default:
                lastTouchY = -1;

                if (getRefreshHeader() != null && getRefreshHeader().getState() >= 1) {
                    if (pullRefreshEnabled && refreshState == 1) {
                        if (getRefreshHeader() != null && getRefreshHeader().releaseAction()) {
                            if (loadingListener != null) {
                                loadingListener.onRefresh();

                            }
                        }

                    }
                }


                break;
        }
        // The event always continues on to RecyclerView's own handling, so the list still scrolls
        // during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Running sum of dy, which is positive when scrolling toward later items.
        scrolledDistance += dy;
    }

    public void checkLoadMore() {
        if (loadingListener != null && !isLoading && this.loadMoreEnabled) {

            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            // Grid is tested before the plain cast; any manager that is not one of these three
            // kinds fails the LinearLayoutManager cast.
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Staggered grids report one last position per span, and the largest is the
                // furthest item shown.
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMaxValue(into);
            } else {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            // Example: with 50 items and loadMoreBesideNum 4, loading starts once the last visible
            // position reaches 50 - 4 - 1 = 45. No load-more starts while the refresh header is in
            // state 3 or higher.
            if (layoutManager.getChildCount() > 0
                    && !noMoreData //判断是否已经没有更多数据了
                    && layoutManager.getItemCount() >= layoutManager.getChildCount()
                    && lastVisibleItemPosition >= layoutManager.getItemCount() - loadMoreBesideNum - 1
                    && (getRefreshHeader() == null || (getRefreshHeader() != null && getRefreshHeader().getState() < 3))) {
                // Set before the listener runs, so later scroll-state changes cannot start a
                // second load.
                isLoading = true;
                if (getFooter() != null) {
                    if (getFooter() instanceof LoadMoreFooterView) {
                        ((LoadMoreFooterView) getFooter()).setState(0);
                    } else {
                        getFooter().setVisibility(View.VISIBLE);
                    }
                }
                loadingListener.onLoadMore();

            }

        }
    }

    private int findMaxValue(int[] lastPositions) {

        // Starts from the first entry, so the array must hold at least one value.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max)
                max = value;
        }

        return max;
    }

    /**
     * Only LinearLayoutManager and its subclasses, such as GridLayoutManager, can count as at the
     * top; other managers, and an empty list (position -1), return false.
     */
    private boolean isAtTop() {

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (position == 0) {
                return true;
            }
        }
        return false;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }
}
