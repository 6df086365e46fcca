/*
 * Lists hot topics from the BaseItemAdapter's data as hashtag rows, showing at most 16 however
 * many the base holds. The base adapter receives the context and the click listener and supplies
 * the data list. This class only builds the row holder through createItemViewHolder and fills it
 * in onBindViewHolder.
 */
package com.lorrenia.quasato.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseItemAdapter;
import com.lorrenia.quasato.general.bean.TopicModel;

public class HotSearchAdapter extends BaseItemAdapter<TopicModel, RecyclerView.ViewHolder> {

    public HotSearchAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at 16: with 30 topics the list shows the first 16, and with 5 it
        // shows all 5.
        return Math.min(super.getItemCount(), 16);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    protected ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_hottopic_subitem, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        TopicModel bean = data.get(position);
        // Formats the topic name through the topic_template string, then clears every compound
        // drawable so the row shows text only.
        holder.hashtag.setText(ResourceUtils.getStringFormatted(R.string.topic_template, bean.name));
        holder.hashtag.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.hashtag) public TextView hashtag;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
