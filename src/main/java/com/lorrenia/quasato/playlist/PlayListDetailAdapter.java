/*
 * Lists a playlist's recordings and marks the one currently playing with a pause or resume icon, a
 * cover mask and an animated wave bar. The rows and the PlayExtras come from the PlayListRecord
 * passed to the constructor. All rows share two click listeners. Tapping a row opens the player if
 * that recording is playing and otherwise starts the list from that row, while tapping the playing
 * row's cover toggles play and pause. The activity calls notifyDataSetChanged on player events,
 * and each bind reads the playing state again from PlayerFacade and PlayerController.
 */
package com.lorrenia.quasato.playlist;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.PlayListRecord;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.player.PlayExtras;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.PlayerFacade;

import java.util.List;

public class PlayListDetailAdapter extends RecyclerView.Adapter {

    private TrackedActivity activity;
    private List<Recordings> recordings;
    /**
     * Tags playback started from this adapter with the playlist id and name, and is null when no
     * record was given.
     */
    private PlayExtras playExtras;

    public PlayListDetailAdapter(TrackedActivity activity, PlayListRecord playListRecord) {
        this.activity = activity;

        // A null record leaves recordings null, so getItemCount reports zero rows.
        if (playListRecord != null) {
            recordings = playListRecord.recording_list;
            playExtras = PlayExtras.create(playListRecord.playlist_id, playListRecord.name, PlayExtras.PlayListType.SERVER_PLAY_LIST);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list_detail, parent, false);
        return new PlayListDetailItemViewHolder(view);
    }

    /**
     * Set only on the playing row's cover; rows that are not playing clear it to null. Each tap
     * calls togglePlayPause on the shared controller.
     */
    private View.OnClickListener coverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PlayerController.getInstance().isPlaying())
                PlayerController.getInstance().togglePlayPause();
            else
                PlayerController.getInstance().togglePlayPause();

        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder comes from the tag set in its constructor, and its position field holds
            // the index it was last bound to.
            PlayListDetailItemViewHolder holder = (PlayListDetailItemViewHolder) v.getTag();
            // Guards against a stale index, for example position 5 after the list has shrunk to 4
            // entries.
            if (holder.position >= 0 && holder.position < recordings.size()) {
                Recordings mediaBean = recordings.get(holder.position);
                if (PlayerFacade.isRecordingPlaying(mediaBean)) {
                    PlayerFacade.openPlayerActivity(activity, "source_free_songs_list_detail");
                } else {
                    PlayerFacade.playListInBackground(recordings,
                            holder.position,
                            playExtras,
                            "source_free_songs_list_detail");
                }
            }
        }
    };

    /**
     * Wave bar of the row last bound as playing, so that a different bar can take over its wave
     * state instead of starting fresh.
     */
    private MusicWaveBar lastMusicWaveBar;

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlayListDetailItemViewHolder) {
            PlayListDetailItemViewHolder itemViewHolder = ((PlayListDetailItemViewHolder) holder);
            // Saved for itemClickListener, which reads it back through the view tag.
            itemViewHolder.position = position;

            Recordings mediaBean = recordings.get(position);
            if (mediaBean.song != null) {
                itemViewHolder.titleTv.setText(mediaBean.song.title);
                itemViewHolder.singerTv.setText(mediaBean.song.artist);
                if (!activity.isActivityValid())
                    ImageLoader.with(activity)
                            .load(mediaBean.song.cover_image)
                            .placeholder(R.drawable.song_place_holder)
                            .into(itemViewHolder.coverIv);
            }
            itemViewHolder.itemView.setOnClickListener(itemClickListener);

            // Rows are recycled, so both branches set visibility, the cover click listener and the
            // wave state explicitly.
            if (PlayerFacade.isRecordingPlaying(mediaBean)) {
                itemViewHolder.arrowRightIv.setVisibility(View.INVISIBLE);
                itemViewHolder.pauseIv.setVisibility(View.VISIBLE);
                itemViewHolder.coverMaskIv.setVisibility(View.VISIBLE);
                itemViewHolder.coverIv.setOnClickListener(coverClickListener);
                itemViewHolder.musicWaveBar.setVisibility(View.VISIBLE);
                // Carry the wave state over from the bar that showed the playing item before
                if (lastMusicWaveBar != null && lastMusicWaveBar != itemViewHolder.musicWaveBar) {
                    itemViewHolder.musicWaveBar.syncWave(lastMusicWaveBar);
                }
                lastMusicWaveBar = itemViewHolder.musicWaveBar;
                // When paused, the row shows the resume icon and a paused wave; otherwise it shows
                // the pause icon and a running wave.
                if (PlayerController.getInstance().isPaused()) {
                    itemViewHolder.pauseIv.setImageResource(R.drawable.icon_play_resume);
                    itemViewHolder.musicWaveBar.pauseWave();
                } else {
                    itemViewHolder.pauseIv.setImageResource(R.drawable.ic_pause_transparent);
                    itemViewHolder.musicWaveBar.startWave();
                }
            } else {
                itemViewHolder.arrowRightIv.setVisibility(View.VISIBLE);
                itemViewHolder.pauseIv.setVisibility(View.GONE);
                itemViewHolder.coverIv.setOnClickListener(null);
                itemViewHolder.coverMaskIv.setVisibility(View.GONE);
                itemViewHolder.coverIv.setFogAlpha(0);
                itemViewHolder.musicWaveBar.stopWave();
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no recordings the list has no rows, which also keeps the other methods from reading
        // a null list.
        return recordings != null ? recordings.size() : 0;
    }
}
