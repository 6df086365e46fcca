/*
 * Renders a play-control row in a RecyclerView and routes its taps. bindViewHolder casts the
 * generic holder and model and hands them to bind, which fills the cover, titles, play state and
 * next button from a PlayControlModel. The inner ViewHolder wires three click targets: play/pause
 * and next go straight to the PlayerController singleton and MediaQueue, while a tap on the row
 * goes to the optional listener. The model only decides what is shown; the playback actions read
 * live player and queue state, not the model.
 */
package com.lorrenia.quasato.locker.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavarex.lego.Component;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.locker.LockerType;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlayerController;

public class PlayControlComponent extends Component {
    private Context context;
    private LayoutInflater inflater;

    private OnPlayItemClickListener listener;

    public PlayControlComponent(Context context) {
        // Only the application context is kept, and it serves both the inflater and ImageLoader.
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setListener(OnPlayItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        bind((ViewHolder) holder, (PlayControlModel) model);
    }

    public ViewHolder createViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.locker_play_control, parent, false);
        return new ViewHolder(view);
    }

    public void bind(ViewHolder viewHolder, PlayControlModel model) {
        // With a null URL the cover is not touched, so a recycled holder keeps the image it last
        // showed.
        if (model.coverUrl != null) {
            ImageLoader.with(context)
                    .load(model.coverUrl)
                    .placeholder(R.drawable.song_place_holder)
                    .into(viewHolder.cover);
        }

        viewHolder.singerName.setText(model.singerName);
        viewHolder.songName.setText(model.songName);
        // The status icon is selected exactly when the model says it is not playing.
        viewHolder.playStatus.setSelected(!model.playing);

        // Without a next item the button is dimmed to half alpha and disabled, so its click
        // handler is not reached.
        if (model.hasNext) {
            viewHolder.playNext.setAlpha(1);
            viewHolder.playNext.setEnabled(true);
        } else {
            viewHolder.playNext.setAlpha(0.5f);
            viewHolder.playNext.setEnabled(false);
        }
    }

    /**
     * Non-static, so its click handlers can read the outer component's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        ImageView cover;
        @BindView(R.id.tv_song_name)
        TextView songName;
        @BindView(R.id.tv_singer_name)
        TextView singerName;
        @BindView(R.id.iv_play_status)
        ImageView playStatus;
        @BindView(R.id.iv_play_next)
        ImageView playNext;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.iv_play_status)
        void onPlayStatusClicked() {
            togglePlayback();
        }

        void togglePlayback() {
            // While playing, a tap toggles play/pause and refreshes the notification. Otherwise
            // play/pause is toggled.
            if (PlayerController.getInstance().isPlaying()) {
                PlayerController.getInstance().togglePlayPause();
                PlayerController.getInstance().refreshNotification();
            } else {
                PlayerController.getInstance().togglePlayPause();
            }
        }

        @OnClick(R.id.iv_play_next)
        void onClickPlayNext() {
            // Re-checks the live queue rather than the model's hasNext before switching tracks.
            if (MediaQueue.INSTANCE.hasNext()) {
                PlayerController.getInstance().playNext(PlayerController.StopReason.SWITCH);
            }
        }

        @OnClick(R.id.lyt_play_control)
        void onClickItem() {
            if (listener != null) {
                // The argument passed is the play detail URL from LockerType, not the model's
                // songId.
                listener.onSongSelected(LockerType.Companion.getPlayDetailUrl());
            }
        }
    }


    public static class PlayControlModel {
        public String songId;
        public String coverUrl;
        public String singerName;
        public String songName;
        public boolean playing;
        /**
         * Defaults to true, so the next button stays enabled unless a caller clears it.
         */
        public boolean hasNext = true;
    }

    public interface OnPlayItemClickListener {
        void onSongSelected(String songId);
    }
}
