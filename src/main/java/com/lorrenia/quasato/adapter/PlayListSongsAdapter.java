/*
 * Binds a category playlist's songs into the shared song-list row layout and handles taps itself.
 * Each bind fills the artist, uploader line, sing count, title with tags and cover image. Tapping
 * the sing button stores page, source and position with RecorderServiceManager, then opens the
 * song menu. Tapping the row opens song detail. The page and source it reports are one fixed
 * category-detail name.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.PlayListSongs;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.TagViewHelper;
import com.lorrenia.quasato.view.viewHolder.SingCommonSongListViewHolder;

public class PlayListSongsAdapter extends LoadMoreAdapter<PlayListSongs.SongLists> implements LogParams {

    public PlayListSongsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_song_list, parent, false);
        return new SingCommonSongListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base binding runs first. The row is then taken from getItems() at the same position.
        super.onBindViewHolder(holder, position);
        final PlayListSongs.SongLists songsBean = getItems().get(position);
        SingCommonSongListViewHolder viewHolder = (SingCommonSongListViewHolder) holder;
        viewHolder.authorTextView.setText(songsBean.artist);
        // Without a description the row shows the app name with the official icon. Both branches
        // set text, icon and visibility, so recycled rows keep nothing stale.
        if (!TextUtils.isEmpty(songsBean.description)) {
            viewHolder.uploaderTextView.setText(songsBean.description);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.uploaderTextView.setText(R.string.app_name);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        }

        // A sing_count of 0 or below hides the count. For example, 5 shows "5".
        if (songsBean.sing_count > 0) {
            viewHolder.detailTextView.setVisibility(View.VISIBLE);
            viewHolder.detailTextView.setText(String.valueOf(songsBean.sing_count));
        } else {
            viewHolder.detailTextView.setVisibility(View.GONE);
        }

        String nameText = songsBean.title;
        // A null or empty title becomes an empty string, which clears any text left in a recycled
        // row.
        if (!TextUtils.isEmpty(nameText)) {
            viewHolder.nameTextView.setText(nameText);
        } else {
            viewHolder.nameTextView.setText("");
        }
        // Passes the song's own showScore; SongListSongsAdapter passes false here.
        TagViewHelper.INSTANCE.applyTags(viewHolder.nameTextView, songsBean.is_vip, songsBean.token_price, false, songsBean.showScore);

        // One placeholder covers both loading and failure. No corner transform is applied here.
        ImageLoader.with(context)
                .load(songsBean.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(viewHolder.headImageView);

        viewHolder.singView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page, source and position are stored before the menu is shown. The adapter
                // itself, which supplies getPage and getSource, is passed as the menu call's last
                // argument.
                RecorderServiceManager.initPageSource(getPage(), getSource(), position);
                RecordingActions.showSongMenuNoTag(context, songsBean, position, PlayListSongsAdapter.this);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail is opened by title and id; the position is not used.
                ActivityJumpUtil.openSongDetail(context, songsBean.title, songsBean.id);
            }
        });
    }

    @Override
    public String getPage() {
        // Page and source both report the same fixed name.
        return "library:category_detail";
    }

    @Override
    public String getSource() {
        return "library:category_detail";
    }
}
