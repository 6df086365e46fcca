/*
 * Caches the cover picture, name and track-count label of one playlist row, bound once by id in
 * the constructor.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

public class PlaylistViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_playlist_pic)
    public ImageView itemPlaylistPic;
    @BindView(R.id.item_playlist_name)
    public TextView itemPlaylistName;
    @BindView(R.id.item_playlist_tracks)
    public TextView itemPlaylistTracks;

    public PlaylistViewHolder(View view) {
        super(view);
        // Each of the three ids must exist in view, or binding throws.
        ButterKnife.bind(this, view);
    }
}
