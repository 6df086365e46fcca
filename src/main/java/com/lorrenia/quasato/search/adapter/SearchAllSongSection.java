/*
 * Binds song search results as one section of the sectioned search list, with a header naming the
 * section and a footer layout passed to Section. The constructor stores the fragment, keyword,
 * song list, analytics names, header title, listener and flags, and binding reads them to fill
 * each row. Every row is created as the default song row. That row highlights the keyword in the
 * title, shows the uploader or an official fallback, loads a rounded cover and logs a show event.
 * Row and sing-button taps log a click event and forward the bound song to SongActionListener, and
 * the header's more link calls onMoreClicked when showSeeMore is set.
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

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.util.TagViewHelper;

import java.util.List;

/**
 * Search All Page Song Section
 */
public class SearchAllSongSection extends Section {

    /**
     * Checked with SearchTypes.isSingDisabled during binding to decide whether the sing button
     * gets a click handler.
     */
    public int searchType;

    private Fragment fragment;
    private String keyword;
    private List<SearchSong> songs;
    private String headerTitle;
    /**
     * When false the header hides its more link; when true the link is shown and wired to
     * onMoreClicked.
     */
    private boolean showSeeMore;
    private SongActionListener listener;
    /**
     * pageName and sourceName are used only by the show event of not-available rows; default rows
     * log under fixed names.
     */
    private String pageName;
    private String sourceName;

    public SearchAllSongSection(Fragment fragment, String pageName, String sourceName, String keyword, List<SearchSong> songs, String headerTitle,
                                SongActionListener listener, boolean showSeeMore, int searchType) {
        super(R.layout.search_all_section_header, R.layout.search_all_section_footer);
        this.fragment = fragment;
        this.pageName = pageName;
        this.sourceName = sourceName;
        this.keyword = keyword;
        this.songs = songs;
        this.headerTitle = headerTitle;
        this.listener = listener;
        this.showSeeMore = showSeeMore;
        this.searchType = searchType;
    }

    @Override
    public int getItemCount() {
        // One row per song; songs must not be null.
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every song uses the default layout
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the normal song row and 1 the not-available row; any other type
        // gets null, so view types must stay within these two.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_song, parent, false);
            return new ViewHolderDefault(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_song_not_available, parent, false);
            return new ViewHolderNoCopyRight(view);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is the index within this section, so it serves both as the song index and as
        // the logged show position.
        final SearchSong item = songs.get(position);
        if (holder instanceof ViewHolderDefault) {
            final ViewHolderDefault localHolder = (ViewHolderDefault) holder;
            // The holder keeps the bound song so the click handlers set below report whichever
            // song the recycled holder currently shows.
            localHolder.song = item;
            CharSequence nameText = item.title;
            // An empty or null title clears the text instead of leaving the previous song's title
            // on a recycled row.
            if (!TextUtils.isEmpty(nameText)) {
                localHolder.mTvSong.setText(StringUtils.highlightKeyword(nameText, keyword, R.color.control_tray_control, false));
            } else {
                localHolder.mTvSong.setText("");
            }
            // The song's is_vip, token_price, hd and showScore values go to TagViewHelper together
            // with the title view, after the title text is set.
            TagViewHelper.INSTANCE.applyTags(localHolder.mTvSong, item.is_vip,
                    item.token_price, item.hd, item.showScore);
            localHolder.mTvSinger.setText(item.artist);
            // A song with a description shows it with the uploader icon; without one, the app name
            // and the official icon are shown.
            if (!TextUtils.isEmpty(item.description)) {
                localHolder.mTvDes.setText(item.description);
                localHolder.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            } else {
                localHolder.mTvDes.setText(R.string.app_name);
                localHolder.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            }
            // The same placeholder drawable is passed to both calls. RoundedCorners gets 2 dp converted to
            // pixels, for example 6 px at density 3.
            ImageLoader.with(fragment).load(item.cover_image).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).transform(new RoundedCorners(DensityUtils.dpToPx(2.0f))).into(localHolder.mIvIcon);
            // Logged on every bind, so a row that scrolls out and back is reported again.
            // search_key joins the keyword and session id with an underscore, for example keyword
            // hi and session s1 give hi_s1.
            EventLogger.getInstance().trackShow("search_result", "song_show", null, MapUtils.mapOf("song_id", item.id, "show_song_position", position, "keyword", keyword, "search_key", keyword + "_" + AnalyticsSession.sessionId,
                "recommend", 0, "tab", "all"));
            // Songs for which isKtvFrom is true label the button with the party room queue text
            // instead of the sing text.
            if (localHolder.song.isKtvFrom()) {
                localHolder.mtvSing.setText(R.string.party_room_button_queue);
            } else {
                localHolder.mtvSing.setText(R.string.SING);
            }
            // A new handler replaces the old one on each bind; the click event is logged only when
            // a listener is present.
            localHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        EventLogger.getInstance().trackClick("search_result", "search_item_song", null, MapUtils.mapOf("song_id", item.id, "keyword", keyword, "search_key", keyword + "_" + AnalyticsSession.sessionId, "recommend", 0, "tab", "all"));
                        listener.onSongClicked(localHolder.song);
                    }
                }
            });
            // When sing is disabled for this search type, no handler is assigned here.
            if (!SearchTypes.isSingDisabled(searchType)) {
                localHolder.mBtSing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The bind-time position is stored on the song before onSingClicked,
                            // so the receiver can tell where in the section the song was tapped.
                            if (localHolder.song != null) {
                                localHolder.song.setIndex(position);
                            }
                            EventLogger.getInstance().trackClick("search_result", "search_item_song_sing", null, MapUtils.mapOf("song_id", item.id, "keyword", keyword, "search_key", keyword + "_" + AnalyticsSession.sessionId, "recommend", 0, "tab", "all"));
                            listener.onSingClicked(localHolder.song);
                        }
                    }
                });
            }
        } else if (holder instanceof ViewHolderNoCopyRight) {
            // Not-available rows show the raw title without highlighting, hide an empty
            // description, load the cover without rounded corners and only forward row taps, with
            // no click logging.
            final ViewHolderNoCopyRight localHolder = (ViewHolderNoCopyRight) holder;
            localHolder.song = item;
            localHolder.mTvSong.setText(item.title);
            localHolder.mTvSinger.setText(item.artist);
            if (!TextUtils.isEmpty(item.description)) {
                localHolder.mTvDes.setText(item.description);
                localHolder.mTvDes.setVisibility(View.VISIBLE);
            } else {
                localHolder.mTvDes.setVisibility(View.GONE);
            }
            ImageLoader.with(fragment).load(item.cover_image).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).into(localHolder.mIvIcon);
            EventLogger.getInstance().trackShow(pageName, "song_show", sourceName, MapUtils.mapOf("song_id", item.id, "show_song_position", position));
            localHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSongClicked(localHolder.song);
                    }
                }
            });
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.mTvName.setTextColor(ResourceUtils.getColor(R.color.search_section_title_text_color));
        headerViewHolder.mTvName.setText(headerTitle);
        // Visibility is set in both branches so the outcome does not depend on the header layout's
        // default.
        if (showSeeMore) {
            headerViewHolder.mTvMore.setVisibility(View.VISIBLE);
            headerViewHolder.mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClicked();
                    }
                }
            });
        } else {
            headerViewHolder.mTvMore.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_more)
        TextView mTvMore;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Default song row; mBtSing is the tappable sing area and mtvSing its label.
     */
    static class ViewHolderDefault extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_song)
        MultiTagTextView mTvSong;
        @BindView(R.id.tv_singer)
        TextView mTvSinger;
        @BindView(R.id.tv_des)
        TextView mTvDes;
        @BindView(R.id.lyt_sing)
        View mBtSing;
        @BindView(R.id.tv_sing)
        TextView mtvSing;
        public SearchSong song;

        /**
         * Title size, bold face and color are set once when the holder is created, so binding only
         * changes the text and tags.
         */
        ViewHolderDefault(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            mTvSong.setTextSize(14.0f);
            mTvSong.setTypeFace(Typeface.DEFAULT_BOLD);
            mTvSong.setTextColor(ResourceUtils.getColor(R.color.search_result_song_title_text_color));
        }
    }

    static class ViewHolderNoCopyRight extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_song)
        TextView mTvSong;
        @BindView(R.id.tv_singer)
        TextView mTvSinger;
        @BindView(R.id.tv_des)
        TextView mTvDes;
        public SearchSong song;

        ViewHolderNoCopyRight(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Receives the three user actions from this section; each call is skipped when the listener is
     * null.
     */
    public interface SongActionListener {
        void onSongClicked(SearchSong song);

        void onSingClicked(SearchSong song);

        void onMoreClicked();
    }
}
