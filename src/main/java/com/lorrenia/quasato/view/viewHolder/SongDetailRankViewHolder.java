/*
 * Caches the rank image and title label of one rank row.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

public class SongDetailRankViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_daily_rank)
    public ImageView ivDailyRank;

    @BindView(R.id.txt_song_rank_title)
    public TextView txtSongRankTitle;

    public SongDetailRankViewHolder(View itemView) {
        super(itemView);
        // Both ids must exist in itemView, or binding throws.
        ButterKnife.bind(this, itemView);
    }
}
