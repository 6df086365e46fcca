/*
 * Lists song search results and a feedback entry in one RecyclerView from a mixed list of objects.
 * getItemViewType gives SearchItemFeedback entries the feedback layout and everything else the
 * default song layout, and onBindViewHolder fills the matching holder. Song rows log a show event
 * on every bind and log a click event before passing the song to OnSongActionListener. The sing
 * button logs its own event and writes the position into the song. setItems replaces the whole
 * list and redraws.
 */
package com.lorrenia.quasato.search.adapter;

import android.annotation.SuppressLint;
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
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.search.bean.SearchItemFeedback;
import com.lorrenia.quasato.util.TagViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String keyword;

    private Fragment fragment;

    /**
     * Passed to SearchTypes.isSingDisabled at bind time to decide whether the sing button gets a
     * handler.
     */
    private int searchType;

    /**
     * Mixed list: any entry that is not a SearchItemFeedback is cast to SearchSong when bound, so
     * it must be one.
     */
    private List<Object> items;

    /**
     * Keeps a reference to the given list and redraws every row; later changes to that list show
     * only after another notify call.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Song row handlers skip all their work, logging included, when this is null.
     */
    private final OnSongActionListener listener;

    /**
     * Fixed to search_result in the constructor and used as the page for every event.
     */
    private String logPage;

    private String sourceName;

    public SearchSongAdapter(Fragment fragment, String pageName, String sourceName, String keyword, int searchType, OnSongActionListener listener) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.searchType = searchType;
        // Starts empty so getItemCount works before setItems is called.
        items = new ArrayList<>();
        this.listener = listener;
        this.logPage = "search_result";
        this.sourceName = sourceName;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Positions out of range fall back to type 0 instead of throwing from items.get.
        if (position >= 0 && position < getItemCount()) {
            final Object item = items.get(position);
            if (item instanceof SearchItemFeedback) {
                viewType = 2;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Type 2 gets the feedback layout, type 1 the not-available song layout, and any other
        // value the default song layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_song_not_available, viewGroup, false);
                viewHolder = new ViewHolderNoCopyRight(view);
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_song_item_feedback, viewGroup, false);
                viewHolder = new FeedbackViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_song, viewGroup, false);
                viewHolder = new ViewHolderDefault(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof ViewHolderDefault) {

            // The cast needs a SearchSong here; any other object throws ClassCastException.
            final SearchSong item = (SearchSong) items.get(position);

            ViewHolderDefault localHolder = (ViewHolderDefault) holder;
            localHolder.song = item;

            CharSequence songTitle = item.title;
            // An empty title sets an empty string so a recycled row does not keep the previous
            // title.
            if (!TextUtils.isEmpty(songTitle)) {
                ((ViewHolderDefault) holder).mTvSong.setText(StringUtils.highlightKeyword(songTitle, keyword, R.color.control_tray_control, false));
            } else {
                ((ViewHolderDefault) holder).mTvSong.setText("");
            }
            // Tags are applied after the text is set, based on the song's vip, token price, hd and
            // score fields.
            TagViewHelper.INSTANCE.applyTags(((ViewHolderDefault) holder).mTvSong, item.is_vip, item.token_price, item.hd, item.showScore);
            localHolder.mTvSinger.setText(item.artist);

            // With a description, it is shown with the uploader icon; without one, the app name
            // and the official icon fill the slot.
            if (!TextUtils.isEmpty(item.description)) {
                localHolder.mTvDes.setText(item.description);
                localHolder.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            } else {
                localHolder.mTvDes.setText(R.string.app_name);
                localHolder.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            }
            // The same placeholder is shown while loading and when loading fails; the fragment is
            // passed to ImageLoader.with.
            ImageLoader.with(fragment)
                    .load(item.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(localHolder.mIvIcon);

            // Logged on every bind; position is sent twice, as show_song_position and as index.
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

            // The click event is logged before onSongClick, and neither happens without a
            // listener; position is the value captured at this bind.
            localHolder.itemView.setOnClickListener((view) -> {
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
                    listener.onSongClick(localHolder.song);
                }
            });

            // isKtvFrom switches the label to the queue text; otherwise it reads SING.
            if (localHolder.song.isKtvFrom()) {
                localHolder.mTvSing.setText(R.string.party_room_button_queue);
            } else {
                localHolder.mTvSing.setText(R.string.SING);
            }

            // When singing is disabled for this search type, no handler is attached here.
            if (!SearchTypes.isSingDisabled(searchType)) {
                localHolder.mBtSing.setOnClickListener(view -> {
                    if (listener != null) {
                        if (localHolder.song != null) {
                            // The song object is updated with its list position before
                            // onSongSingClick receives it.
                            localHolder.song.setIndex(position);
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
                        listener.onSongSingClick(localHolder.song);
                    }
                });
            }
        } else if (holder instanceof ViewHolderNoCopyRight) {
            final SearchSong item = (SearchSong) items.get(position);

            ViewHolderNoCopyRight localHolder = (ViewHolderNoCopyRight) holder;
            localHolder.song = item;

            // Unlike the default row, the title goes to highlightKeyword with no empty check.
            localHolder.mTvSong.setText(StringUtils.highlightKeyword(item.title, keyword, R.color.control_tray_control, false));

            localHolder.mTvSinger.setText(item.artist);

            // An empty description hides the view with GONE, removing its space, instead of
            // showing a fallback.
            if (!TextUtils.isEmpty(item.description)) {
                localHolder.mTvDes.setText(item.description);
                localHolder.mTvDes.setVisibility(View.VISIBLE);
            } else {
                localHolder.mTvDes.setVisibility(View.GONE);
            }
            ImageLoader.with(fragment)
                    .load(item.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(localHolder.mIvIcon);

            // This row only calls onSongClick; no click event is logged.
            localHolder.itemView.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onSongClick(localHolder.song);
                }
            });
        } else if (holder instanceof FeedbackViewHolder) {
            // Feedback rows carry no data and only forward the tap.
            holder.itemView.setOnClickListener(view -> listener.onFeedbackClick());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callbacks for row taps, sing button taps and feedback row taps.
     */
    public interface OnSongActionListener {

        void onSongSingClick(SearchSong item);

        void onSongClick(SearchSong item);

        void onFeedbackClick();
    }

    /**
     * Has no bound views; the feedback layout is used only as a tappable row.
     */
    static class FeedbackViewHolder extends RecyclerView.ViewHolder {

        FeedbackViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }

    }

    static class ViewHolderNoCopyRight extends RecyclerView.ViewHolder {

        public SearchSong song;

        @BindView(R.id.iv_icon)
        ImageView mIvIcon;

        @BindView(R.id.tv_song)
        TextView mTvSong;

        @BindView(R.id.tv_des)
        TextView mTvDes;

        @BindView(R.id.tv_singer)
        TextView mTvSinger;

        public ViewHolderNoCopyRight(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolderDefault extends RecyclerView.ViewHolder {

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
         * Title size, bold typeface and colour are set once when the holder is created, not on
         * each bind, so they stay the same through recycling.
         */
        public ViewHolderDefault(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            mTvSong.setTextSize(14.0F);
            mTvSong.setTypeFace(Typeface.DEFAULT_BOLD);
            mTvSong.setTextColor(ResourceUtils.getColor(R.color.search_result_song_title_text_color));
        }
    }
}
