/*
 * Lists search tags as rows with a round image, a name with the keyword highlighted and, for one
 * tag type, a song count. The list starts empty and is replaced as a whole by setTags, which
 * redraws every row. onCreateViewHolder and onBindViewHolder hand off to the public
 * createTagViewHolder and bindTagViewHolder, which do the real work. Each holder reports clicks
 * with the tag it was last bound to.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索TAG
 */

public class SearchTagAdapter extends RecyclerView.Adapter {

    private static final String TAG = SearchTagAdapter.class.getSimpleName();
    private Fragment fragment;
    private List<SearchTag> tags;
    private String keyword;
    private final OnTagClickListener listener;

    public SearchTagAdapter(Fragment fragment, String keyword, OnTagClickListener listener) {
        this.fragment = fragment;
        this.keyword = keyword;
        // Starts empty so getItemCount returns 0 before setTags is called.
        this.tags = new ArrayList<>();
        this.listener = listener;
    }

    public void setTags(List<SearchTag> tags) {
        this.tags = tags;
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_name)
        TextView tvName;

        /**
         * Set on each bind and read by the click handler; null until the first bind.
         */
        public SearchTag tag;

        final private OnTagClickListener listener;

        public ViewHolder(View itemView, final OnTagClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, this.itemView);
            this.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(tag);
                }
            });
        }
    }

    public interface OnTagClickListener {
        void onTagClick(SearchTag tag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTagViewHolder((ViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * viewType is ignored: every row uses the same layout.
     */
    public ViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tag, parent, false);
        return new ViewHolder(view, listener);
    }

    public void bindTagViewHolder(ViewHolder holder, int position) {
        SearchTag tag = tags.get(position);
        holder.tag = tag;
        // The colour is passed as a resource id, not as a resolved colour value.
        holder.tvName.setText(StringUtils.highlight(tag.name, keyword, R.color.control_tray_control, false));
        // The image is loaded through the fragment held by the adapter and cropped to a circle
        // before it goes into ivIcon.
        ImageLoader.with(fragment)
                .asBitmap()
                .load(tag.profileImage)
                .circleCrop()
                .into(holder.ivIcon);
        // Type 1 shows the song count and type 2 hides the description. Any other type only logs,
        // leaving tvDes as the recycled holder last had it.
        int type = tag.getTagType();
        if (type == 1) {
            holder.tvDes.setVisibility(View.VISIBLE);
            holder.tvDes.setText(ResourceUtils.getQuantityString(R.plurals.search_song_num, tag.songNum));
        } else if (type == 2) {
            holder.tvDes.setVisibility(View.GONE);
        } else {
            LogUtils2.error(TAG, "error tag type");
        }
    }

}
