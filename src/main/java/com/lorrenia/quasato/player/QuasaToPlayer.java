/*
 * Wraps one lazily built ExoPlayer in a singleton that plays PlaybackMedia items. play passes
 * through playMediaSrc, which picks HLS or progressive loading from the URI, and then calls
 * startPlayback. startPlayback stops the current playback, stores uri, hlsUrl and playType, builds
 * or re-prepares the player, attaches the event listener and reapplies the last surface. Player
 * events go out to the registered PlayerListeners. After a player error, HLS is retried, first
 * without the master URL and then as a progressive stream. An extractor load error releases the
 * player and resets the shared HTTP client.
 */
package com.lorrenia.quasato.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.executor.ThreadUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.player.cache.HlsPreloader;
import com.lorrenia.quasato.player.BandwidthHolder;
import com.lorrenia.quasato.player.DataSourceFactory;
import com.lorrenia.quasato.util.FeaturesConfig;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public class QuasaToPlayer implements IPlayer {
    private static final String TAG = "StarMakerExoPlayerV2";
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static QuasaToPlayer instance;
    /**
     * Copy-on-write, so each notify loop walks a snapshot and is not disturbed by a listener added
     * or removed during it. addListener also locks the list so that its contains check and add act
     * as one step.
     */
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced on every startPlayback, and passed to the media source built right after.
     */
    private Handler handler;
    private SimpleExoPlayer player;
    private Uri uri;
    /**
     * Last surface given to setSurface. startPlayback reapplies it only while it is still
     * reachable and valid.
     */
    private WeakReference<Surface> surfaceRef;
    /**
     * Set when resetPlayback stops a player that is kept. It makes initializePlayer prepare a new
     * source for that reused player.
     */
    private boolean pendingPrepare;
    private PlayerEventListener eventListener = new PlayerEventListener();
    private PlayerSourceListener sourceListener = new PlayerSourceListener();
    /**
     * onPlayerError reads playType and hlsUrl together to choose the fallback.
     */
    private int playType;
    private String hlsUrl;
    /**
     * Logger added by the latest logged playback, kept so the next startPlayback can remove it
     * from listeners.
     */
    private PlayerLoadingLogger loadingLogger;


    private QuasaToPlayer() {

    }

    /**
     * Synchronized on the class, so two threads calling it for the first time get the same
     * instance.
     */
    public synchronized static QuasaToPlayer getInstance() {
        if (instance == null) {
            instance = new QuasaToPlayer();
        }
        return instance;
    }

    @Override
    public boolean isPlaying() {
        // True only when ready and set to play, so buffering with playWhenReady set still returns
        // false.
        return player != null && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }

    @Override
    public boolean isReady() {
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public boolean isAlive() {
        if (player != null) {
            int state = player.getPlaybackState();
            LogUtils2.warn("isAlive() : state - " + state);
            // Counts buffering as alive, unlike isReady; IDLE and ENDED return false.
            return Player.STATE_READY == state ||
                    Player.STATE_BUFFERING == state;
        }
        return false;
    }

    @Override
    public int getPlaybackState() {
        // Integer.MIN_VALUE stands for no player and matches none of the Player.STATE_* values, so
        // callers can tell it apart from IDLE.
        return player != null ? player.getPlaybackState() : Integer.MIN_VALUE;
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public long getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        // With a player present, ExoPlayer can return C.TIME_UNSET while the duration is unknown;
        // 0 only means there is no player.
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void release() {
        Log.d(TAG, "player release");
        if (player != null) {
            player.release();
            // With the field null, the next startPlayback builds a fresh player in
            // initializePlayer.
            player = null;
        }
    }

    /**
     * 完全实例化播放器，包括单例的播放内核
     */
    private void restartPlayer() {
        Log.i(TAG, "restartPlayer");
        // stop() runs first so the surface is cleared and the source dropped while the player
        // still exists; release() then discards it. Afterwards only a new play call resumes
        // playback.
        stop();
        release();

        // Resetting the HTTP client and cancelling the preload are handed to ThreadUtils.execute
        // instead of running inline.
        ThreadUtils.execute(() -> {
            resetOkHttp();
            HlsPreloader.getInstance().cancelPreload();
        });
    }

    /**
     * 重置OKHttp
     */
    private void resetOkHttp() {
        Log.i(TAG, "resetOKHttp");
        OkHttpClient okHttpClient = HlsPreloader.getInstance().getOkHttpClient(CommonUtils.getAppContext(),
                "", HlsPreloader.CacheType.player);

        if (okHttpClient != null) {
            Log.i(TAG, "OkHttpClient evictAll");
            // Shuts down the dispatcher's executor so it takes no new asynchronous calls, then
            // closes the pool's idle connections.
            okHttpClient.dispatcher().executorService().shutdown();
            okHttpClient.connectionPool().evictAll();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        LogUtils2.warn("setSurface() : " + surface);
        // Applied at once only if a player exists; otherwise the surface is just remembered for
        // startPlayback.
        if (player != null) {
            player.setVideoSurface(surface);
        }

        if (surfaceRef != null) {
            // clear() only drops the old reference and does not detach the old surface from the
            // player.
            surfaceRef.clear();
        }

        // Use a WeakReference to prevent leaking the surface.
        surfaceRef = new WeakReference<>(surface);
    }

    @Override
    public void clearSurface(Surface surface) {
        LogUtils2.warn("clearSurface() ... ");
        // surfaceRef is left as it is, so the next startPlayback reapplies the same surface if it
        // is still valid.
        if (player != null) {
            // A null argument detaches whatever surface is set; a non-null one is detached only if
            // it is the current surface.
            if (surface == null) {
                player.clearVideoSurface();
            } else {
                player.clearVideoSurface(surface);
            }
        }
    }

    @Override
    public void play(PlaybackMedia src) {
        playMediaSrc(src);
    }

    public void playMediaSrc(PlaybackMedia src) {
        // Null media or a null URI is logged and ignored, and the current playback keeps running.
        if (src == null || src.getMediaUri() == null) {
            LogUtils2.error("playQuasaTo() : mediaSrc or mediaUri is null, return. src = " + src);
            return;
        }
        LogUtils2.warn("playQuasaTo() : url - " + src.getMediaUrl());

        Uri mediaUri = src.getMediaUri();
        // Online media picks its stream type from the URI, passes the master HLS URL and turns
        // logging on. Other media plays as progressive, with no logging and no HLS URL.
        if (src.getPlaySource() == PlaybackMedia.PlaySource.ONLINE) {
            int type = detectStreamType(mediaUri);
            startPlayback(type, mediaUri, true, src.getRecordings().recording.masterhls);
        } else {
            startPlayback(C.TYPE_OTHER, mediaUri, false, null);
        }
    }

    @Override
    public void stop() {
        LogUtils2.debug(TAG, "stop");
        // Keeps the player object, unlike release, so the next play reuses it.
        resetPlayback();
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Order matters: hlsUrl and handler must be set before initializePlayer, because
     * createMediaSource reads both.
     */
    private void startPlayback(int type, Uri uri, boolean recordedStat, String hlsUrl) {
        LogUtils2.warn("play() : type - " + type + " , uri - " + uri + ", online - " + recordedStat);
        LogUtils2.warn("play() : hls - " + hlsUrl);
        // Stops any current playback first. When a player exists, this sets pendingPrepare so
        // initializePlayer prepares the new source.
        resetPlayback();

        this.uri = uri;
        this.hlsUrl = hlsUrl;
        this.playType = type;
        // The media source built in initializePlayer delivers its event callbacks through this
        // main-looper handler.
        handler = new Handler(Looper.getMainLooper());
        initializePlayer(CommonUtils.getAppContext(), uri, type);

        // initializePlayer has ensured player is non-null by this point.
        player.addListener(eventListener);
        player.addVideoListener(eventListener);
        player.addTextOutput(eventListener);

        // The previous logger is removed before a new one is considered, so offline or unlogged
        // playback runs with no logger.
        if (loadingLogger != null) {
            listeners.remove(loadingLogger);
            loadingLogger = null;
        }
        if (FeaturesConfig.isPlayerLogEnabled() && recordedStat) {
            // A new logger is added on every logged online playback, replacing the previous one.
            PlayerLoadingLogger eventLogger = new PlayerLoadingLogger(type, uri);
            loadingLogger = eventLogger;
            listeners.add(eventLogger);
        }
        player.setPlayWhenReady(true);

        // Reapplies the remembered surface, because resetPlayback cleared it from the reused
        // player.
        Surface surface = surfaceRef != null ? surfaceRef.get() : null;
        if (surface != null && surface.isValid()) {
            player.setVideoSurface(surface);
        }
    }

    /**
     * The player object is kept, but stop() drops its source, so pendingPrepare makes the next
     * initializePlayer prepare a new one. When there is no player, only uri is cleared.
     */
    private void resetPlayback() {
        if (player != null) {
            player.clearVideoSurface();
            player.stop();
            pendingPrepare = true;
        }
        this.uri = null;
    }

    @Override
    public void addListener(PlayerListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }


    private void initializePlayer(Context context, Uri uri, int type) {
        Log.d(TAG, "initializePlayer() called with: context = [" + context + "], uri = [" + uri + "], type = [" + type + "]");
        // A new player always gets a source, but a reused one only after resetPlayback set
        // pendingPrepare. Example: the first call finds player null, so it builds and prepares; a
        // later startPlayback sets pendingPrepare in resetPlayback, so the player is reused and
        // re-prepared.
        boolean needNewPlayer = player == null;

        if (needNewPlayer) {
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
            // Adaptive track selection picks bitrates from the bandwidth measured by
            // BandwidthHolder.BANDWIDTH_METER.
            TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BandwidthHolder.BANDWIDTH_METER);

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        }
        if (needNewPlayer || pendingPrepare) {
            MediaSource mediaSource = createMediaSource(uri, type);
            player.prepare(mediaSource);
            pendingPrepare = false;
        }
    }

    private MediaSource createMediaSource(Uri uri, int type) {
        MediaSource mediaSource;
        switch (type) {
            case C.TYPE_HLS:
                // The data source is built with hlsUrl, which is null after the first HLS
                // fallback.
                mediaSource = new HlsMediaSource(uri, DataSourceFactory.create(true, hlsUrl), handler, sourceListener);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ExtractorMediaSource(uri, DataSourceFactory.create(true, ""), new DefaultExtractorsFactory(), handler, sourceListener);
                break;
            // Only HLS and OTHER are built here; detectStreamType, playMediaSrc and onPlayerError
            // pass only these two.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return mediaSource;
    }

    /**
     * Looks only at the last path segment, case-insensitively. Examples: "Index.M3U8" becomes
     * "index.m3u8" and gives HLS; "clip.mp4" gives OTHER; a segment containing "hls" anywhere
     * gives HLS; an empty or missing segment gives OTHER.
     */
    private static int detectStreamType(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(lastPathSegment)) {
            lastPathSegment = lastPathSegment.toLowerCase();

            if (lastPathSegment.endsWith(".m3u8") || lastPathSegment.contains("hls")) {
                return C.TYPE_HLS;
            }
        }
        return C.TYPE_OTHER;
    }


    /**
     * Receives player, video and text callbacks from the current player, forwards size and state
     * changes to every PlayerListener and chooses the error fallback.
     */
    private final class PlayerEventListener implements Player.EventListener, SimpleExoPlayer.VideoListener, TextOutput {


        @Override
        public void onCues(List<Cue> cueGroups) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Holding the listeners lock also blocks addListener until the dispatch ends.
            synchronized (listeners) {
                for (PlayerListener listener : listeners) {
                    listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }
            }
        }

        @Override
        public void onRenderedFirstFrame() {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            synchronized (listeners) {
                for (PlayerListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            LogUtils2.error("player", "onError:" + e.getMessage());
            LogUtils2.error("player", "masterhls = " + hlsUrl);
            // Fallback chain traced: HLS with a master URL fails, so HLS is retried with hlsUrl
            // null. That fails with playType HLS and an empty hlsUrl, so it is retried as OTHER.
            // That fails with playType OTHER, so listeners get onError and possibly a toast.
            if (playType == C.TYPE_HLS && !TextUtils.isEmpty(hlsUrl)) {
                startPlayback(C.TYPE_HLS, uri, true, null);
                synchronized (listeners) {
                    for (PlayerListener listener : listeners) {
                        // During the retry, listeners see BUFFERING with playWhenReady false
                        // instead of an error.
                        listener.onPlayerStateChanged(false, Player.STATE_BUFFERING);
                    }
                }
            } else if (playType == C.TYPE_HLS) {
                startPlayback(C.TYPE_OTHER, uri, true, null);
                synchronized (listeners) {
                    for (PlayerListener listener : listeners) {
                        listener.onPlayerStateChanged(false, Player.STATE_BUFFERING);
                    }
                }
            } else {
                synchronized (listeners) {
                    for (PlayerListener listener : listeners) {
                        // Listeners get the error before any toast text is built.
                        listener.onError(e);
                    }
                    String errorString = null;
                    // Only renderer errors caused by decoder initialization produce a message; any
                    // other error shows no toast.
                    if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                        Exception cause = e.getRendererException();
                        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                            // Special case for decoder initialization failures.
                            MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                    (MediaCodecRenderer.DecoderInitializationException) cause;
                            // A missing decoder name means none could be chosen. The cause is
                            // checked in this order: decoder query failure, no secure decoder,
                            // then no decoder for the mime type.
                            if (decoderInitializationException.decoderName == null) {
                                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                    errorString = ResourceUtils.getString(R.string.error_querying_decoders);
                                } else if (decoderInitializationException.secureDecoderRequired) {
                                    errorString = ResourceUtils.getStringFormatted(R.string.error_no_secure_decoder,
                                            new Object[]{decoderInitializationException.mimeType});
                                } else {
                                    errorString = ResourceUtils.getStringFormatted(R.string.error_no_decoder,
                                            new Object[]{decoderInitializationException.mimeType});
                                }
                            } else {
                                // A named decoder was found but could not be started.
                                errorString = ResourceUtils.getStringFormatted(R.string.error_instantiating_decoder,
                                        new Object[]{decoderInitializationException.decoderName});
                            }
                        }
                    }
                    if (errorString != null) {
                        showError(errorString);
                    }
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }


        private void showError(String errorString) {
            ToastUtils.showLong(errorString);
        }
    }

    /**
     * Serves both the HLS source (adaptive events) and the extractor source.
     */
    private final class PlayerSourceListener implements AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener {

        /**
         * The extractor load-error callback tears down the player and its HTTP client before
         * notifying, so listeners observe a released player.
         */
        @Override
        public void onLoadError(IOException error) {
            Log.e("playerSource", "onLoadError: ", error);
            restartPlayer();
            // Iterates without the lock, relying on the copy-on-write snapshot.
            for (PlayerListener listener : listeners) {
                listener.onError(error);
            }
        }

        @Override
        public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

        }

        @Override
        public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

        }

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            // HLS load errors are only logged here, with no restart and no listener call.
            Log.e("playerSource", "onLoadError: ", error);
        }

        @Override
        public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

        }

        @Override
        public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {

        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {

        }
    }
}
