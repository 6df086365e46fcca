/*
 * Shows a list of plain text tags, one TextView row each, and reports the text of a tapped row
 * through OnTagClickListener. A null tag list shows no rows, and setTags swaps in a new list and
 * redraws every row.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

import java.util.List;

public class SearchHotAdapter extends RecyclerView.Adapter {

    private List<String> tags;
    private final OnTagClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTagViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is only one view type, so every holder here is a TagViewHolder.
        TagViewHolder viewHolder = (TagViewHolder) holder;
        bindTag(viewHolder, position);
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public SearchHotAdapter(List<String> tags, OnTagClickListener listener) {
        this.tags = tags;
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    public TagViewHolder createTagViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_hot, viewGroup, false);
        return new TagViewHolder(view, listener);
    }

    public void bindTag(TagViewHolder viewHolder, int position) {
        // Only the text changes on each bind; the click handler set in the constructor reads the
        // holder's tag field at tap time, so it reports the text bound most recently.
        viewHolder.bindText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return tags != null ? tags.size() : 0;
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        private String tag;

        @BindView(R.id.tv_name)
        TextView mTvName;
        private OnTagClickListener listener;

        void bindText(String str) {
            tag = str;
            mTvName.setText(tag);
        }

        TagViewHolder(View view, OnTagClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            // Set once per holder rather than per bind; with a null listener a tap does nothing.
            itemView.setOnClickListener((v) -> {
                if (this.listener != null) {
                    this.listener.onTagClick(tag);
                }
            });
        }
    }
}
