/*
 * Holds the container frame and root layout of one ad row, plus an image slot and an ad card
 * config for callers to fill in after construction.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.lorrenia.quasato.R;

public class SongDetailCollabChartsMagicAdViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.fl_container)
    public FrameLayout flContainer;

    @BindView(R.id.ll_root)
    public LinearLayout llRoot;

    /**
     * Not bound by ButterKnife, so it stays null until code outside this class assigns it.
     */
    public ImageView adImage;

    public AdvCardConfig adConfig;

    public SongDetailCollabChartsMagicAdViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        adConfig = new AdvCardConfig();
    }
}
