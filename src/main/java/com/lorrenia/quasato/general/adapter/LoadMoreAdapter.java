/*
 * Lays out list items with up to two trailing rows after them: an optional footer, whose holder
 * subclasses build, and a load-more row backed by a shared footer layout. getItemViewType picks
 * each row's type from its distance to the end of the count that getItemCount builds, and
 * onLoadError drops the load-more row.
 */
package com.lorrenia.quasato.general.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.R;

/**
 * Appends an optional footer item (type -2) and a load-more item (type -1)
 * after the list items; all other items use type 0.
 */
public abstract class LoadMoreAdapter<T> extends BaseListAdapter<T> {
    public LoadMoreAdapter(Context context) {
        super(context);
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    private boolean hasMore = false;

    @Override
    public int getItemViewType(int position) {
        // With a footer and load-more, 5 items give a count of 7: position 5 is the footer (-2)
        // and position 6 is load-more (-1).
        if (hasFooter() && hasMore) {
            if (position == getItemCount() - 2) {
                return -2;
            } else if (position == getItemCount() - 1) {
                return -1;
            } else {
                return 0;
            }
        } else if (hasFooter()) {
            if (position == getItemCount() - 1) {
                return -2;
            } else {
                return 0;
            }
        } else {
            if (hasMore && position == getItemCount() - 1) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only load-more gets the built-in layout; type -2 goes to createItemHolder like the list
        // items, so subclasses with a footer must handle it there.
        if (viewType == -1) {
            return createFooterHolder(parent);
        } else {
            return createItemHolder(parent, viewType);
        }
    }

    private RecyclerView.ViewHolder createFooterHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_pull_recycleview_footer, parent, false);
        return new FooterViewHolder(view);
    }

    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In a staggered grid the load-more row is made to span every column.
        if (getItemViewType(position)==-1&&
                holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView
                    .getLayoutParams())
                    .setFullSpan(true);
        }
    }

    @Override
    public void onLoadError() {
        hasMore = false;
        super.onLoadError();
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing at all, not even the footer or load-more row.
        if(getItems().size()==0){
            return 0;
        }else{
            return getItems().size() + (hasFooter() ? 1 : 0) + (hasMore ? 1 : 0);
        }
    }

    /**
     * Subclasses override this to add the footer row.
     */
    protected boolean hasFooter(){
        return false;
    }
}
