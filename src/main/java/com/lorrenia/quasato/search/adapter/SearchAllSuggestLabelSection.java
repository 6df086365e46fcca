/*
 * Shows a single tappable row carrying the search keyword, or nothing when the keyword is empty,
 * and hands the keyword to SuggestLabelListener on tap.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;

/**
 * Search All Page Suggestion Label Section
 */
public class SearchAllSuggestLabelSection extends Section {

    private String keyword;

    private SuggestLabelListener listener;

    @Override
    public int getItemCount() {
        // Null and empty keywords both give zero rows, so the bind below runs only when there is
        // text to show.
        return TextUtils.isEmpty(keyword)?0:1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggest_label, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder localHolder = (ViewHolder) holder;
            // The holder records the keyword it displays.
            localHolder.keyword = keyword;
            localHolder.mTvName.setText(keyword);
            localHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads the section's keyword field at tap time, not the holder's
                    // copy, and does nothing without a listener.
                    if (listener!=null){
                        listener.onLabelClicked(keyword);
                    }
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;
        String keyword;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface SuggestLabelListener{
        void onLabelClicked(String keyword);
    }

}
