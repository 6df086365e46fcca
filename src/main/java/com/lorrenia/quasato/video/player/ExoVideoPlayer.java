/*
 * Implements VideoPlayer on a SimpleExoPlayer built in the constructor and held until release().
 * prepare turns a path into an extractor-based media source, and playback starts only when play()
 * or resume() sets playWhenReady. Video goes to a Surface, SurfaceHolder or TextureView, or to a
 * SurfaceTexture this class creates on a caller's GL texture. In that last case the caller latches
 * each frame with updateVideoTexture after the FrameListener fires. The video listener forwards
 * the first positive size once and every first-frame event, the event listener only logs, and
 * after release() the player field is null so the guarded methods do nothing.
 */
package com.lorrenia.quasato.video.player;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.LogUtils2;

public class ExoVideoPlayer implements VideoPlayer {
    private static final String TAG = ExoVideoPlayer.class.getSimpleName();
    private SimpleExoPlayer player;
    /**
     * Set after the first positive size is forwarded and never cleared, so later size changes on
     * this instance are not reported.
     */
    private boolean sizeReported = false;
    /**
     * Read only below API 23: the first setSurfaceHolder call just clears it, and every later call
     * re-prepares the source.
     */
    private boolean skipFirstSurfaceSeek = true;
    /**
     * Last non-empty path given to prepare, reused when setSurfaceHolder re-prepares.
     */
    private String videoPath;
    private RenderListener renderListener;
    private VideoSizeListener videoSizeListener;
    /**
     * Texture and Surface created by setTextureWithListener; owned here and released when replaced
     * or in release().
     */
    private SurfaceTexture surfaceTexture;
    private Surface textureSurface;
    private SimpleExoPlayer.VideoListener videoListener = new SimpleExoPlayer.VideoListener() {
        @Override
        public void onVideoSizeChanged(int w, int h, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            LogUtils2.warn(TAG, "onVideoSizeChanged w " + w + " h " + h);
            // Zero sizes are ignored and a listener must be set; a size that arrives before
            // setVideoSizeListener is dropped without setting sizeReported, so the next positive
            // size still gets through.
            if (w > 0 && h > 0 && !sizeReported && videoSizeListener != null) {
                if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
                    videoSizeListener.onVideoSizeChanged(w, h);
                } else {
                    videoSizeListener.onVideoSizeChanged(w, h);
                }
                sizeReported = true;
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            LogUtils2.warn(TAG, "onRenderedFirstFrame()");
            // Sent on every first-frame callback from the player, with this wrapper as the source.
            if (renderListener != null) {
                renderListener.onRenderedFirstFrame(ExoVideoPlayer.this);
            }
        }
    };
    /**
     * Each callback here only logs; playback state and errors are not forwarded to any listener.
     */
    private Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            LogUtils2.warn(TAG, "onTimelineChanged()");

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {
            LogUtils2.warn(TAG, "onTracksChanged()");

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            LogUtils2.warn(TAG, "onLoadingChanged = " + isLoading);

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            LogUtils2.warn(TAG, "onPlayerStateChanged " +
                    "playWhenReady " + playWhenReady + " " +
                    "playbackState " + playbackState + " " +
                    "current pos " + getCurrentPosition());

        }

        @Override
        public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
            LogUtils2.debug(TAG, "onRepeatModeChanged() called with: repeatMode = [" + repeatMode + "]");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            LogUtils2.debug(TAG, "onShuffleModeEnabledChanged() called with: shuffleModeEnabled = [" + shuffleModeEnabled + "]");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            LogUtils2.warn(TAG, "onPlayerError: " + error.toString() + "\n" + error.getMessage());

        }

        @Override
        public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
            LogUtils2.debug(TAG, "onPositionDiscontinuity() called with: reason = [" + reason + "]");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            LogUtils2.warn(TAG, "onPlaybackParametersChanged()");

        }

        @Override
        public void onSeekProcessed() {
            Log.d(TAG, "onSeekProcessed() called");
        }
    };

    public ExoVideoPlayer() {
        this(false);
    }

    public ExoVideoPlayer(boolean withAudio) {
        initPlayer(withAudio);
    }

    /**
     * Builds an adaptive track selector, then the player on the application context; it starts
     * with playWhenReady false, so prepare alone buffers without playing.
     */
    private void initPlayer(boolean withAudio) {

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        // Without audio the renderer at index 1 is disabled in the selector before the player is
        // created.
        if (!withAudio){
        trackSelector.setRendererDisabled(1,true);
        }

        player = ExoPlayerFactory.newSimpleInstance(App.INSTANCE, trackSelector);
        player.addVideoListener(videoListener);
        player.addListener(eventListener);
        player.setPlayWhenReady(false);
    }

    @Override
    public void prepare(String videoPath) {
        // An empty or null path only logs; videoPath and the current source stay as they were.
        if (TextUtils.isEmpty(videoPath)) {
            LogUtils2.error(TAG, "preparePlayer path null ");
        } else {
            this.videoPath = videoPath;
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            // Each call builds a fresh bandwidth meter, data source factory and extractor source
            // for the URI parsed from the path; the null handler and listener mean extractor
            // events are not reported.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(App.INSTANCE,
                    PlaybackHelper.getUserAgent(App.INSTANCE, "com.lorrenia.quasato.mediacore"), bandwidthMeter);
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            MediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoPath), dataSourceFactory, extractorsFactory, null, null);
            // Preparing again replaces the previous source; the play-when-ready flag is not
            // changed by it.
            player.prepare(videoSource);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }
    
    @Override
    public void setTextureWithListener(int textureId, VideoPlayer.FrameListener listener) {
        // The new SurfaceTexture is built on the caller's GL texture id and given to the player
        // before the old pair is released, so the player never points at a released surface.
        if (player != null) {
            SurfaceTexture oldTexture = surfaceTexture;
            Surface oldSurface = textureSurface;
            surfaceTexture = new SurfaceTexture(textureId);
            textureSurface = new Surface(surfaceTexture);
            player.setVideoSurface(textureSurface);
            releaseTexture(oldTexture, oldSurface);
            // The callback only notifies; the frame reaches the texture once the caller calls
            // updateVideoTexture. With a null listener frames still arrive but nobody is told.
            surfaceTexture.setOnFrameAvailableListener((SurfaceTexture surfaceTexture) -> {
                if (listener != null){
                    listener.onFrameAvailable();
                }
            });
        }
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
            if (Build.VERSION.SDK_INT < 23){// below API 23, re-prepare at the current position on every later surface change
                // The first call after construction only clears the flag; later calls save the
                // position, re-prepare from videoPath and seek back, e.g. at 12500 ms the new
                // source resumes at 12500. If videoPath was never set, prepare just logs and only
                // the seek runs.
                if (skipFirstSurfaceSeek){
                    skipFirstSurfaceSeek = false;
                } else {
                    long curTime = player.getCurrentPosition();
                    prepare(videoPath);
                    player.seekTo(curTime);
                }
            }
        }
    }

    @Override
    public void setTextureView(TextureView textureView) {
        if (player != null) {
            player.setVideoTextureView(textureView);
        }
    }

    @Override
    public void updateVideoTexture() {
        // Does nothing before setTextureWithListener and after release(); otherwise latches the
        // newest frame, which SurfaceTexture requires on the thread whose GL context owns the
        // texture.
        if (surfaceTexture != null){
            surfaceTexture.updateTexImage();
        }
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // 0 turns repeat off and 1 repeats the current item; any other value leaves the mode
        // unchanged.
        switch (repeatMode) {
            case 0:
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
                break;
            case 1:
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
                break;
        }
    }

    @Override
    public void setScaleType(int type) {
        // 0 fits the video inside the surface and 1 fits with cropping; any other value is
        // ignored.
        switch (type) {
            case 0:
                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                break;
            case 1:
                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                break;
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (player == null) {
            return;
        }
        // Speed is clamped to 0.1 through 10.0, e.g. 0.05 becomes 0.1 and 16 becomes 10; pitch
        // stays at 1.
        if (speed < 0.1f)
            speed = 0.1f;
        if (speed > 10.0f)
            speed = 10.0f;
        PlaybackParameters pb = new PlaybackParameters(speed, 1);
        player.setPlaybackParameters(pb);
    }

    @Override
    public void play() {
        if (player != null) {
            LogUtils2.warn(TAG, "startPlay " + getCurrentPosition());
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void seekTo(long timeMs) {
        if (player != null) {
            LogUtils2.warn(TAG, "seekTo " + timeMs);
            player.seekTo(timeMs);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            LogUtils2.warn(TAG, "pausePlay " + getCurrentPosition());
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void resume() {
        // Same effect as play(); only the log text differs.
        if (player != null) {
            LogUtils2.warn(TAG, "resumePlay " + getCurrentPosition());
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pauseSilently() {
        if (player != null) {
            // Same as pause() without the position log.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void release() {
        if (player != null) {
            // The surface is cleared and the video listener detached before the player is
            // released; the owned texture pair is then released and nulled, so updateVideoTexture
            // stops too.
            player.clearVideoSurface();
            player.removeVideoListener(videoListener);
            player.release();
            player = null;
            releaseTexture(surfaceTexture, textureSurface);
            surfaceTexture = null;
            textureSurface = null;
        }

    }

    /**
     * Releases the Surface before the SurfaceTexture it wraps; either may be null, e.g. when no
     * texture was ever set.
     */
    private static void releaseTexture(SurfaceTexture texture, Surface surface) {
        if (surface != null) {
            surface.release();
        }
        if (texture != null) {
            texture.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        // 0 once released; otherwise the player's position in milliseconds.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, so it reads true while buffering or before the source
        // is ready, and false after release.
        return player != null ? player.getPlayWhenReady() : false;
    }

    @Override
    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    @Override
    public void clearSurface() {
        // Detaches the current output but keeps any owned SurfaceTexture alive until it is
        // replaced or release() runs.
        if (player != null) {
            player.clearVideoSurface();
        }
    }


}
