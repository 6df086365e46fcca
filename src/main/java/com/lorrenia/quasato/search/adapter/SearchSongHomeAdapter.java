/*
 * Shows song search results on top of SearchResultAdapter2. setSongs and appendSongs add
 * SearchSong entries to the list from getItems, and bindItemViewHolder fills each song row or
 * connects the FeedbackViewHolder row to onFeedbackClick. Song rows are bound much as in
 * SearchSongAdapter, with a highlighted title, tags, description source, cover and a show event on
 * every bind. Row taps log search_item_song and call onSongClick. When the search type allows
 * singing, the sing button writes the position into the song, logs search_item_song_sing and calls
 * onSongSingClick.
 */
package com.lorrenia.quasato.search.adapter;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.util.TagViewHelper;

import java.util.List;

public class SearchSongHomeAdapter extends SearchResultAdapter2<List<SearchSong>> {

    private Fragment fragment;

    private String keyword;

    /**
     * Checked through SearchTypes.isSingDisabled on every bind to decide whether the sing button
     * gets a handler.
     */
    private int searchType;

    /**
     * Every handler here checks it for null, so with a null listener taps do nothing and log
     * nothing.
     */
    private final OnSongHomeActionListener listener;

    private String logPage;

    private String sourceName;

    public SearchSongHomeAdapter(Fragment fragment, String pageName, String sourceName, String keyword, int searchType, OnSongHomeActionListener listener) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.searchType = searchType;
        this.listener = listener;
        this.logPage = "search_result";
        this.sourceName = sourceName;
    }

    /**
     * A null batch only refreshes; addNoMoreData runs only when the batch holds ten or more songs.
     */
    public void appendSongs(List<SearchSong> items) {
        if (items != null) {
            getItems().addAll(items);
            if (items.size() >= 10) {
                addNoMoreData();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empty or null input adds a divider item; otherwise the songs go after any entries already
     * held.
     */
    public void setSongs(List<SearchSong> items) {
        if (ListUtils.isEmpty(items)) {
            addDividerItem();
        } else {
            getItems().addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_song, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // The entry in getItems at this position must be a SearchSong for the cast to succeed.
            final SearchSong item = (SearchSong) getItems().get(position);
            bindSongItem(position, holder, item);
        } else if (viewHolder instanceof FeedbackViewHolder) {
            viewHolder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onFeedbackClick();
                }
            });
        }
    }

    private void bindSongItem(int position, ViewHolder viewHolder, SearchSong item) {
        viewHolder.song = item;

        CharSequence songTitle = item.title;
        // An empty title clears the text so a recycled row loses the old title; matches are
        // coloured with common_base_text_color.
        if (!TextUtils.isEmpty(songTitle)) {
            viewHolder.mTvSong.setText(StringUtils.highlightKeyword(songTitle, keyword, R.color.common_base_text_color, false));
        } else {
            viewHolder.mTvSong.setText("");
        }
        TagViewHelper.INSTANCE.applyTags(viewHolder.mTvSong, item.is_vip, item.token_price, item.hd, item.showScore);
        viewHolder.mTvSinger.setText(item.artist);

        // With a description, the uploader icon goes beside it; without one, the app name and the
        // official icon fill the slot.
        if (!TextUtils.isEmpty(item.description)) {
            viewHolder.mTvDes.setText(item.description);
            viewHolder.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
        } else {
            viewHolder.mTvDes.setText(R.string.app_name);
            viewHolder.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
        }
        ImageLoader.with(fragment)
                .load(item.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(viewHolder.mIvIcon);

        // Sent on every bind; position appears both as show_song_position and as index.
        EventLogger.getInstance()
                .trackShow(logPage, "song_show",
                        null,
                        MapUtils.of("song_id", item.id,
                                "show_song_position", position,
                                "keyword", keyword,
                                "search_key", keyword + "_" + AnalyticsSession.sessionId,
                                "recommend", 0,
                                "tab", "song",
                                "index", position));

        // The click event is logged first, then the callback receives the song stored on the
        // holder.
        viewHolder.itemView.setOnClickListener((view) -> {
            if (listener != null) {
                EventLogger.getInstance()
                        .trackClick(logPage, "search_item_song",
                                null,
                                MapUtils.of("song_id", item.id,
                                        "keyword", keyword,
                                        "search_key", keyword + "_" + AnalyticsSession.sessionId,
                                        "recommend", 0,
                                        "tab", "song",
                                        "index", position));
                listener.onSongClick(viewHolder.song);
            }
        });

        // For disabled search types, the sing button gets no new handler.
        if (!SearchTypes.isSingDisabled(searchType)) {
            viewHolder.mBtSing.setOnClickListener(view -> {
                if (listener != null) {
                    if (viewHolder.song != null) {
                        // Writes the position into the song so the receiver of onSongSingClick can
                        // read it.
                        viewHolder.song.setIndex(position);
                    }
                    EventLogger.getInstance()
                            .trackClick(logPage, "search_item_song_sing",
                                    null,
                                    MapUtils.of("song_id", item.id,
                                            "keyword", keyword,
                                            "search_key", keyword + "_" + AnalyticsSession.sessionId,
                                            "recommend", 0,
                                            "tab", "song",
                                            "index", position));
                    listener.onSongSingClick(viewHolder.song);
                }
            });
        }
    }

    public interface OnSongHomeActionListener {

        void onSongSingClick(SearchSong item);

        void onSongClick(SearchSong item);

        void onFeedbackClick();
    }

    /**
     * Holds the views from item_search_song and the song from the last bind, which the click
     * handlers read.
     */
    static class ViewHolder extends ItemViewHolder {

        public SearchSong song;

        @BindView(R.id.iv_icon)
        ImageView mIvIcon;

        @BindView(R.id.tv_song)
        MultiTagTextView mTvSong;

        @BindView(R.id.tv_des)
        TextView mTvDes;

        @BindView(R.id.tv_singer)
        TextView mTvSinger;

        @BindView(R.id.tv_sing)
        TextView mTvSing;

        @BindView(R.id.lyt_sing)
        View mBtSing;

        /**
         * Styling is applied once when the holder is created, not on each bind.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            mTvSong.setTextSize(14.0F);
            mTvSong.setTypeFace(Typeface.DEFAULT_BOLD);
            mTvSong.setTextColor(ResourceUtils.getColor(R.color.search_result_song_title_text_color));
        }
    }
}
