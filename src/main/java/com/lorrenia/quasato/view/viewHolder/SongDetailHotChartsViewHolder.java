/*
 * Caches the views of one chart row: avatar, like count and author name, plus a rank area made of
 * a frame, two rank text views and a rank image.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class SongDetailHotChartsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_hot_charts_head_iv)
    public AvatarView itemHotChartsHeadIv;

    @BindView(R.id.item_hot_charts_like_num_tv)
    public TextView itemHotChartsLikeNumTv;


    /**
     * Typed as UserNameView rather than TextView, so only that view's own API is available through
     * this field.
     */
    @BindView(R.id.item_hot_charts_author_tv)
    public UserNameView itemHotChartsAuthorTv;

    @BindView(R.id.item_hot_charts_rank_tv_top)
    public TextView itemHotChartsRankTvTop;

    @BindView(R.id.item_hot_charts_rank_tv)
    public TextView itemHotChartsRankTv;

    @BindView(R.id.item_hot_charts_rank_iv)
    public ImageView itemHotChartsRankIv;

    @BindView(R.id.item_hot_charts_rank_fl)
    public FrameLayout itemHotChartsRankFl;

    /**
     * All seven ids must be present in itemView, or bind throws; every field is null until it
     * returns.
     */
    public SongDetailHotChartsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
