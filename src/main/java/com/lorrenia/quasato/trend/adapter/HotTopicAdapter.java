/*
 * Shows a list of topic models as rows that each display only the topic name, with the visible
 * count capped at 16. createHolder and onBindViewHolder forward to createItemViewHolder and
 * bindItem, which inflate the hashtag row layout and copy the name from the inherited data list.
 */
package com.lorrenia.quasato.trend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseItemAdapter;
import com.lorrenia.quasato.general.bean.TopicModel;

public class HotTopicAdapter extends BaseItemAdapter<TopicModel, HotTopicAdapter.ViewHolder> {

    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public HotTopicAdapter(Context context, OnItemClickListener itemListener) {
        super(context, itemListener);
    }

    @Override
    public int getItemCount() {
        // Caps the count so at most 16 topics show even when more are loaded: with 20 items it
        // reports 16, with 5 it reports 5. Positions passed to bindItem therefore stay below 16.
        return Math.min(super.getItemCount(), 16);
    }

    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hottopic_subitem, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        // The position is below the capped count, so it indexes the first 16 entries of data.
        TopicModel bean = data.get(position);
        holder.hashtag.setText(bean.name);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.hashtag)
        public TextView hashtag;

        public ViewHolder(View view) {
            super(view);
            // Fills hashtag from its view id before any bind call reads it.
            ButterKnife.bind(this, view);
        }
    }
}
