/*
 * Shows ranked users as rows with a circular avatar, loaded by Glide, over a background image
 * whose drawable level follows the row position. createHolder and onBindViewHolder forward to
 * createItemViewHolder and bindItem, and rows read from the inherited data list. Inflation and
 * image loading use the parent or row view's own context rather than a stored one.
 */
package com.lorrenia.quasato.trend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseItemAdapter;
import com.lorrenia.quasato.user.model.UserModel;

public class TrendGiftRankingAdapter extends BaseItemAdapter<UserModel, TrendGiftRankingAdapter.ViewHolder> {

    private Context context;

    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent view's context, so inflation does not depend on a context passed to the
        // constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_giftranking_feed, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        UserModel bean = data.get(position);
        // Shows the placeholder until the avatar loads, then crops the image to a circle.
        GlideLoader.with(holder.itemView.getContext())
                .load(bean.avatar)
                .placeholder(R.drawable.singer_place_holder)
                .circleCrop()
                .into(holder.civAvatar);
        // Sets the background drawable's level to the row index, so row 0 uses level 0 and row 2
        // uses level 2; what each level draws depends on the drawable resource.
        holder.ivAvatarBg.getDrawable().setLevel(position);
    }

    /**
     * Passes a null context and a null listener to the base class.
     */
    protected TrendGiftRankingAdapter() {
        super(null, null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.giftranking_civ_avatar)
        CircleImageView civAvatar;
        @BindView(R.id.giftranking_iv_avatar_bg)
        ImageView ivAvatarBg;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
