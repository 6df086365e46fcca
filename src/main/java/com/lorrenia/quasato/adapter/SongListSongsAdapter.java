/*
 * Binds a song list's songs into the shared song-list row layout, with no logging hooks of its
 * own. Each bind fills the artist, uploader line, sing count, title with tags and cover. The sing
 * button opens the song menu with no log parameters. The row opens song detail by title and id.
 */
package com.lorrenia.quasato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.TagViewHelper;
import com.lorrenia.quasato.view.viewHolder.SingCommonSongListViewHolder;

public class SongListSongsAdapter extends LoadMoreAdapter<SongList.Song> {


    public SongListSongsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_song_list, parent, false);
        return new SingCommonSongListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(holder, position);
        // The base binding runs first. The row is then read from getItems() at the same position.
        final SongList.Song songsBean = getItems().get(position);
        SingCommonSongListViewHolder viewHolder = (SingCommonSongListViewHolder) holder;
        viewHolder.authorTextView.setText(songsBean.artist);
        // Without a description the row shows the app name and the official icon. Every branch
        // resets text, icon and visibility for recycled rows.
        if (!TextUtils.isEmpty(songsBean.description)) {
            viewHolder.uploaderTextView.setText(songsBean.description);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.uploaderTextView.setText(R.string.app_name);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        }

        // Counts of 0 or below hide the view. For example, 3 shows "3".
        if (songsBean.sing_count > 0) {
            viewHolder.detailTextView.setVisibility(View.VISIBLE);
            viewHolder.detailTextView.setText(String.valueOf(songsBean.sing_count));
        } else {
            viewHolder.detailTextView.setVisibility(View.GONE);
        }

        String nameText = songsBean.title;
        // A null or empty title is written as an empty string so no earlier title remains.
        if (!TextUtils.isEmpty(nameText)) {
            viewHolder.nameTextView.setText(nameText);
        } else {
            viewHolder.nameTextView.setText("");
        }
        // The last tag argument is fixed to false, whereas the other song adapters pass the song's
        // showScore.
        TagViewHelper.INSTANCE.applyTags(viewHolder.nameTextView, songsBean.is_vip, songsBean.token_price, false, false);

        ImageLoader.with(context)
                .load(songsBean.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(viewHolder.headImageView);

        viewHolder.singView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null where PlayListSongsAdapter passes itself, and sets no recorder page
                // or source first.
                RecordingActions.showSongMenuNoTag(context, songsBean, position, null);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail is opened by title and id; the captured position is not used.
                ActivityJumpUtil.openSongDetail(context, songsBean.title, songsBean.id);
            }
        });
    }

}
