package com.lorrenia.quasato.general.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    private List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds the holder for a view type. Adapters that build their holders here leave
     * onCreateViewHolder to this class; the others override onCreateViewHolder.
     */
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Binds nothing here; subclasses bind their rows and may call this first.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * A null list is ignored and the current items stay. A non-null list is kept by reference, so
     * clearItems also empties the caller's list.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Shows a loaded list, as setItems does.
     */
    public void setData(List<T> data) {
        setItems(data);
    }

    /**
     * A load failed. The items shown stay; an adapter with a load-more row stops offering it.
     */
    public void onLoadError() {
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
