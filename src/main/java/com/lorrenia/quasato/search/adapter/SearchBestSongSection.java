/*
 * Shows one best-match song in search results as a section with one row plus a header and footer.
 * createItemViewHolder builds the row by view type, either as the full row with a sing button or
 * as the not-available row. onBindItemViewHolder then tells the two holders apart by class and
 * fills them from the song given to the constructor. searchType decides whether this bind attaches
 * a handler to the sing button. Taps go to the SongClickListener; onSingClick receives the song
 * after its index has been set to the bound position.
 */
package com.lorrenia.quasato.search.adapter;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.view.recyclerview.section.HeaderFooterSection;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.util.TagViewHelper;

public class SearchBestSongSection extends HeaderFooterSection {

    private SongClickListener listener;
    private Fragment fragment;
    private Spanned headerTitle;
    private SearchSong song;
    private int searchType;

    /**
     * The fragment is passed to ImageLoader.with for the cover loads. searchType is only read by
     * SearchTypes.isSingDisabled during binding.
     */
    public SearchBestSongSection(Fragment fragment, SearchSong song, Spanned headerTitle, int searchType, SongClickListener listener) {
        super(R.layout.search_section_header, R.layout.search_all_section_footer);
        this.fragment = fragment;
        this.song = song;
        this.headerTitle = headerTitle;
        this.searchType = searchType;
        this.listener = listener;
    }

    public interface SongClickListener {
        void onItemClick(SearchSong song);
        void onSingClick(SearchSong song);
    }

    @Override
    public int getItemCount() {
        // The section always has exactly one row, the song given to the constructor.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The single row reports type 0, which createItemViewHolder maps to ViewHolderDefault.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 builds the full row with the sing button and type 1 builds the not-available row.
        // Any other value leaves the holder null.
        switch (viewType) {
            case 0:
                viewHolder = new ViewHolderDefault(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_song_best, parent, false));
                break;
            case 1:
                viewHolder = new ViewHolderNoCopyRight(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_song_not_available, parent, false));
                break;
            default:
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SearchSong song = this.song;
        // The binding path is chosen by the holder's class, so it matches whichever layout
        // createItemViewHolder inflated.
        if (holder instanceof ViewHolderDefault) {
            final ViewHolderDefault holderDefault = (ViewHolderDefault) holder;
            holderDefault.song = song;
            String title = song.title;
            // An empty or null title leaves the view's current text in place rather than clearing
            // it.
            if (!TextUtils.isEmpty(title)) {
                holderDefault.mTvSong.setText(title);
            }
            // The title's tags are applied from the song's is_vip, token_price, hd and showScore
            // values through TagViewHelper.
            TagViewHelper.INSTANCE.applyTags(holderDefault.mTvSong,song.is_vip,song.token_price,song.hd,song.showScore);

            // Songs for which isKtvFrom is true get the queue label on the button. Other songs
            // keep the label the layout provides.
            if (holderDefault.song.isKtvFrom()){
                holderDefault.mBtSing.setText(R.string.party_room_button_queue);
            }


            holderDefault.mTvSinger.setText(song.artist);
            // With a description, the row shows it with the uploader icon. Without one, it shows
            // the app name with the official icon, so the line is never blank.
            if (!TextUtils.isEmpty(song.description)) {
                holderDefault.mTvDes.setText(song.description);
                holderDefault.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            } else {
                holderDefault.mTvDes.setText(R.string.app_name);
                holderDefault.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            }
            // The cover uses the same placeholder drawable while loading and on error.
            ImageLoader.with(fragment).load(song.cover_image)
                    .dontAnimate()
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(holderDefault.mIvIcon);
            // The handler reads holderDefault.song when tapped, so it reports the song from the
            // latest bind.
            holderDefault.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(holderDefault.song);
                }
            });
            // For search types where isSingDisabled is true, this bind attaches no handler to the
            // sing button.
            if (!SearchTypes.isSingDisabled(searchType)) {
                holderDefault.mBtSing.setOnClickListener(v -> {
                    if (listener != null) {
                        // The index is written onto the song just before the callback, using the
                        // position captured at bind time, and only when the holder has a song.
                        if (holderDefault.song != null) {
                            holderDefault.song.setIndex(position);
                        }
                        listener.onSingClick(holderDefault.song);
                    }
                });
            }
        } else if (holder instanceof ViewHolderNoCopyRight) {
            ViewHolderNoCopyRight holderDefault = (ViewHolderNoCopyRight) holder;
            holderDefault.song = song;
            holderDefault.mTvSong.setText(song.title);
            holderDefault.mTvSinger.setText(song.artist);
            // Unlike the full row, a missing description hides the line instead of falling back to
            // the app name.
            if (!TextUtils.isEmpty(song.description)) {
                holderDefault.mTvDes.setText(song.description);
                holderDefault.mTvDes.setVisibility(View.VISIBLE);
            } else {
                holderDefault.mTvDes.setVisibility(View.GONE);
            }
            ImageLoader.with(fragment).load(song.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(holderDefault.mIvIcon);
            holderDefault.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(holderDefault.song);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new SongHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // Sets the shared best-section title colour, then the header text given to the
        // constructor.
        SongHeaderViewHolder holderDefault = (SongHeaderViewHolder)holder;
        holderDefault.mTvName.setTextColor(ResourceUtils.getColor(R.color.search_best_section_title_text_color));
        holderDefault.mTvName.setText(headerTitle);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolderDefault extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_song)
        MultiTagTextView mTvSong;

        @BindView(R.id.tv_singer)
        TextView mTvSinger;
        @BindView(R.id.tv_des)
        TextView mTvDes;
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.lyt_sing)
        TextView mBtSing;

        public SearchSong song;

        /**
         * Size, bold face and colour of the title are set once per holder, so each bind only
         * changes the text and the tags.
         */
        public ViewHolderDefault(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            mTvSong.setTextSize(16);
            mTvSong.setTypeFace(Typeface.DEFAULT_BOLD);
            mTvSong.setTextColor(ResourceUtils.getColor(R.color.search_result_song_title_text_color));
        }
    }

    /**
     * Holder for the not-available row. It has no sing button, so only the row click is wired.
     */
    static class ViewHolderNoCopyRight extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_song)
        TextView mTvSong;

        @BindView(R.id.tv_singer)
        TextView mTvSinger;
        @BindView(R.id.tv_des)
        TextView mTvDes;
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;

        public SearchSong song;

        public ViewHolderNoCopyRight(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class SongHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;

        public SongHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }
}
