/*
 * Bottom mini-player bar that shows the current media's cover, title and artist along with a
 * play/pause button, and hides itself when the player isn't prepared or has no current media. It
 * refreshes on resume and on every EventBus event of two player types, which are received on the
 * main thread. Sliding the bar far enough stops the play service, the list button opens a playlist
 * popup with animations, and tapping the bar area opens the full player. A Handler shared by the
 * refresh logic is created on attach or view creation and is cleared when the view is destroyed.
 */
package com.lorrenia.quasato.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.PlayerPlaceholder;
import com.lorrenia.quasato.player.PlayListEntry;
import com.lorrenia.quasato.view.HorizontalScrollRelativeLayout;
import com.lorrenia.quasato.view.TrendPlayListWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PlayControlBarFragment extends DataLoadFragment {

    @BindView(R.id.play_control)
    HorizontalScrollRelativeLayout playControl;

    @BindView(R.id.play_status)
    ImageView playStatus;

    @BindView(R.id.cover)
    ImageView cover;

    @BindView(R.id.song_name)
    TextView songName;

    @BindView(R.id.singer_name)
    TextView singerName;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @BindView(R.id.play_list)
    ImageView playList;

    @BindView(R.id.fragment_trend_bottom_control_iv_rl)
    RelativeLayout fragmentTrendBottomControlIvRl;

    /**
     * A new window is built on every tap of the list button. This field holds the latest one.
     */
    private TrendPlayListWindow playListWindow;

    Handler handler;
    private Runnable progressRunnable;
    /**
     * Both subscriptions are also registered with addDisposable when they are created.
     */
    private Disposable playStateSubscription;
    private Disposable playInfoSubscription;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The handler is created in onAttach (or again in onViewCreated) and lives until
        // releaseHandler sets it to null in onDestroyView.
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_control_bar, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment coming back from the back stack gets a new view without onAttach running
        // again. The handler, cleared in onDestroyView, has to be rebuilt here.
        if (handler == null) {
            handler = new Handler();
        }
        playControl.setSlideCallback(new HorizontalScrollRelativeLayout.SlideCallback() {

            @Override
            public void onSlideMoving(boolean past) {
            }

            @Override
            public void onSlidePast(boolean past) {
                // Stopping the play service happens only when the slide passes its threshold.
                // Moving without passing does nothing.
                if (past) {
                    PlayerController.getInstance().stopPlayService();
                }
            }
        });
        // Subscriptions are made each time a view is created, not once for the fragment.
        subscribeEvents();
    }

    private void subscribeEvents() {
        // The event contents are ignored and either type only triggers a refresh. Events are
        // received on the main thread because the refresh changes views.
        playInfoSubscription = EventBus.getInstance().observe(PlayerPlaceholder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            refreshPlayInfo();
        });
        addDisposable(playInfoSubscription);

        playStateSubscription = EventBus.getInstance().observe(PlayListEntry.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            refreshPlayInfo();
        });
        addDisposable(playStateSubscription);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up player changes made while the fragment was not in front.
        refreshPlayInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseHandler();
    }

    private void refreshPlayInfo() {
        // Events can still arrive after the fragment has been detached, when its views and Context
        // are no longer usable.
        if (!isAdded()) return;

        // The bar is shown only when the player is prepared and a current media exists. Every
        // other case falls through to the hide step below.
        if (PlayerController.getInstance().isPrepared()) {
            PlaybackMedia media = MediaQueue.INSTANCE.getCurrentMedia();
            if (media != null) {
                playControl.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(media.getRecordings().recording.cover_image).placeholder(R.drawable.song_place_holder).into(cover);
                singerName.setText(media.getStageName());
                songName.setText(media.getSongTitle());
                // Removing before posting keeps repeated refreshes from queuing more than one
                // pending update.
                handler.removeCallbacks(progressRunnable);
                handler.postDelayed(progressRunnable, 100);
                // The selected state stands for paused: the button is selected when nothing is
                // playing.
                if (PlayerController.getInstance().isPlaying()) {
                    playStatus.setSelected(false);
                } else {
                    playStatus.setSelected(true);
                }
                return;
            }
        }
        handler.removeCallbacks(progressRunnable);
        playControl.setVisibility(View.GONE);
    }

    @OnClick(R.id.play_status)
    public void onPlayStatusClicked() {
        togglePlayStatus();
    }

    /**
     * Both branches toggle the player. The button's new state comes from the playing state read
     * before the toggle, so the player is not queried again afterwards.
     */
    private void togglePlayStatus() {
        if (PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().togglePlayPause();
            playStatus.setSelected(true);
        } else {
            PlayerController.getInstance().togglePlayPause();
            playStatus.setSelected(false);
        }
    }

    @OnClick(R.id.play_list)
    public void onPlayListClicked() {
        playListWindow = new TrendPlayListWindow(getActivity());
        playListWindow.setItemListener(new TrendPlayListWindow.PlayListListener() {
            @Override
            public void onItemPlayed(int position) {
            }

            @Override
            public void onItemDeleted(int position) {
            }

            @Override
            public void onAllDeleted() {
                PlayerController.getInstance().stopPlayService();
            }

            @Override
            public void onEmptyStateChanged(boolean empty) {
                // When the list becomes empty the bar's horizontal scroll is locked. This code
                // only ever locks it.
                if (empty) {
                    playControl.setScrollLocked(true);
                }
            }
        });
        // The bar plays the exit animation as the popup opens and the enter animation when the
        // popup is dismissed.
        Animation exit = AnimationUtils.loadAnimation(getContext(), R.anim.trend_play_list_popup_exit);
        Animation enter = AnimationUtils.loadAnimation(getContext(), R.anim.trend_play_list_popup_enter);
        playListWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                playControl.startAnimation(enter);
            }
        });
        playControl.startAnimation(exit);
        if (!playListWindow.isShowing()) {
            playListWindow.show();
        }
    }

    @OnClick(R.id.fragment_trend_bottom_control_iv_rl)
    public void onRootClicked() {
        // Opens the full player, passing a fixed source tag for this bar.
        PlayerFacade.openPlayerActivity(getContext(), "source_main_control_bar");
    }

    private void releaseHandler() {
        if (handler != null) {
            // Passing null removes every pending callback and message. Setting the field to null
            // makes the next view creation build a new handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
