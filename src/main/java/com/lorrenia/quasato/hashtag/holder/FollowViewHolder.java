/*
 * Holds the views of a list header row: a root RelativeLayout, an image, a text view and the view
 * bound to v_spline, each looked up once by ButterKnife when the holder is built.
 */
package com.lorrenia.quasato.hashtag.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenia.quasato.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 关注的话题和关注的人的头布局holder
 */

public class FollowViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.rl_root) public RelativeLayout rlRoot;
    @BindView(R.id.iv) public ImageView imageView;
    @BindView(R.id.tv) public TextView textView;
    @BindView(R.id.v_spline) public View vSpline;
    protected FollowViewHolder(View itemView) {
        super(itemView);
        // Binding needs the item view passed to super, and fills the annotated fields before any
        // adapter code reads them.
        ButterKnife.bind(this, itemView);
    }
}
