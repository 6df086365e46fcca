/*
 * Row holder shared by the ad binders and the adapter. ButterKnife fills the four annotated views
 * from the row layout, and each holder owns one AdvCardConfig that is passed to the ad SDK
 * whenever its ad is bound.
 */
package com.lorrenia.quasato.magicad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirara.module.ads.keep.AdvCardConfig;

public class AdNoCoverViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ad_root)
    public LinearLayout llRoot;
    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    @BindView(R.id.top_space)
    public View vTopSpace;
    @BindView(R.id.bottom_space)
    public View vBottomSpace;
    /**
     * Not bound by ButterKnife; set during binding from the ad view placed in flContainer, and may
     * be null.
     */
    public ImageView adIcon;

    public AdvCardConfig cardConfig;

    public AdNoCoverViewHolder(View itemView) {
        super(itemView);
        // Must run before any annotated field is read.
        ButterKnife.bind(this, itemView);
        cardConfig = new AdvCardConfig();
    }
}
