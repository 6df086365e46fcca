/*
 * Shows one best-match tag in search results as a section with one row plus a header and footer.
 * The row shows the tag's name and a circle-cropped image. Depending on the tag type, it also
 * shows a song count. The click listener is handed to the item holder once, when the holder is
 * created. The holder then reports whichever tag it was last bound with.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.view.recyclerview.section.HeaderFooterSection;

/**
 * 搜索结果最佳匹配中的标签
 */

public class SearchBestTagSection extends HeaderFooterSection {

    private static final String TAG = SearchBestTagSection.class.getSimpleName();

    private Spanned headerTitle;
    private Fragment fragment;
    private SearchTag tag;
    private TagClickListener listener;

    /**
     * The fragment is passed to ImageLoader.with so the image load runs against that fragment.
     */
    public SearchBestTagSection(Fragment fragment, SearchTag tag, Spanned headerTitle, TagClickListener listener) {
        super(R.layout.search_section_header, R.layout.search_all_section_footer);
        this.fragment = fragment;
        this.tag = tag;
        this.headerTitle = headerTitle;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The section always has exactly one row, the tag given to the constructor.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tag_best, parent, false);
        // The listener is wired in the holder's constructor, not on each bind as in the other
        // best-match sections.
        return new ViewHolderDefault(view, listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchTag tag = this.tag;
        final ViewHolderDefault holderDefault = (ViewHolderDefault) holder;
        // The click handler reads this field when tapped, so setting it is what makes a tap report
        // the current tag.
        holderDefault.tag = tag;
        holderDefault.tvName.setText(tag.name);
        ImageLoader.with(fragment)
                .load(tag.profileImage)
                .circleCrop()
                .dontAnimate()
                .into(holderDefault.ivIcon);
        // Type 1 shows the plural song-count string chosen by songNum; for example, songNum 1
        // selects the one-quantity form. Type 2 hides the line. Any other type is only logged, and
        // the line keeps whatever visibility it had before.
        int type = tag.getTagType();
        if (type == 1) {
            holderDefault.tvDes.setVisibility(View.VISIBLE);
            holderDefault.tvDes.setText(ResourceUtils.getQuantityString(R.plurals.search_song_num, tag.songNum));
        } else if (type == 2) {
            holderDefault.tvDes.setVisibility(View.GONE);
        } else {
            LogUtils2.error(TAG, "error tag type");
        }
    }

    public interface TagClickListener {
        void onTagClick(SearchTag tag);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // Sets the shared best-section title colour, then the header text given to the
        // constructor.
        HeaderViewHolder holderDefault = (HeaderViewHolder)holder;
        holderDefault.mTvName.setTextColor(ResourceUtils.getColor(R.color.search_best_section_title_text_color));
        holderDefault.mTvName.setText(headerTitle);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    /**
     * The footer has no bound views, so unlike the other holders it does not call ButterKnife.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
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

    static class ViewHolderDefault extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;

        public SearchTag tag;

        private TagClickListener listener;

        /**
         * The listener is kept per holder, so every row made by this section reports to the
         * listener the section was built with.
         */
        public ViewHolderDefault(View view, TagClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            // The lambda reads the tag field when tapped, not when built. A rebind therefore
            // changes what it reports, and a tap before any bind passes null.
            itemView.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onTagClick(tag);
                }
            });
        }
    }
}
