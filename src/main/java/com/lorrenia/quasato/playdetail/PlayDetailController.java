/*
 * Drives the play-detail screen's visuals from the shared player: a blurred-cover shutter, the
 * video or album-MV view, the progress slider, the loading indicator and the lyrics. loadMedia is
 * the per-track entry point. It sets the shutter and the visible view, refreshes the previous/next
 * buttons, restarts a 100 ms progress loop on progressHandler, and starts a lyric download whose
 * result comes back through onSuccess. The player listener registered in the constructor hides the
 * shutter for video and schedules the delayed loading check. Seek-bar callbacks record the start
 * position and playing flag, seek, and report the jump as a click event. release unregisters the
 * listener and stops the loop.
 */
package com.lorrenia.quasato.playdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.album.AlbumLoader;
import com.lorrenia.quasato.general.album.mv.AlbumMvController;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.recorder.LyricDownloader;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;
import com.lorrenia.quasato.general.view.glide.BlurTransformation;
import com.lorrenia.quasato.player.IPlayer;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.SeekBarController;
import com.lorrenia.quasato.view.PlayControlView;
import com.lorrenia.quasato.view.VideoPlayView;

import java.util.HashMap;
import java.util.Map;

public class PlayDetailController implements LyricDownloader.LyricDownloadListener, SeekBarController {

    /**
     * Delayed check that turns the loading indicator on only if the player is still in state -1 or
     * 2 when the message fires.
     */
    private static final int MSG_LOAD_EXCEPTION = 100;

    /**
     * Self-rescheduling tick: each one refreshes the progress UI and posts the next one 100 ms
     * later, until the message is removed.
     */
    private static final int MSG_UPDATE_PROGRESS = 101;

    private VideoPlayView videoPlayView;

    private PlayControlView playControlView;

    private AlbumMvController albumMvController;

    private ImageView shutterView;

    private LogParams logParams;

    /**
     * Captured when a seek drag begins and read when it ends to decide whether togglePlayPause is
     * called.
     */
    private boolean wasPlayingBeforeSeek = false;

    private LyricDownloader recorder;

    /**
     * Player position when the drag began; reportSeekTimeline converts it with toSeconds and
     * reports it as start_time.
     */
    private long trackStartPosition;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this controller,
     * so both messages run on that thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOAD_EXCEPTION:
                    // Stays -1 when reading the state throws, so a failed read still shows the
                    // indicator.
                    int state = -1;
                    try {
                        state = PlayerController.getInstance().getPlayer().getPlaybackState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // show loading only for an unknown or buffering state
                    if (state != -1 && state != 2) break;
                    playControlView.setLoading(true);
                    break;
                case MSG_UPDATE_PROGRESS:
                    updateProgressUi();
                    // startProgressUpdates removes pending ticks before posting, so repeated
                    // starts leave one chain running rather than several.
                    progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
                    break;
            }
        }
    };

    private IPlayer.PlayerListener playerListener = new IPlayer.PlayerListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            LogUtils2.warn("player", "onStateChanged() : playWhenReady - " + playWhenReady + " , playbackState - " + playbackState);
            PlaybackMedia recordings = MediaQueue.INSTANCE.getCurrentMedia();

            // On state 3, a video track fades the shutter out so the video can show; audio tracks
            // leave the shutter as it is.
            if (3 == playbackState && recordings != null) {
                if (recordings.isVideo()) {
                    setShutterVisible(false);
                }
            }

            // Acts only while the player intends to play. States -1 and 2 schedule the delayed
            // loading check, and any other state clears the indicator at once.
            if (playWhenReady && recordings != null) {
                updateProgressTimer(-1 == playbackState || 2 == playbackState);
            }
        }

        // On a player error the shutter fades, the loading indicator is cleared and the controls
        // stay shown persistently.
        @Override
        public void onError(Exception e) {
            setShutterVisible(false);
            updateProgressTimer(false);
            playControlView.showControlsPersistent();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
            if (videoPlayView != null) {
                videoPlayView.setVideoSize(width, height, unAppliedRotationDegrees, pixelWidthHeightRatio);
            }
        }
    };


    /**
     * Registers as the control view's listener and as a player listener; the latter stays
     * registered until release. In debug builds a null params throws. Otherwise a null params is
     * kept, and reportSeekTimeline falls back to the source "other".
     */
    public PlayDetailController(LogParams params,
                                VideoPlayView videoPlayView,
                                PlayControlView playControlView, AlbumMvController albumMvController, ImageView imgShutterView,
                                View topBar) {
        this.logParams = params;
        this.videoPlayView = videoPlayView;
        this.playControlView = playControlView;
        this.albumMvController = albumMvController;
        this.shutterView = imgShutterView;

        playControlView.addExtraViews(topBar);
        playControlView.setPlayControlListener(this);
        PlayerController.getInstance().addListener(playerListener);

        recorder = new LyricDownloader();

        if (CommonUtils.isDebugBuild() && params == null) {
            throw new IllegalArgumentException("logparams must be specified!!!");
        }
    }

    /**
     * Each call cancels any pending loading check. With true, the indicator appears only if the
     * check 100 ms later still finds state -1 or 2, so brief buffering shows nothing; with false
     * it is hidden at once. After release the method does nothing.
     */
    public void updateProgressTimer(boolean someLoading) {
        if (progressHandler == null) return;
        progressHandler.removeMessages(MSG_LOAD_EXCEPTION);
        if (someLoading) {
            progressHandler.sendMessageDelayed(progressHandler.obtainMessage(MSG_LOAD_EXCEPTION), 100);
        } else {
            this.playControlView.setLoading(false);
        }
    }

    /**
     * A null media is ignored. Audio shows the album cover and album MV with the video view
     * hidden, while video stops the MV and shows the video view.
     */
    public void loadMedia(PlaybackMedia recordingEntity) {
        if (recordingEntity == null) return;
        togglePlayback(recordingEntity);
        if (recordingEntity.isAudio()) {
            loadAlbumCover(recordingEntity);
            setVideoVisible(false);
        } else {
            stopAlbumMv();
            setVideoVisible(true);
        }

        MediaQueue dataHelper = MediaQueue.INSTANCE;
        // Button states come from the shared MediaQueue position and the player's current playing
        // flag.
        playControlView.updateControls(dataHelper.hasPrevious(), dataHelper.hasNext(), PlayerController.getInstance().isPlaying());

        // Progress ticks restart for the new track, and the old lyric is hidden until onSuccess
        // delivers this song's lyric.
        startProgressUpdates();

        playControlView.hideLyric();

        // No new download starts when the downloader already holds this song id; otherwise the
        // previous download is cancelled before the new one begins.
        if (!recorder.isCurrentSong(recordingEntity.getSongId())) {
            recorder.cancel();
            recorder.download(recordingEntity.getLyricUrl(), recordingEntity.getSongId(), this);
        }
    }

    /**
     * Does not change playback itself. It loads the blurred cover, then reads the player's current
     * state. If playing, it fades the shutter and clears loading; otherwise it stops the album MV,
     * shows the shutter and schedules the loading check.
     */
    public void togglePlayback(PlaybackMedia recordingEntity) {
        if (recordingEntity != null) {
            loadBlurredCover(recordingEntity.getCoverImage());
        }

        LogUtils2.debug("play", " play state "+PlayerController.getInstance().isPlayingNow());
        if (PlayerController.getInstance().isPlayingNow()) {
            setShutterVisible(false);
            updateProgressTimer(false);
        } else {
            stopAlbumMv();
            setShutterVisible(true);
            updateProgressTimer(true);
        }
    }

    private void stopAlbumMv() {
        if (albumMvController != null) albumMvController.stop();

    }

    /**
     * The track cover, with a placeholder, is shown immediately. AlbumLoader then fetches the
     * recording's album, and the MV starts only on success with a non-null album that has photos.
     */
    private void loadAlbumCover(final PlaybackMedia mediaSrcEntity) {
        albumMvController.setCover(mediaSrcEntity.getCoverImage(), R.drawable.song_place_holder, true);
        AlbumLoader.loadRecordingAlbum(mediaSrcEntity.getRecordingId(), mediaSrcEntity, new AlbumLoader.LoadCallback<PlaybackMedia>() {
            @Override
            public void onResult(boolean success, boolean hasNetError, UserAlbum album, int albumPhotoSize, PlaybackMedia param) {
                if (param == mediaSrcEntity && success && album != null && album.hasPhotos()) {
                    if (albumMvController != null) {
                        albumMvController.setUserAlbum(album).start();
                    }
                }
            }
        });
    }

    /**
     * Showing is instant and resets alpha to 1, which also undoes a fade in progress. Hiding fades
     * to 0 over 1500 ms and then posts INVISIBLE.
     */
    public void setShutterVisible(boolean visible) {
        if (visible) {
            shutterView.setAlpha(1.0f);
            shutterView.setVisibility(View.VISIBLE);
        } else {
            shutterView.animate().alphaBy(1.0f).
                    alpha(0).
                    setDuration(1500L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (shutterView != null) {
                                shutterView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        shutterView.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * A null or empty URL does nothing. When the blurred bitmap arrives, it is set on the shutter
     * only if the player is not playing; if playing, the shutter is faded instead and the bitmap
     * is not used.
     */
    public void loadBlurredCover(String coverImgUrl) {
        if (!TextUtils.isEmpty(coverImgUrl)) {
            ImageLoader.with(CommonUtils.getAppContext()).asBitmap()
                    .load(coverImgUrl)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(CommonUtils.getAppContext(), 25, 4)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (PlayerController.getInstance().isPlayingNow()) {
                                setShutterVisible(false);
                            } else {
                                shutterView.setImageBitmap(bitmap);
                            }
                        }
                    });
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the view's layout space.
     */
    private void setVideoVisible(boolean visible) {
        videoPlayView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Used while the duration is 0, showing "00:00" for both times and a zero slider.
     */
    private void resetProgressDisplay() {
        final String time = "00:00";
        playControlView.updateProgress(time, time, 0, PlayerController.getInstance().isPlaying());
    }

    private void startProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Runs on every 100 ms tick, reading duration, position and playing state fresh from the
     * player.
     */
    private void updateProgressUi() {
        // Update time and duration display
        long duration = PlayerController.getInstance().getDuration();

        // Zero duration returns early, which also keeps the percentage division below from
        // dividing by zero.
        if (duration == 0) {
            resetProgressDisplay();
            return;
        }

        long position = PlayerController.getInstance().getCurrentPosition();
        final boolean isPlaying = PlayerController.getInstance().isPlaying();

        String currentTime = CommonUtils.formatDuration(position);
        String totalTime = CommonUtils.formatDuration(duration);
        // Percent from 0 to 100, computed in long before the cast; for example, position 30000 and
        // duration 120000 give 100 * 30000 / 120000 = 25.
        int sliderProgress = (int) (100 * position / duration);
        playControlView.updateProgress(currentTime, totalTime, sliderProgress, isPlaying);

        PlaybackMedia recordingEntity = MediaQueue.INSTANCE.getCurrentMedia();
        // Lyrics get both the raw position and the position shifted by the recording's lyric start
        // offset; this needs the current media to carry recordings.
        if (recordingEntity != null && recordingEntity.getRecordings() != null) {
            playControlView.updateLyric(position, position + recordingEntity.getRecordings().getLyricStartOffsetTime());
        }
    }

    /**
     * The listener is removed and ticks stopped before the handler is nulled. Nulling makes later
     * updateProgressTimer and startProgressUpdates calls return early. The lyric download is
     * cancelled and the album MV released.
     */
    public void release() {
        PlayerController.getInstance().removeListener(playerListener);
        stopProgressUpdates();
        progressHandler = null;
        logParams = null;
        recorder.cancel();
        albumMvController.release();
    }

    @Override
    public void onPreviousClick() {
        PlayerController.getInstance().playPrevious(PlayerController.StopReason.SWITCH);
    }

    @Override
    public void onNextClick() {
        PlayerController.getInstance().playNext(PlayerController.StopReason.SWITCH);
    }

    @Override
    public boolean onPlayPauseClick() {
        // Returns true only when this call started playback; while playing, it pauses and refreshes
        // the notification.
        if (!PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().togglePlayPause();
            return true;
        }
        PlayerController.getInstance().togglePlayPause();
        PlayerController.getInstance().refreshNotification();
        return false;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Records whether the player was playing and where, refreshes the notification, then marks a
     * seek in progress with startSeek.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        wasPlayingBeforeSeek = PlayerController.getInstance().isPlaying();
        trackStartPosition = PlayerController.getInstance().getCurrentPosition();

        PlayerController.getInstance().refreshNotification();
        PlayerController.getInstance().startSeek();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Slider progress goes straight to seekToProgress. togglePlayPause runs only if playback
        // was on at drag start, and stopSeek comes after the seek. The report is built last, so it
        // reads the position after the jump.
        PlayerController.getInstance().seekToProgress(true, seekBar.getProgress());
        if (wasPlayingBeforeSeek) {
            PlayerController.getInstance().togglePlayPause();
        }
        PlayerController.getInstance().stopSeek();
        reportSeekTimeline();
    }

    /**
     * end_time is the player position read after the seek, so start_time and end_time bracket the
     * jump. Any exception is swallowed so reporting cannot interrupt seeking.
     */
    private void reportSeekTimeline() {
        try {
            long startTrackTime = CommonUtils.toSeconds(trackStartPosition);
            long stopTrackTime = CommonUtils.toSeconds(PlayerController.getInstance().getCurrentPosition());

            Map<String, Object> params = buildReportParams();
            params.put("start_time", startTrackTime);
            params.put("end_time", stopTrackTime);

            // logParams is null after release and may be null in release builds.
            String s = logParams != null ? logParams.getSource() : "other";
            EventLogger.getInstance().trackClick("playdetail", "timeline", s, params);
        } catch (Exception ignore) {
            // ignore
        }

    }

    /**
     * The four lookups all run before any put, so if one of them throws, an empty map is returned.
     * A throw in the network lookups leaves a partial map. The result is never null.
     */
    private Map<String, Object> buildReportParams() {
        Map<String, Object> params = new HashMap<>();

        try {
            // When called from reportSeekTimeline, this reflects the state after any
            // togglePlayPause done by the seek.
            String s = PlayerController.getInstance().isPlaying() ? "playing" : "paused";
            String recording_id = PlayerFacade.getCurrentMediaSource().getRecordingId();
            String song_id = PlayerFacade.getCurrentMediaSource().getSongId();
            long duration = PlayerController.getInstance().getPlayedTime();

            params.put("recording_id", recording_id);
            params.put("song_id", song_id);
            params.put("duration", duration);
            params.put("index", MediaQueue.INSTANCE.getCurrentIndex());
            params.put("network", NetworkUtils.getNetworkType(CommonUtils.getAppContext()));
            params.put("provider", NetworkUtils.getOperatorName(CommonUtils.getAppContext()));
            params.put("isplay", s);

        } catch (Exception ignore) {
            // ignore
        }
        return params;
    }

    /**
     * The lyric is shown only if its song id matches the current media's, so a result arriving
     * after a track switch is dropped.
     */
    @Override
    public void onSuccess(LyricInfo lyricInfo) {
        PlaybackMedia mediaEntity = MediaQueue.INSTANCE.getCurrentMedia();

        if (mediaEntity != null && mediaEntity.getSongId() != null && mediaEntity.getSongId().equals(lyricInfo.songId)) {
            playControlView.showLyric(lyricInfo);
        }
    }

    /**
     * Download errors are ignored, so the lyric stays hidden as loadMedia left it.
     */
    @Override
    public void onError(int errCode, String errText) {

    }

}
