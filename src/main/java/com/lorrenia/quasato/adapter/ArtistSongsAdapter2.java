/*
 * Binds a load-more list of an artist's songs into rows of the common song-list layout and sends
 * taps to a SongListListener. LoadMoreAdapter holds the items. createItemHolder inflates each row.
 * onBindViewHolder fills the text, tag marks, uploader line, play count and a rounded cover, then
 * attaches two click handlers. The listener is fixed at construction and may be null, in which
 * case taps do nothing.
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
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.util.TagViewHelper;
import com.lorrenia.quasato.view.viewHolder.SingCommonSongListViewHolder;

public class ArtistSongsAdapter2 extends LoadMoreAdapter<ArtistSongs.SongListBean> {
    /**
     * Receives row taps and sing-button taps. It may be null, so every click handler checks it
     * before calling.
     */
    private SongListListener listener;

    public ArtistSongsAdapter2(Context mContext, SongListListener listener) {
        super(mContext);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_song_list, parent, false);
        return new SingCommonSongListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The base class binds first. The item is then read from getItems() at the same position,
        // so position must be a valid index into that list.
        super.onBindViewHolder(holder, position);
        final ArtistSongs.SongListBean songsBean = getItems().get(position);
        final SingCommonSongListViewHolder viewHolder = (SingCommonSongListViewHolder) holder;
        viewHolder.authorTextView.setText(songsBean.artist);
        viewHolder.detailTextView.setText(songsBean.total_time + "");
        CharSequence nameText = songsBean.title;
        // The name is set for a non-empty title and cleared otherwise.
        if (!TextUtils.isEmpty(nameText)) {
            viewHolder.nameTextView.setText(nameText);
        } else {
            viewHolder.nameTextView.setText("");
        }
        // Tag marks are applied to the name view after its text is set. They use the VIP flag, the
        // token price and the score flag, and the fourth argument is always false here.
        TagViewHelper.INSTANCE.applyTags(viewHolder.nameTextView, songsBean.is_vip, songsBean.token_price, false, songsBean.showScore);
        // A non-empty description is shown with the uploader icon. An empty or null one falls back
        // to the app name with the official icon. Both branches set the text, the icon and the
        // visibility, so a recycled row never keeps the previous song's uploader line.
        if (!TextUtils.isEmpty(songsBean.description)) {
            viewHolder.uploaderTextView.setText(songsBean.description);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.uploaderTextView.setText(R.string.app_name);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        }
        // A positive sing count replaces the text set earlier and shows the view. A count of 0 or
        // below hides the view.
        if (songsBean.sing_count > 0) {
            viewHolder.detailTextView.setText(String.valueOf(songsBean.sing_count));
            viewHolder.detailTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.detailTextView.setVisibility(View.GONE);
        }
        // The same placeholder is used while loading and on failure. Corners are rounded by 2 dp,
        // converted to pixels for the screen density.
        ImageLoader.with(context).load(songsBean.cover_image).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).transform(new RoundedCorners(DensityUtils.dpToPx(2.0F))).into(viewHolder.headImageView);
        // The sing button and the whole row report through separate callbacks. Each passes the
        // bound song and the position captured when the row was bound.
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
        return getItems().size();
    }

    /**
     * Callbacks for a row tap and for the sing button, each given the song and its list position.
     */
    public interface SongListListener {
        void onItemClick(ArtistSongs.SongListBean song, int position);

        void onSingClick(ArtistSongs.SongListBean song, int postion);
    }
}
