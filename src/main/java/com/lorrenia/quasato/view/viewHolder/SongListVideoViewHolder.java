/*
 * Caches the nine views of one video card: background image, song and singer names, uploader
 * picture and name, hashtag description and three counters.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;

public class SongListVideoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.video_bg)
    public ImageView videoBg;

    @BindView(R.id.video_songname)
    public TextView videoSongname;

    @BindView(R.id.video_singername)
    public TextView videoSingername;

    /**
     * user_pic and user_name, like the three count ids below, are the same ids and field names the
     * music card holder binds.
     */
    @BindView(R.id.user_pic)
    public CircleImageView userPic;

    @BindView(R.id.user_name)
    public TextView userName;

    @BindView(R.id.video_desc)
    public HashTagView videoDesc;

    @BindView(R.id.fav_count)
    public TextView favCount;

    @BindView(R.id.view_count)
    public TextView viewCount;

    @BindView(R.id.share_count)
    public TextView shareCount;

    /**
     * Protected, so only subclasses or same-package code can create it; all nine ids must exist in
     * itemView.
     */
    protected SongListVideoViewHolder(View itemView){
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
