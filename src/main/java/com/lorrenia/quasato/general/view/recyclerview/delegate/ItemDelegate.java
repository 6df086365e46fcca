package com.lorrenia.quasato.general.view.recyclerview.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.view.recyclerview.section.Section;

/**
 * A single row of its own, e.g. a placeholder, shown as a {@link Section} with one content row.
 */
public abstract class ItemDelegate extends Section {

    /** How many view types this delegate makes. */
    public int getViewTypeCount() {
        return 1;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(holder, position);
    }
}
