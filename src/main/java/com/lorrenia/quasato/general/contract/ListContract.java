package com.lorrenia.quasato.general.contract;

import com.lorrenia.framework.base.PageLoadListener;

import java.util.List;

/**
 * Pairs a paged-list presenter with its view; the presenter also gets page-load callbacks.
 */
public interface ListContract
{
    public interface ListPresenter extends PageLoadListener
    {
        void refreshList();
        void loadMoreList();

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

        void showEmpty();

        void showRetry();

        void setLoading(boolean loading);

        void onAddClick();
    }

    /**
     * The name the list screens and presenters use for ListView.
     */
    interface ListView2<T> extends ListView<T>
    {
    }
}
