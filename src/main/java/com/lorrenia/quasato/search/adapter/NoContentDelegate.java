/*
 * Supplies one view type for a search list item that only inflates the no-results layout. Binding
 * does nothing because the row shows fixed content, so a recycled holder needs no reset.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.delegate.ItemDelegate;

/**
 * 搜索无内容哦占位
 */

public class NoContentDelegate extends ItemDelegate {
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_no_content, parent, false);
        return new NoContentViewHolder(view);
    }

    /**
     * Left empty: the inflated layout holds everything shown, and nothing depends on position.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    static class NoContentViewHolder extends RecyclerView.ViewHolder {

        public NoContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
