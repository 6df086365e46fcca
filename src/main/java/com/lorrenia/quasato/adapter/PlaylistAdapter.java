/*
 * Binds playlist entries into grid cells that show a name, an icon and a formatted track count.
 * Tapping a cell opens that playlist's url as a web page.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.PlaylistBean;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.view.viewHolder.PlaylistViewHolder;

public class PlaylistAdapter extends LoadMoreAdapter<PlaylistBean.Playlist> {


    public PlaylistAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_grid, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The entry is read from the base list at the bound position, after the base binding has
        // run.
        final PlaylistBean.Playlist listsBean = getItems().get(position);
        PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
        ((PlaylistViewHolder) holder).itemPlaylistName.setText(listsBean.text);
        // The mask drawable is shown both while the icon loads and if it fails.
        ImageLoader.with(context)
                .load(listsBean.icon)
                .placeholder(R.drawable.imgmask1)
                .error(R.drawable.imgmask1)
                .into(playlistViewHolder.itemPlaylistPic);
        // value is formatted into the playlist_tracks string resource.
        playlistViewHolder.itemPlaylistTracks.setText(ResourceUtils.getStringFormatted(R.string.playlist_tracks, listsBean.value));
        playlistViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist name doubles as the web page title.
                ActivityJumpUtil.openWebPage(context, listsBean.text, listsBean.url);
            }
        });
    }

}
