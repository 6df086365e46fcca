/*
 * Lists search-history entries as a RecyclerView adapter, capped at the first 30 entries of the
 * list it holds. Each row shows the entry's display text. Each holder gets the adapter's listener
 * at creation and reports taps through it. setItems swaps the list and redraws every row.
 * isOverflowing measures the shown names to estimate whether they would need more than one line
 * across the screen.
 */
package com.lorrenia.quasato.search.adapter;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchHistory;

import java.util.List;

/**
 * 搜索历史adapter
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter {

    private List<SearchHistory> items;
    private final HistoryClickListener listener;

    public interface HistoryClickListener {
        void onHistoryClick(SearchHistory item);
    }

    public SearchHistoryAdapter(List<SearchHistory> items, HistoryClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Keeps the given list by reference and redraws all rows. A null list gives zero rows.
     */
    public void setItems(List<SearchHistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The listener is attached once per holder. bindHistoryViewHolder only swaps the entry and its
     * text.
     */
    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_history, parent, false);
        return new HistoryViewHolder(view, listener);
    }

    public void bindHistoryViewHolder(HistoryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryViewHolder((HistoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        //只显示前HISTORY_LIMIT_COUNT
        int HISTORY_LIMIT_COUNT = 30;
        // Lists longer than the cap show only their first 30 entries. For example, 45 entries give
        // 30 rows and 12 entries give 12.
        if (items != null) {
            return items.size() > HISTORY_LIMIT_COUNT ? HISTORY_LIMIT_COUNT : items.size();
        } else {
            return 0;
        }
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView mTvName;

        private SearchHistory item;
        private HistoryClickListener listener;

        /**
         * The entry is stored so the click handler can report it. The name passes through
         * StringUtils.toDisplayText before it is shown.
         */
        void bind(SearchHistory item) {
            this.item = item;
            mTvName.setText(StringUtils.toDisplayText(item.name));
        }

        HistoryViewHolder(View view, HistoryClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            // The handler reads the item field when tapped, so it reports the latest bound entry.
            // A tap before any bind passes null.
            itemView.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onHistoryClick(item);
                }
            });
        }
    }


    /**
     * 搜索历史是否占满一行
     */
    public boolean isOverflowing() {
        // An empty or null list never counts as overflowing.
        if (getItemCount() == 0) {
            return false;
        } else {
            try {
                //左右边距共22dp
                int screenWidth = DeviceUtils.getScreenWidth() - DensityUtils.dpToPx(22f);
                int lineWidth = 0;
                Paint paint = new Paint();
                // Names are measured at the text_small_secondary dimension.
                paint.setTextSize(ResourceUtils.getDimension(R.dimen.text_small_secondary));
                Rect rect = new Rect();
                // Sums an estimated width for each shown entry: text width, plus 30dp, plus 4dp
                // before the first entry or 8dp before the others. At density 3 on a 1080px
                // screen, the space is 1080 - 66 = 1014px. Three names that are each 150px wide
                // give 252 + 264 + 264 = 780px, so the method returns false.
                for (int i = 0; i < getItemCount(); i++) {
                    String name = items.get(i).name;
                    paint.getTextBounds(name, 0, name.length(), rect);
                    int space;
                    //第一项 leftMargin为4dp
                    if (i == 0 || i == getItemCount()) {
                        space = DensityUtils.dpToPx(4f);
                    } else {
                        //每一项间隔8dp
                        space = DensityUtils.dpToPx(8f);
                    }
                    //每一项的长度为文本宽度 + 30dp + leftMargin
                    int itemViewWidth = rect.width() + DensityUtils.dpToPx(30f) + space;
                    lineWidth = lineWidth + itemViewWidth;
                }
                // Overflow means the summed widths exceed the screen width minus the 22dp margins.
                // An exact match does not count.
                if (lineWidth > screenWidth) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Any exception while measuring is reported as not overflowing. One example is a
                // null entry name failing at name.length().
                return false;
            }
        }
    }

}
