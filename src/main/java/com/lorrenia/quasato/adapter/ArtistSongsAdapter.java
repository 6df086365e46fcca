/*
 * Binds an artist's songs into rows of the shared song-list layout and hands taps back to the
 * caller. Each bind fills the title with tags, the artist, the uploader line, the sing count and a
 * rounded cover. It also records a show event under the page and source names given at
 * construction. Its click handlers pass the song and its position to the SongActionListener. The
 * page and source it reports through LogParams come from RecorderServiceManager instead, so the
 * two pairs of names can differ.
 */
package com.lorrenia.quasato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.util.TagViewHelper;
import com.lorrenia.quasato.view.viewHolder.SingCommonSongListViewHolder;

public class ArtistSongsAdapter extends LoadMoreAdapter<ArtistSongs.SongListBean>  implements LogParams {


    /**
     * Callback for a row's two tap targets: the sing button and the rest of the row. Both receive
     * the bound song and the position it was bound at.
     */
    public interface SongActionListener {
        void onSingClick(ArtistSongs.SongListBean song, int position);
        void onItemClick(ArtistSongs.SongListBean song, int position);
    }

    private String pageName;
    private String sourceName;

    /**
     * May be null; taps are then ignored.
     */
    private SongActionListener listener;

    public ArtistSongsAdapter(Context mContext, String pageName, String sourceName, SongActionListener listener) {
        super(mContext);
        this.listener = listener;
        this.pageName = pageName;
        this.sourceName = sourceName;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_song_list, parent, false);
        return new SingCommonSongListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The base binding runs first. The row is then read from getItems() at the same position.
        super.onBindViewHolder(holder, position);
        final ArtistSongs.SongListBean songsBean = getItems().get(position);
        SingCommonSongListViewHolder viewHolder = (SingCommonSongListViewHolder) holder;
        viewHolder.authorTextView.setText(songsBean.artist);
        // This text does not last. Below, a positive sing_count replaces it, and otherwise the
        // view is hidden.
        viewHolder.detailTextView.setText(songsBean.total_time + "");

        TagViewHelper.INSTANCE.applyTags(viewHolder.nameTextView, songsBean.is_vip, songsBean.token_price, false, songsBean.showScore);

        String nameText = songsBean.title;
        // A null or empty title is written as an empty string, so a recycled row does not keep the
        // previous song's title.
        if (!TextUtils.isEmpty(nameText)) {
            viewHolder.nameTextView.setText(nameText);
        } else {
            viewHolder.nameTextView.setText("");
        }

        // Without a description the row falls back to the app name with the official icon. Both
        // branches set text, icon and visibility, so a recycled row carries nothing over.
        if (!TextUtils.isEmpty(songsBean.description)) {
            viewHolder.uploaderTextView.setText(songsBean.description);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.uploaderTextView.setText(R.string.app_name);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        }

        // A sing_count of 0 or below hides the view. For example, 0 gives GONE, while 12 shows
        // "12".
        if (songsBean.sing_count > 0) {
            viewHolder.detailTextView.setText(String.valueOf(songsBean.sing_count));
            viewHolder.detailTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.detailTextView.setVisibility(View.GONE);
        }

        // The song placeholder is shown both while loading and on failure. Corners are rounded by
        // a radius from DensityUtils.dpToPx(2.0F).
        ImageLoader.with(context)
                .load(songsBean.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .transform(new RoundedCorners(DensityUtils.dpToPx(2.0F)))
                .into(viewHolder.headImageView);
        // Runs on every bind, so a row rebound after scrolling is logged again with its adapter
        // position.
        EventLogger.getInstance().trackShow(pageName, "song_show", sourceName, MapUtils.of("song_id",songsBean.id,"show_song_position",position));
        // The song and position are captured at bind time. The lint suppression on position covers
        // this capture.
        viewHolder.singView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listener != null) {
                   listener.onSingClick(songsBean, position);
               }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(songsBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the loaded list size, which matches the indexes onBindViewHolder uses.
        return getItems().size();
    }

    @Override
    public String getPage() {
        // The LogParams values come from the recorder service, not from pageName or sourceName.
        return RecorderServiceManager.getRecorderPage();
    }

    @Override
    public String getSource() {
        return RecorderServiceManager.getRecorderSource();
    }
}
