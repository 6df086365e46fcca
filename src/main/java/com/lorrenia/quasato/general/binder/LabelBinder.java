/*
 * Creates and fills list rows that each show labels in a horizontal nested RecyclerView.
 * createViewHolder inflates the row, binds its sublist and attaches a LabelAdapter with a click
 * callback, once per holder. bind later only replaces that adapter's labels, so a recycled row
 * keeps its adapter and layout manager. Label clicks go to the inherited listener, tagged with
 * LabelBinder.class.
 */
package com.lorrenia.quasato.general.binder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.adapter.LabelAdapter;
import com.lorrenia.quasato.general.entity.LabelEntity;
import com.lorrenia.quasato.general.view.recyclerview.ItemClickListener;

import java.util.List;

public class LabelBinder extends SubListBinder {
    @Override
    protected void bind(RecyclerView.ViewHolder vh, Object item) {

        // Both casts assume the holder came from createViewHolder and the item is a LabelEntity;
        // any other type throws ClassCastException.
        bindData((ViewHolder) vh, (LabelEntity) item);

    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createLabelViewHolder(inflater, parent);
    }

    protected ViewHolder createLabelViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_lobby_label, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        // Reads the inherited context field at holder creation time.
        viewHolder.sublist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView.Adapter<LabelAdapter.LabelViewHolder> adapter = new LabelAdapter(context, new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, Object item, List<?> items, int position) {
                // The label list and position are forwarded as data and position. Events are
                // dropped while no listener is set.
                if (listener != null)
                    listener.onItemEvent(LabelBinder.class, items, position);
            }
        });
        viewHolder.sublist.setAdapter(adapter);

        return viewHolder;
    }

    protected void bindData(ViewHolder vh, LabelEntity data) {
        // The cast holds because createLabelViewHolder sets a LabelAdapter on every sublist it
        // creates.
        LabelAdapter adapter = (LabelAdapter) vh.sublist.getAdapter();
        adapter.setLabels(data.list);
        // A full refresh, because the new list may differ from the previous one in both size and
        // content.
        adapter.notifyDataSetChanged();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rcc_sublist)
        public RecyclerView sublist;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
