package com.lorrenia.quasato.general.contract;

import com.lorrenia.framework.base.BasePresenter;

import java.util.List;

/**
 * Pairs a paged-list presenter with its view; the presenter also gets page-load callbacks.
 */
public interface ListContract
{
    /**
     * A presenter overrides either refreshList/loadMoreList or refresh/loadMore (and, from
     * BasePresenter, onPageLoad/onPageUnload or start/stop); each pair reaches the other.
     */
    public interface ListPresenter extends BasePresenter
    {
        default void refreshList() {
            refresh();
        }

        default void loadMoreList() {
            loadMore();
        }

        default void refresh() {
            refreshList();
        }

        default void loadMore() {
            loadMoreList();
        }

        /**
         * Called when the list screen is destroyed; by default it unloads the page as on stop.
         */
        default void release() {
            onPageUnload();
        }
    }

    /**
     * Nested interface members are implicitly public and static.
     */
    interface ListView<T>
    {
        void showList(List<T> list);
        void appendList(List<T> list);

        void showError(String error);

        void showLoading();

        void hideLoading();

        void setLoading(boolean loading);

        void showNetError();
    }

    /**
     * The name the list screens and presenters use for ListView.
     */
    interface ListView2<T> extends ListView<T>
    {
        /**
         * The names the start/stop presenters call, each reaching its ListView counterpart.
         */
        default void showData(List<T> list) {
            showList(list);
        }

        default void setHasMore(boolean hasMore) {
            setLoading(hasMore);
        }

        default void onLoadMoreFinished(boolean hasMore) {
            setLoading(false);
        }
    }
}
