/*
 * Adds a single feedback row to a sectioned search list and forwards taps on its click text to a
 * FeedbackClickListener.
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
import com.lorrenia.quasato.general.view.recyclerview.section.Section;

public class SearchAllFeedbackSection extends Section {
    private FeedbackClickListener listener;

    public SearchAllFeedbackSection(FeedbackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContentItemCount() {
        // There is always exactly one row, whatever the search returned.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_feedback, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        // Only the click text is wired, not the whole row. The listener from the constructor is
        // called with no null check, so it must not be null.
        viewHolder.tvClickHere.setOnClickListener(v -> {
            listener.onFeedbackClick();
        });
    }

    /**
     * The message view is bound but never changed here, so it shows whatever text the layout gives
     * it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_message) TextView tvMessage;
        @BindView(R.id.tv_click) TextView tvClickHere;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface FeedbackClickListener {
        void onFeedbackClick();
    }
}
