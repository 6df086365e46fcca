/*
 * Shows one best-match artist in search results as a section with one row plus a header and
 * footer. The artist, the header text and the click listener are fixed in the constructor, and
 * every bind reads them again. HeaderFooterSection calls into this class through its overrides to
 * get the row count and to create and bind the header, item and footer holders.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.view.recyclerview.section.HeaderFooterSection;
import com.lorrenia.quasato.user.view.UserNameView;

public class SearchBestArtistSection extends HeaderFooterSection {
    private Spanned headerTitle;
    private Fragment fragment;
    private SearchArtist artist;
    private ArtistClickListener listener;

    public interface ArtistClickListener {
        void onArtistClick(SearchArtist artist);
    }

    /**
     * The header and footer layout ids go to HeaderFooterSection. The view later given to
     * createHeaderViewHolder must contain tv_name, because HeaderViewHolder binds to that id.
     */
    public SearchBestArtistSection(Fragment fragment, SearchArtist artist, Spanned headerTitle, ArtistClickListener listener) {
        super(R.layout.search_section_header, R.layout.search_all_section_footer);
        this.fragment = fragment;
        this.artist = artist;
        this.headerTitle = headerTitle;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The section always has exactly one row, the artist given to the constructor, so the bind
        // position is not used.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_artist_best, parent, false);
        return new ViewHolderDefault(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The artist is stored on the holder. The click handler reads that field when tapped, so
        // it reports the artist from the latest bind.
        final SearchArtist artist = this.artist;
        final ViewHolderDefault holderDefault = (ViewHolderDefault) holder;
        holderDefault.artist = artist;
        holderDefault.tvName.setName(artist.name);
        holderDefault.tvType.setText(R.string.search_singer_artist);
        // Artists without verification info have the badge hidden explicitly. A reused holder
        // would otherwise keep the badge from an earlier bind.
        if (artist.verifiedInfoModel != null) {
            holderDefault.ivIcon.setVerifiedType(artist.verifiedInfoModel.verifiedType);
        } else {
            holderDefault.ivIcon.hideVerified();
        }
        holderDefault.ivIcon.loadUrl(artist.profileImage);
        // Each bind replaces the previous click handler. While the listener is null, taps do
        // nothing.
        holderDefault.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onArtistClick(holderDefault.artist);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder holderDefault = (HeaderViewHolder)holder;
        // The header colour is set on every bind rather than taken from the layout. The title is a
        // Spanned, so any spans it carries are kept.
        holderDefault.mTvName.setTextColor(ResourceUtils.getColor(R.color.search_best_section_title_text_color));
        holderDefault.mTvName.setText(headerTitle);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    /**
     * The footer layout has no bound fields, so ButterKnife.bind has nothing to attach here.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;


        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Item row holder. The tv_name, tv_type and iv_icon ids must exist in item_search_artist_best,
     * or the ButterKnife binding fails.
     */
    static class ViewHolderDefault extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        UserNameView tvName;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.iv_icon)
        AvatarView ivIcon;
        public SearchArtist artist;


        public ViewHolderDefault(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }
}
