/*
 * Base for RecyclerView adapters backed by a plain list held in the data field. Subclasses build
 * holders in createItemViewHolder. onCreateViewHolder is final, so the row click wiring always
 * wraps what they build. setDatas replaces the whole list and refreshes every row.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个Adapter主要用于没有load more的标准RecyclerView
 *
 * @param <D> 元素内容
 * @param <H> 元素的ViewHolder类型
 */
public abstract class BaseItemAdapter<D, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    protected OnItemClickListener listener;
    protected Context context;

    protected List<D> data = new ArrayList<>();

    public BaseItemAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The click handler is attached once per holder, not on each bind, and it reads the position
     * at click time. getAdapterPosition returns -1 while a row is being removed, and the position
     * check skips that case. The listener receives the whole list, not the single item.
     */
    @Override
    public final H onCreateViewHolder(ViewGroup parent, int viewType) {
        H holder = createItemViewHolder(parent, viewType);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (listener != null && position >= 0) {
                        listener.onItemClick(data, position);
                    }
                }
            });
        }
        return holder;
    }

    protected abstract H createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. A null argument throws from addAll.
     */
    public void setDatas(List<D> datas) {
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(List list, int position);
    }
}
