/*
 * Caches the ten views of one music card: background and cover images, singer and song names, the
 * uploader's picture and name, a hashtag description, and favourite, view and share counters.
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

public class SongListMusicViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.music_bg)
    public ImageView musicBg;

    @BindView(R.id.music_cover_bg)
    public ImageView musicCoverBg;

    @BindView(R.id.music_singer_name)
    public TextView musicSingerName;

    @BindView(R.id.music_song_name)
    public TextView musicSongName;

    /**
     * user_pic, user_name, fav_count, view_count and share_count are the same ids and field names
     * the video card holder binds.
     */
    @BindView(R.id.user_pic)
    public CircleImageView userPic;

    @BindView(R.id.user_name)
    public TextView userName;

    @BindView(R.id.music_desc)
    public HashTagView musicDesc;

    @BindView(R.id.fav_count)
    public TextView favCount;

    @BindView(R.id.view_count)
    public TextView viewCount;

    @BindView(R.id.share_count)
    public TextView shareCount;

    /**
     * Protected, so only subclasses or same-package code can create it; fields stay null until
     * bind returns.
     */
    protected SongListMusicViewHolder(View itemView){
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
