/*
 * Lists the user's songs with a cover, title tags, artist, instrumental size and cache marker.
 * Each bound row logs a show event and, on tap, opens either a song menu or the song's detail
 * page. Rows come from LoadMoreAdapter with the footer off. The live flag blocks both tap actions
 * and is read at tap time, so setLive also affects rows already shown. The sing action uses
 * getSource() and passes this adapter as its LogParams.
 */
package com.lorrenia.quasato.adapter;

import android.annotation.SuppressLint;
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
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.TagViewHelper;
import com.lorrenia.quasato.view.RingProgressBar;

public class MySongsRecyclerViewAdapter extends LoadMoreAdapter<SongList.Song> implements LogParams {

    /**
     * While true, taps on a row or its sing area do nothing.
     */
    protected boolean live = false;

    public void setLive(boolean isLive) {
        this.live = isLive;
    }

    /**
     * These are the page and source names for the show event only; they do not change getPage() or
     * getSource().
     */
    private String pageName;
    private String sourceName;

    public MySongsRecyclerViewAdapter(Context mContext, String pageName, String sourceName) {
        super(mContext);
        this.pageName = pageName;
        this.sourceName = sourceName;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sing_mysongs, parent, false);
        return new MySongsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        final SongList.Song songsBean = getItems().get(position);
        // A null entry leaves the recycled row as it was after the base binding.
        if (songsBean == null)
            return;
        MySongsViewHolder mysongsHolder = (MySongsViewHolder) holder;
        CharSequence songName = songsBean.title;
        if (!TextUtils.isEmpty(songName)) {
            mysongsHolder.nameTextView.setText(songName);
        }
        // Tags are applied after the text is set, and only the showScore value varies per song
        // here.
        TagViewHelper.INSTANCE.applyTags(mysongsHolder.nameTextView, false, 0, false, songsBean.showScore);
        mysongsHolder.followerNumTextView.setText(songsBean.artist);
        mysongsHolder.uploaderView.setText(songsBean.mInstrumentalSize);
        mysongsHolder.uploaderView.setVisibility(View.VISIBLE);
        // Both branches set the drawable, which clears a recycled row's cache icon when this song
        // has no cache.
        if (songsBean.mHaveCache) {
            mysongsHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_cache, 0, 0, 0);
        } else {
            mysongsHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (live) {
        }
        // The corner radius is 2 dp, converted to pixels by DensityUtils.
        ImageLoader.with(context).load(songsBean.cover_image).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).transform(new RoundedCorners(DensityUtils.dpToPx(2.0F))).into(mysongsHolder.headImageView);

        // This fires on every bind, so a row scrolled back into view logs another show event with
        // its current position.
        EventLogger.getInstance().trackShow(pageName, "song_show", sourceName,
                MapUtils.buildParams("song_id", songsBean.id, "show_song_position", position));
        mysongsHolder.singLyt.setOnClickListener((v) -> {
            if (!live) {
                // The page is left empty and the row position is passed before the menu opens;
                // this adapter itself serves as the menu's LogParams.
                RecorderServiceManager.initPageSource("", getSource(), position);
                RecordingActions.showSongMenuNoTag(context, songsBean, position, this);
            }
        });

        mysongsHolder.itemView.setOnClickListener((v) -> {
            if (!live) {
                ActivityJumpUtil.openSongDetail(context, songsBean.title, songsBean.id);
            }
        });
    }

    @Override
    public String getPage() {
        return "library";
    }

    @Override
    public String getSource() {
        return "my_songs";
    }

    public static class MySongsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTextView)
        public MultiTagTextView nameTextView;
        @BindView(R.id.follower_numTextView)
        public TextView followerNumTextView;
        @BindView(R.id.uploaderView)
        public TextView uploaderView;
        @BindView(R.id.headImageView)
        public ImageView headImageView;
        @BindView(R.id.count)
        public TextView countView;
        @BindView(R.id.sing_lyt)
        public View singLyt;
        @BindView(R.id.mTxtSing)
        public TextView mTxtSing;
        @BindView(R.id.mProgressbar)
        public RingProgressBar mProgressbar;

        public MySongsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The title style is fixed once per holder, not on each bind.
            nameTextView.setTextSize(14f);
            nameTextView.setTypeFace(Typeface.DEFAULT_BOLD);
            nameTextView.setTextColor(ResourceUtils.getColor(R.color.sing_item_black_color));
        }
    }
}
