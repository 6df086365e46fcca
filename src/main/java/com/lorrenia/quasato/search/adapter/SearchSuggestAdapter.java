/*
 * Shows search suggestions for a typed keyword as a list whose first row is a fixed default entry
 * for the keyword itself, followed by one row per suggestion. getItemViewType picks type 0 for
 * position 0 and type 1 for the rest. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it, highlighting the keyword in the text. Because of that leading row,
 * list positions are one ahead of indexes into items. Both holder kinds pass clicks to the shared
 * OnSuggestClickListener, and updateItems swaps data and keyword together before redrawing
 * everything.
 */
package com.lorrenia.quasato.search.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.search.SearchSuggestBean;
import com.lorrenia.quasato.common.CommonUtils;

import java.util.List;

public class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchSuggestBean> items;
    private String keyword;
    private final OnSuggestClickListener listener;
    /**
     * Starts as red, but the constructor always replaces it with the resource colour.
     */
    private int highlightColor = Color.RED;

    public SearchSuggestAdapter(List<SearchSuggestBean> items, String key, OnSuggestClickListener listener) {
        this.items = items;
        this.keyword = key;
        this.listener = listener;
        this.highlightColor = ResourceUtils.getColor(R.color.search_suggest_high_light_text);
    }

    /**
     * Replaces the list and the keyword, then redraws every row, including the default row whose
     * text contains the keyword.
     */
    public void updateItems(List<SearchSuggestBean> items, String key) {
        this.items = items;
        this.keyword = key;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only types 0 and 1 are created, matching the two values getItemViewType returns; any
        // other type would leave holder null.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggest_default, parent, false);
                holder = new DefaultViewHolder(view, listener);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggest, parent, false);
                holder = new SearchViewHolder(view, listener);
        }
        return holder;
    }

    /**
     * Position 0 is always the default row; every other position is a suggestion.
     */
    public int getItemViewType(int position) {
        int viewType = 1;
        if (position == 0) {
            viewType = 0;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DefaultViewHolder) {
            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
            // Stored on the holder so its click handler can report the keyword that was shown.
            defaultViewHolder.keyword = keyword;
            // The keyword is placed into the formatted string, and the result is passed with the
            // keyword to highlightText.
            String fullText = ResourceUtils.getStringFormatted(R.string.search_suggest_default, new Object[]{keyword});
            defaultViewHolder.mTvName.setText(CommonUtils.highlightText(fullText, keyword, highlightColor));
        } else if (holder instanceof SearchViewHolder){
            SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
            // Shifted by one for the default row: with 3 suggestions the count is 4, and position
            // 2 binds items.get(1).
            SearchSuggestBean item = items.get(position - 1);
            searchViewHolder.item = item;
            searchViewHolder.mTvName.setText(CommonUtils.highlightText(item.name.trim(), keyword, highlightColor));
            // Icon by type: 1 singer, 2 song, 3 user, 5 depends on app config, 6 search. Other
            // types clear the icon, so a recycled holder does not keep its previous icon.
            if (item.type == 2) {
                searchViewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_song_icon);
            } else if (item.type == 1) {
                searchViewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_singer_icon);
            } else if (item.type == 3) {
                searchViewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_user_icon);
            } else if (item.type == 5) {
                if (AppConfig.INSTANCE.isStarmOrJalebee()) {
                    searchViewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_search_icon);
                } else {
                    searchViewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_tag_icon);
                }
            } else if (item.type == 6) {
                searchViewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_search_icon);
            } else {
                searchViewHolder.mIvIcon.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra for the default row, so an empty list still shows that row.
        return items.size() + 1;
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView mIvIcon;
        @BindView(R.id.name)
        TextView mTvName;
        SearchSuggestBean item;
        private OnSuggestClickListener listener;

        SearchViewHolder(View view, OnSuggestClickListener listener) {
            super(view);
            ButterKnife.bind(this, this.itemView);
            this.listener = listener;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item stays null until the holder is bound, so an earlier click is ignored.
                    if (SearchViewHolder.this.listener != null && item != null) {
                        // getAdapterPosition counts the default row, so the first suggestion
                        // reports position 1, not 0.
                        SearchViewHolder.this.listener.onItemClick(item, SearchViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView mTvName;
        String keyword;

        private OnSuggestClickListener listener;

        DefaultViewHolder(View view, OnSuggestClickListener listener) {
            super(view);
            ButterKnife.bind(this, this.itemView);
            this.listener = listener;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // keyword is null until the first bind, or when the adapter was given a null
                    // keyword; in that case the click is dropped.
                    if (DefaultViewHolder.this.listener != null && keyword != null) {
                        DefaultViewHolder.this.listener.onDefaultClick(keyword);
                    }
                }
            });
        }
    }

    public interface OnSuggestClickListener {
        void onItemClick(SearchSuggestBean suggest, int position);
        void onDefaultClick(String keyword);
    }
}
