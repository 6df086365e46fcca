// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player with ExoPlayer's surface that plays through android.media.MediaPlayer: prepare() opens the source's URI,
 * the ExoPlayer states (idle, buffering, ready, ended) follow MediaPlayer's callbacks, and playWhenReady starts and
 * pauses it. A disabled renderer 1 (audio, in ExoPlayer's default order) mutes it.
 */
public class SimpleExoPlayer implements Player {

    /** The 2.8 name of the video listener. */
    public interface VideoListener extends com.google.android.exoplayer2.video.VideoListener {
    }

    private final Context context;
    private final TrackSelector trackSelector;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<com.google.android.exoplayer2.video.VideoListener> videoListeners =
            new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<TextOutput> textOutputs = new CopyOnWriteArraySet<>();

    private MediaPlayer mediaPlayer;
    private BaseMediaSource source;
    private boolean prepared;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private int videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private long pendingSeekMs = -1;
    private int bufferedPercentage;
    private boolean released;

    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.trackSelector = trackSelector;
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        source = (BaseMediaSource) mediaSource;
        Uri uri = source.getUri();
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> onPrepared(p));
        mp.setOnCompletionListener(p -> {
            if (p == mediaPlayer && repeatMode == REPEAT_MODE_OFF) {
                setState(STATE_ENDED);
            }
        });
        // Every MediaPlayer error, decoder failures included, reaches listeners as a source error
        // here, while ExoPlayer reports decoder failures as renderer errors.
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == mediaPlayer) {
                fail(new IOException("MediaPlayer error " + what + "/" + extra + " for " + uri));
            }
            return true;
        });
        mp.setOnBufferingUpdateListener((p, percent) -> bufferedPercentage = percent);
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            for (com.google.android.exoplayer2.video.VideoListener l : videoListeners) {
                // Rotation is always 0 and the pixel ratio always 1 here, where ExoPlayer passes
                // the video format's own values.
                l.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (com.google.android.exoplayer2.video.VideoListener l : videoListeners) {
                    l.onRenderedFirstFrame();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && prepared) {
                setState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && prepared) {
                setState(STATE_READY);
            }
            return false;
        });
        // This stub never sends onTimelineChanged or onTracksChanged, which ExoPlayer sends once
        // the source is prepared.
        setState(STATE_BUFFERING);
        for (Player.EventListener l : listeners) {
            l.onLoadingChanged(true);
        }
        source.dispatchLoadStarted();
        try {
            mp.setDataSource(context, uri);
            applySurface();
            mp.setLooping(repeatMode != REPEAT_MODE_OFF);
            // The selector is read only here, so disabling renderer 1 after prepare() mutes
            // nothing until the next prepare(), while ExoPlayer applies the change at once.
            if (isMuted()) mp.setVolume(0f, 0f);
            mp.prepareAsync();
        } catch (IOException e) {
            fail(e);
        } catch (RuntimeException e) {
            fail(new IOException(e));
        }
    }

    private void onPrepared(MediaPlayer p) {
        if (p != mediaPlayer) return;
        prepared = true;
        bufferedPercentage = Math.max(bufferedPercentage, uriIsLocal() ? 100 : 0);
        if (pendingSeekMs >= 0) {
            p.seekTo((int) pendingSeekMs);
            pendingSeekMs = -1;
        }
        applyPlaybackParameters();
        p.setVideoScalingMode(videoScalingMode);
        if (playWhenReady) p.start();
        for (Player.EventListener l : listeners) {
            l.onLoadingChanged(false);
        }
        if (source != null) source.dispatchLoadCompleted();
        setState(STATE_READY);
    }

    private boolean uriIsLocal() {
        Uri uri = source != null ? source.getUri() : null;
        String scheme = uri != null ? uri.getScheme() : null;
        return scheme == null || "file".equals(scheme) || "content".equals(scheme) || "asset".equals(scheme);
    }

    private void fail(IOException error) {
        prepared = false;
        BaseMediaSource failed = source;
        if (failed != null) failed.dispatchLoadError(error);
        if (released) return;
        setState(STATE_IDLE);
        ExoPlaybackException e = ExoPlaybackException.createForSource(error);
        for (Player.EventListener l : listeners) {
            l.onPlayerError(e);
        }
    }

    private boolean isMuted() {
        return trackSelector instanceof DefaultTrackSelector && ((DefaultTrackSelector) trackSelector).getRendererDisabled(1);
    }

    private void setState(int state) {
        playbackState = state;
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.remove(listener);
    }

    /**
     * Outputs are stored but never given cues here, while ExoPlayer sends them the selected text
     * track's cues.
     */
    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (prepared && mediaPlayer != null) {
            if (playWhenReady) {
                // In ExoPlayer an ended player stays ended until a seek, but here asking to play
                // after the end restarts from position 0.
                if (playbackState == STATE_ENDED) {
                    mediaPlayer.seekTo(0);
                    playbackState = STATE_READY;
                }
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        setState(playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) return;
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        for (Player.EventListener l : listeners) {
            l.onRepeatModeChanged(repeatMode);
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared && mediaPlayer != null) {
            mediaPlayer.seekTo((int) Math.max(0, positionMs));
            if (playbackState == STATE_ENDED) setState(STATE_READY);
        } else {
            pendingSeekMs = Math.max(0, positionMs);
        }
        for (Player.EventListener l : listeners) {
            l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            // Both callbacks fire before MediaPlayer finishes seeking, and the state never passes
            // through buffering, while ExoPlayer sends onSeekProcessed once the seek is handled.
            l.onSeekProcessed();
        }
    }

    /** Drops the source: the player is idle until prepare() is called again. */
    @Override
    public void stop() {
        releaseMediaPlayer();
        if (playbackState != STATE_IDLE) setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        released = true;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        surface = null;
        surfaceHolder = null;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.release();
            } catch (RuntimeException ignored) {
            }
        }
        prepared = false;
        bufferedPercentage = 0;
        pendingSeekMs = -1;
    }

    @Override
    public long getDuration() {
        if (!prepared || mediaPlayer == null) return C.TIME_UNSET;
        int d = mediaPlayer.getDuration();
        return d < 0 ? C.TIME_UNSET : d;
    }

    @Override
    public long getCurrentPosition() {
        if (!prepared || mediaPlayer == null) return Math.max(0, pendingSeekMs);
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        long duration = getDuration();
        if (duration == C.TIME_UNSET) return getCurrentPosition();
        // This is estimated from MediaPlayer's percentage: 25 percent of 200000 ms gives 50000 ms
        // unless the position is later. ExoPlayer reports how far it has loaded.
        return Math.max(getCurrentPosition(), duration * bufferedPercentage / 100);
    }

    @Override
    public int getBufferedPercentage() {
        return prepared ? bufferedPercentage : 0;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        this.surfaceHolder = null;
        applySurface();
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        this.surface = null;
        applySurface();
    }

    public void setVideoTextureView(TextureView textureView) {
        // Only a texture that already exists is used, and one made ready later is never attached,
        // while ExoPlayer listens on the view and attaches it.
        SurfaceTexture texture = textureView != null ? textureView.getSurfaceTexture() : null;
        setVideoSurface(texture != null ? new Surface(texture) : null);
    }

    public void clearVideoSurface() {
        setVideoSurface(null);
    }

    /** Clears the surface only if it is the one in use. */
    public void clearVideoSurface(Surface surface) {
        if (surface != null && surface == this.surface) {
            setVideoSurface(null);
        }
    }

    private void applySurface() {
        if (mediaPlayer == null) return;
        try {
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            } else {
                mediaPlayer.setSurface(surface);
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
        if (prepared && mediaPlayer != null) mediaPlayer.setVideoScalingMode(videoScalingMode);
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        applyPlaybackParameters();
        for (Player.EventListener l : listeners) {
            l.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    private void applyPlaybackParameters() {
        // Below API 23 speed and pitch are never applied here, while ExoPlayer changes them on any
        // API level.
        if (!prepared || mediaPlayer == null || Build.VERSION.SDK_INT < 23) return;
        if (playbackParameters.speed == 1f && playbackParameters.pitch == 1f) return;
        try {
            boolean playing = mediaPlayer.isPlaying();
            mediaPlayer.setPlaybackParams(new PlaybackParams()
                    .setSpeed(playbackParameters.speed).setPitch(playbackParameters.pitch));
            if (!playing && !playWhenReady) mediaPlayer.pause();
        } catch (RuntimeException ignored) {
        }
    }
}
