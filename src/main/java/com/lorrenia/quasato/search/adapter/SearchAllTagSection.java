/*
 * Lists tag search results, each with a circular avatar, a name with the keyword highlighted and,
 * for one tag type, a song count. Tap handling is set once per holder in its constructor and reads
 * the holder's tag field, which binding updates, so a recycled row reports the tag it currently
 * shows. The header has a fixed title and a more link that forwards to
 * TagActionListener.onMoreClicked.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;

import java.util.List;

/**
 * Search All Page Tag Section
 */
public class SearchAllTagSection extends Section {
    private static final String TAG = SearchAllTagSection.class.getSimpleName();

    private Fragment fragment;
    private String keyword;
    private List<SearchTag> tags;

    private TagActionListener listener;

    @Override
    public int getItemCount() {
        // A section without tags has no items.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tag, parent, false);
        // The listener is handed to each holder at creation, so holders already created keep the
        // listener the section had at that time.
        return new ViewHolderDefault(view, listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only reached for positions below getItemCount, which is zero when tags is null.
        SearchTag item = tags.get(position);
        ViewHolderDefault localHolder = (ViewHolderDefault) holder;
        localHolder.tag = item;
        localHolder.tvName.setText(StringUtils.highlightKeyword(item.name, keyword, R.color.control_tray_control, false));

        // Avatars are cropped to a circle and loaded without a fade animation.
        ImageLoader.with(fragment)
            .load(item.profileImage)
            .circleCrop()
            .dontAnimate()
            .into(localHolder.ivIcon);
        // Type 1 shows the pluralised song count, for example songNum 3 picks the quantity string
        // for 3, and type 2 hides the line. Any other type only logs an error and leaves the line
        // as the previous bind left it.
        final int type = item.getTagType();
        if (type == 1) {
            localHolder.tvDes.setVisibility(View.VISIBLE);
            localHolder.tvDes.setText(ResourceUtils.getQuantityString(R.plurals.search_song_num, item.songNum));
        } else if (type == 2) {
            localHolder.tvDes.setVisibility(View.GONE);
        } else {
            LogUtils2.e(TAG, "error tag type");
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.mTvName.setTextColor(ResourceUtils.getColor(R.color.search_section_title_text_color));
        headerViewHolder.mTvName.setText(R.string.search_title_tags);
        // The more link is always wired here, and its visibility is left to the header layout.
        headerViewHolder.mTvMore.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClicked();
            }
        });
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
        }
    }

    static class ViewHolderDefault extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        private TagActionListener listener;
        public SearchTag tag;

        public ViewHolderDefault(View view, TagActionListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            // tag is null until the first bind, so taps before then are ignored.
            itemView.setOnClickListener(v -> {
                if (this.listener != null && tag != null) {
                    this.listener.onTagClicked(tag);
                }
            });
        }
    }

    public interface TagActionListener {
        void onTagClicked(SearchTag tag);

        void onMoreClicked();
    }

}
