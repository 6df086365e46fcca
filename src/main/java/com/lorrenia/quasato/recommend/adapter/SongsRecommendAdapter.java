/*
 * Shows recommended songs in a RecyclerView list, with one row per SongList.Song in the public
 * songs list, and reports taps to a SongActionListener. Each holder remembers the song it was last
 * bound to, and both click handlers read that field when tapped instead of capturing the bean.
 * setSongs only replaces the list reference, so a refresh has to be triggered separately. A sing
 * tap wraps the song in a fresh Recordings, while a row tap passes only the song id and title.
 */
package com.lorrenia.quasato.recommend.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.util.TagViewHelper;

import java.util.List;

public class SongsRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private SongActionListener listener;
    private String pageName, sourceName;

    public List<SongList.Song> songs;

    public void setSongs(List<SongList.Song> songs) {
        this.songs = songs;
    }

    public SongsRecommendAdapter(Context context, String pageName,
                                 String sourceName, SongActionListener listener) {
        // Stores the application context, not the caller's context, for inflation and image
        // loading.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.pageName = pageName;
        this.sourceName = sourceName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_songs_recommend, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // With no data there is nothing to bind; getItemCount returns 0 for a null list.
        if (songs == null || songs.isEmpty()) {
            return;
        }
        ViewHolder mHolder = (ViewHolder)holder;
        // Stores the bound song on the holder; a later bind of the recycled row overwrites it, so
        // the click handlers set below act on the song from the latest bind.
        mHolder.song = songs.get(position);
        if (mHolder.song != null) {
            ImageLoader.with(context)
                    .load(mHolder.song.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .transform(new RoundedCorners(DensityUtils.dpToPx(2)))
                    .into(mHolder.songBgImg);
            // Logs a show event on each bind with the song id and the bind-time position, e.g. the
            // first row sends show_song_position 0.
            EventLogger.getInstance().trackShow(pageName,
                    "song_show", sourceName, MapUtils.asMap("song_id", mHolder.song.id,
                            "show_song_position", position));
            // A non-empty description is shown as the uploader with the uploader icon; otherwise
            // the row shows the app name with the official icon. The start drawable is set in both
            // branches, so a recycled row does not keep the other branch's icon.
            if (!TextUtils.isEmpty(mHolder.song.description)) {
                mHolder.uploaderView.setText(mHolder.song.description);
                mHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
                mHolder.uploaderView.setVisibility(View.VISIBLE);
            } else {
                mHolder.uploaderView.setText(R.string.app_name);
                mHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
                mHolder.uploaderView.setVisibility(View.VISIBLE);
            }
            // Only a positive sing count is shown; 0 or a negative value makes the view INVISIBLE,
            // which keeps its layout space.
            if (mHolder.song.sing_count > 0) {
                mHolder.singCountView.setText(String.valueOf(mHolder.song.sing_count));
                mHolder.singCountView.setVisibility(View.VISIBLE);
            } else {
                mHolder.singCountView.setVisibility(View.INVISIBLE);
            }
            ((ViewHolder)holder).songName.setText(mHolder.song.title);
            // Adds tags to the title view; only showScore varies per song, and the other arguments
            // are the same for every row.
            TagViewHelper.INSTANCE.applyTags(((ViewHolder)holder).songName, false, 0, false, mHolder.song.showScore);
            mHolder.singerName.setText(mHolder.song.artist);
            mHolder.singBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener expects a Recordings, so the song is wrapped in a new one
                        // whose only field set here is song; the position is read at tap time
                        // through getAdapterPosition.
                        Recordings recordings = new Recordings();
                        recordings.song = mHolder.song;
                        listener.onSingClick(recordings, holder.getAdapterPosition());
                    }
                }
            });
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reads the holder's current song at tap time and passes its id and title
                        // instead of the bean.
                        SongList.Song songbean = mHolder.song;
                        listener.onItemClick(songbean.id, songbean.title);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.song_bg_img) public ImageView songBgImg;
        @BindView(R.id.uploader_name) public TextView uploaderView;
        @BindView(R.id.song_played_count) public TextView singCountView;
        @BindView(R.id.song_name) public MultiTagTextView songName;
        @BindView(R.id.singer) public TextView singerName;
        @BindView(R.id.sing_btn) public TextView singBtn;
        /**
         * Song from the latest bind; the click handlers read this field when tapped.
         */
        SongList.Song song;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            songName.setTextSize(14);
            songName.setTextColor(ResourceUtils.getColor(R.color.follow_text_name));
            songName.setTypeFace(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * onSingClick gets a Recordings built around the tapped song; onItemClick gets only the song
     * id and title.
     */
    public interface SongActionListener {
        void onSingClick(Recordings collabModel, int pos);

        void onItemClick(String songId, String title);
    }
}
