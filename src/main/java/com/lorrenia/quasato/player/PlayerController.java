/*
 * Keeps one controller per process that starts and binds the player service, then turns queue
 * moves into player calls. play, playNext, playPrevious and playAt settle on an entry in
 * MediaQueue.INSTANCE, and play() compares it with currentSource to choose between loading a new
 * source and resuming. Loading a new source first runs stop(), which reports the finished item
 * with its played seconds and clears currentSource and currentPlayList; then it dispatches the new
 * source and tells the service to play. Until onServiceConnected stores playerService, most
 * actions do nothing, and a Runnable given to setPendingCallback runs once when the binding
 * arrives.
 */
package com.lorrenia.quasato.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.view.Surface;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.ErrorReporter;
import com.lorrenia.quasato.bean.RecordingAvailabilityBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.placeholder.RecordStatusEvent;
import com.lorrenia.quasato.player.cache.HlsPreloader;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton. It binds to QuasaToPlayerService and drives play, stop, next and
 * previous over MediaQueue.INSTANCE. Player callbacks go to an internal listener, the analytics
 * reporter and weakly held external listeners.
 */
public final class PlayerController implements ServiceConnection, IPlayer.PlayerListener {

    /**
     * Created on first use in getInstance, which holds the class lock so two threads cannot each
     * build one.
     */
    private static PlayerController instance = null;
    private PlayMode playMode;

    //external listeners
    private final List<WeakReference<IPlayer.PlayerListener>> listeners;

    //internal listener
    private IPlayer.PlayerListener playerListener = new PlayerStateListener();
    /**
     * Gets every switch and finish report and every player callback that this class receives.
     */
    private PlayerAnalytics playbackReporter = new PlayerAnalytics();

    /**
     * Null until onServiceConnected, and again after onServiceDisconnected or stopPlayService;
     * most public actions check it first and otherwise do nothing.
     */
    private QuasaToPlayerService.PlayerBinder playerService;
    /**
     * Set by the facade when playback is requested before the service is bound; run once and
     * cleared in onServiceConnected.
     */
    private Runnable pendingCallback;

    //current playing resources
    private PlaybackMedia currentSource = null;
    /**
     * Snapshot of the queue's playback info; stop() only reports and stops while this is non-null.
     */
    private MediaItem currentPlayList = null;

    /**
     * Held weakly so the surface can still be applied in onServiceConnected when the player
     * appears after setSurface.
     */
    private WeakReference<Surface> surfaceRef;

    /**
     * Used only by the delayed availability check that play() schedules for online recordings.
     */
    ApiClient apiClient = QuasaToApplication.getAppComponent().apiClient();

    //for audio focus lose
    private AudioFocusController audioFocusListener;

    /**
     * When set, the availability check calls it instead of skipping to the next recording.
     */
    private PlaybackCallback playCallback = null;

    /**
     * Player position at the last accumulation step, in the same unit as getCurrentPosition.
     */
    private long lastPlayPosition;
    /**
     * Played time summed over position deltas, so seeks are not counted as listening time.
     */
    private long accumulatedPlayTime = -1; //-1 means no value
    /**
     * True between startSeek and stopSeek; while true, getPlayedTime does not add position deltas.
     */
    private boolean isSeeking = false;
    private Disposable eventSubscription;

    public static synchronized PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    private PlayerController() {
        playMode = PlayMode.SEQUENCE;
        listeners = new ArrayList<>();
        // Any RecordStatusEvent with a non-zero status tears the whole service down. play() posts
        // status 0 itself, which this subscriber ignores.
        eventSubscription = EventBus.getInstance().toObservable(RecordStatusEvent.class).subscribe(recordStatusEvent -> {
            if (recordStatusEvent.status != 0) {
                stopPlayService();
            }
        });
        // Passed to AudioManager each time requestAudioFocus runs.
        audioFocusListener = new AudioFocusController();

    }

    /**********************************************************************
     * service connection
     */
    public void startPlayService(Context context) {
        // Does nothing once bound. Binding is asynchronous, so playerService is still null right
        // after this returns.
        if (playerService == null) {
            LogUtils2.verbose("player", "player controller startupPlayService!");
            Context appContext = context.getApplicationContext();
            Intent intent = new Intent(appContext, QuasaToPlayerService.class);
            try {
                // From API 26 a service started from the background must be started with
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= 26) {
                    appContext.startForegroundService(intent);
                } else {
                    appContext.startService(intent);
                }
                // BIND_AUTO_CREATE creates the service if needed; the result arrives later in
                // onServiceConnected.
                appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                // A refused start or bind is reported to crash reporting, not rethrown, and
                // playerService stays null.
                CrashReport.postCatchedException(e);
            }

        }
    }

    public void addListener(IPlayer.PlayerListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(IPlayer.PlayerListener listener) {
        // Compares listeners by identity and removes every matching entry, so a listener added
        // twice is fully removed. Dead entries met along the way are pruned too.
        ListIterator<WeakReference<IPlayer.PlayerListener>> it = listeners.listIterator();
        while (it.hasNext()) {
            WeakReference<IPlayer.PlayerListener> listenerWRef = it.next();
            if (listenerWRef != null) {
                if (listenerWRef.get() == null) {
                    it.remove();
                } else if (listenerWRef.get() == listener) {
                    listenerWRef.clear();
                    it.remove();
                }
            }
        }
    }

    /**********************************************************************
     * video play actions
     */
    public void setSurface(Surface surface) {
        LogUtils2.warn("setSurface() : " + surface);
        // The new surface is stored even with no player yet, so onServiceConnected can apply it
        // later.
        if (surfaceRef != null) {
           surfaceRef.clear();
        }
        surfaceRef = new WeakReference<Surface>(surface);

        if (getPlayer() != null) {
            getPlayer().setSurface(surface);
        }
    }

    public Surface getSurface() {
        return surfaceRef != null? surfaceRef.get() : null;
    }

    /**
     * Clears the given surface from the player if it is the surface currently set.
     *
     * @return true,if reset the surface.
     */

    public boolean detachSurface(Surface surface) {
        boolean result = false;
        Surface playerSurface = getSurface();
        // Matches by identity only. It returns true even when no player exists, and it leaves
        // surfaceRef set, so getSurface still returns this surface afterwards.
        if (surface!=null && surface == playerSurface) {
            if(getPlayer()!=null) {
                getPlayer().clearSurface(surface);
            }
            result = true;
        }

        return result;
    }

    public void setPlayMode(PlayMode playMode) {
        if (playMode == null) {
            throw new IllegalArgumentException("playMode can't be null!");
        }
        // Within this class, playMode is only stored here and read back through getPlayMode.
        this.playMode = playMode;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void playCurrent() {
        // Passes SWITCH as the reason; it reaches dispatchSource only when play() decides to load
        // a new source.
        play(null, StopReason.SWITCH);
    }

    private void requestAudioFocus() {
        AudioManager am = (AudioManager)CommonUtils.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Asks for long-term focus on the music stream; the controller passed in handles focus
        // changes.
        am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void play(IPlayer.PlayerListener playerListener, StopReason playStopReason) {
        // Silently does nothing while the service is unbound or has no player.
        if (playerService != null && getPlayer() != null) {
            IPlayer player = getPlayer();
            PlaybackMedia mediaSrcEntity = MediaQueue.INSTANCE.getCurrentMedia();
            // A missing current entry throws only in debug builds; release builds just return.
            if (MediaQueue.INSTANCE.getCurrentMedia() == null) {
                if (CommonUtils.isDebugBuild()) {
                    throw new IllegalArgumentException("trying to play a null recording!!!!");
                }
                return;
            }
            // Stored weakly, the same way addListener stores it; passing the same listener on each
            // call adds another entry each time.
            if (playerListener != null) {
                listeners.add(new WeakReference<>(playerListener));
            }

            // Status 0 tells other subscribers that playback is starting, without triggering the
            // stop in this class's own subscription.
            EventBus.getInstance().post(new RecordStatusEvent(0));
            // Loads a new source when the queue's entry is a different recording or the player is
            // not ready. For example, the same recording on a player that is not ready is loaded
            // again, while the same recording on a ready player goes to the resume branch.
            if (!PlayerHelper.isSameRecording(currentSource, mediaSrcEntity) || !player.isReady()) {
                //start new one

                try {
                    // Reports the previous item as finished and resets the played-time counters;
                    // SWITCH does not clear the queue.
                    stop(StopReason.SWITCH); //stop current resources
                    dispatchSource(mediaSrcEntity, playStopReason);
                    // Assigned only after stop(), because stop() nulls both fields.
                    currentSource = mediaSrcEntity;
                    currentPlayList = MediaQueue.INSTANCE.getPlaybackInfo();

                    playerService.playCurrent();

                    // check whether the online recording is still available
                    try {
                        if (currentSource.getPlaySource() == PlaybackMedia.PlaySource.ONLINE) {
                            // Waits two seconds, then checks availability. The check reads
                            // currentSource at that moment, which may already be a later
                            // recording.
                            Observable.just("").delay(2, TimeUnit.SECONDS).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    checkAvailability(s);
                                }

                                public void checkAvailability(String s) throws Exception {
                                    if (currentSource != null) {
                                        apiClient.getRecordingAvailable(currentSource.getRecordingId()).subscribe(new ApiSubscriber<RecordingAvailabilityBean>() {
                                            @Override
                                            public void onSuccess(RecordingAvailabilityBean model) {
                                                // Acts only when the server says the recording is
                                                // invalid and it is still the queue's current item,
                                                // comparing ids case-insensitively.
                                                if (!model.valid) {
                                                    ErrorReporter.getInstance().report("108001001");
                                                    PlaybackMedia current = MediaQueue.INSTANCE.getCurrentMedia();
                                                    if (current != null && model.recordingId.equalsIgnoreCase(current.getRecordingId())) {
                                                        // The play callback takes priority. Otherwise
                                                        // playback moves to the next entry, and only when
                                                        // none is found is everything stopped and released
                                                        // with a toast.
                                                        if (PlayerController.this.playCallback != null) {
                                                            PlayerController.this.playCallback.onPlayEvent();
                                                        } else if (!PlayerController.this.playNext(StopReason.SWITCH)) {
                                                            PlayerController.this.stopAndRelease();
                                                            ToastUtils.showShort(R.string.recording_unavailable_toast);
                                                        }
                                                    }
                                                }
                                            }

                                            // Finish and failures of the check are ignored, so
                                            // playback simply continues.
                                            @Override
                                            public void onFinish() {

                                            }

                                            @Override
                                            public void onApiError(int code, String message) {

                                            }

                                            @Override
                                            public void onNetworkError() {

                                            }
                                        });
                                    }
                                }

                            });
                        }
                    } catch (Exception e) {
                        // This inner catch lets a failure to schedule the check still reach
                        // requestAudioFocus.
                        LogUtils2.error(e.getLocalizedMessage());
                    }

                    requestAudioFocus();
                } catch (Exception e) {
                    // A failure part-way through is only logged; stop() may already have cleared
                    // currentSource.
                    LogUtils2.error("player", "player controller: play exception:" + e.getMessage());
                }
            } else {
                //the recording has not be changed.
                if (!player.isPlaying()) {
                    resume();
                }
            }
        }
    }

    public void dispatchSource(PlaybackMedia mediaSrcEntity, StopReason playStopReason) {
        // Reports the switch with its reason before posting the new source holder.
        playbackReporter.reportSwitch(mediaSrcEntity, playStopReason);
        PlayerHelper.postPlaySwitch(new MediaSrcHolder(mediaSrcEntity));

    }

    public void stop(StopReason playStopReason) {
        if (playerService != null) {
            // A non-null snapshot means something was started through play() or togglePlayPause.
            if (currentPlayList != null) {
                MediaItem playListSnap = currentPlayList;
                // Played and total seconds are read before playerService.stop(), so they describe
                // the item being stopped.
                int playTime = getPlayedTime();
                int totalTime = (int) CommonUtils.toSeconds(getDuration());
                playerService.stop();
                dispatchStopEvent(currentSource, new PlayStopInfo(playListSnap, currentSource, playTime, totalTime, playStopReason));
                // Clears the counters so the next item starts from nothing.
                resetPlayedTime();
                currentSource = null;
                currentPlayList = null;
            }
        }
        // USER_STOP empties the queue even when the service is not bound.
        if (playStopReason == StopReason.USER_STOP) {
            MediaQueue.INSTANCE.clear();
        }
    }

    private void dispatchStopEvent(PlaybackMedia mediaSrc, PlayStopInfo playStopEvent) {
        // With no current media, no finish report or event is sent.
        if (mediaSrc != null) {

            if (playbackReporter != null) {
                playbackReporter.reportFinish(mediaSrc, playStopEvent);
            }

            PlayerHelper.postPlayFinish(playStopEvent);
        }
    }

    public boolean isPlaying() {
        return getPlayer() != null && getPlayer().isPlaying();
    }

    public boolean isPaused() {
        // Prepared here means the player is alive; alive but not playing counts as paused.
        return isPrepared() && !isPlaying();
    }

    public boolean isPrepared() {
        return getPlayer() != null && getPlayer().isAlive();
    }


    public boolean playNext(StopReason playStopReason) {
        boolean playNext = false;
        if (playerService != null) {
            // Stops the current item first, so its finish report carries the caller's reason.
            stop(playStopReason);
            MediaQueue dataManager = MediaQueue.INSTANCE;
            PlaybackMedia next;
            // Steps forward past null entries and entries without a media URL while the queue
            // still has playable media and a next entry. For example, with A current and [A, B
            // without URL, C], it lands on C. If the walk ends on an entry without a URL, that
            // entry is still played.
            do {
                next = MediaQueue.INSTANCE.next();
            } while ((next == null || !next.hasMediaUrl()) && (MediaQueue.INSTANCE.hasPlayableMedia() && dataManager.hasNext()));
            // Returns false only when the walk ends on null; the availability check relies on this
            // to decide whether to release.
            if (next != null) {
                play(null, playStopReason);
                // Preloads HLS data around the new current index.
                HlsPreloader.getInstance().tryPreload(MediaQueue.INSTANCE.getMediaList(), MediaQueue.INSTANCE.getCurrentIndex());
                playNext = true;
            }
        }
        return playNext;
    }

    public boolean playAt(int index) {
        boolean playIndex = false;
        if (playerService != null) {
            // An out-of-range index gives null here, and then nothing changes.
            PlaybackMedia src = MediaQueue.INSTANCE.getMedia(index);
            if (src != null) {
                MediaQueue.INSTANCE.setCurrentIndex(index);
                // There is no explicit stop() here; play() stops the old item only when the
                // recording differs. Picking the current index on a ready player resumes it
                // instead of restarting it.
                playCurrent();
                HlsPreloader.getInstance().tryPreload(MediaQueue.INSTANCE.getMediaList(), index);
                playIndex = true;
            }
        }
        return playIndex;
    }

    public void restart(StopReason playStopReason) {
        if (playerService != null) {
            // stop() nulls currentSource before playCurrent() compares against it.
            stop(playStopReason);
            playCurrent();
        }
    }

    public void playPrevious(StopReason playStopReason) {
        if (playerService != null) {
            // Mirrors playNext backwards, but with no preload and no result returned.
            stop(playStopReason);
            MediaQueue dataManager = MediaQueue.INSTANCE;
            PlaybackMedia pre;
            do {
                pre = MediaQueue.INSTANCE.previous();
            } while ((pre == null || !pre.hasMediaUrl()) && (MediaQueue.INSTANCE.hasPlayableMedia() && dataManager.hasPrevious()));
            if (pre != null) {
                play(null, playStopReason);
            }
        }
    }

    /**
     * An unprepared player loads the current media. A prepared player that is not playing gets
     * resume(); a playing one is paused.
     */
    public void togglePlayPause() {
        if (playerService != null) {
            if (!isPrepared()) {
                playCurrent();
            } else if (isPaused()) {
                resume();
            } else {
                pause();
            }
            // Refreshes the snapshot so a later stop() can report this item, even when no new
            // source was loaded.
            currentPlayList = MediaQueue.INSTANCE.getPlaybackInfo();
        }
    }

    private void resume() {
        // Private; every caller checks playerService first. Focus is requested again on each
        // resume.
        playerService.resume();
        requestAudioFocus();
    }

    public void pause() {
        if (playerService != null) {
            playerService.pause();
        }
    }

    /**
     * Leaves nothing to play: playback is stopped, the queue cleared and the player released.
     */
    public void reset() {
        stopAndRelease();
    }


    public void refreshNotification() {
        updateNotification(true);
    }

    public void updateNotification(boolean isNeedRefreshNotification) {
        // The flag is not read; when the player is playing, the service's resume() is called
        // again.
        if (playerService != null && isPlaying()) {
            playerService.resume();
        }
    }

    /**********************************************************************
     * play progress control
     */

    public long getCurrentPosition() {
        return getPlayer() != null ? getPlayer().getPosition() : 0;
    }

    public long getDuration() {
        return getPlayer() == null ? 0 : getPlayer().getDuration();
    }

    public void seekToProgress(boolean fromUser, int percent) {
        if (getPlayer() != null) {
            IPlayer player = getPlayer();
            if (fromUser) {
                // The percentage is applied to the duration with long arithmetic. For example, a
                // duration of 200000 at 25 seeks to 50000. Calls with fromUser false are ignored.
                player.seekTo(player.getDuration() * percent / 100);
            }
        }
    }


    public void seekToPosition(boolean fromUser, int position) {
        if (getPlayer() != null) {
            IPlayer player = getPlayer();
            if (fromUser) {
                player.seekTo(position);
            }
        }
    }

    public IPlayer getPlayer() {
        // Null whenever the service is unbound, so callers check this before use.
        return playerService != null ? playerService.getPlayer() : null;
    }

    /**********************************************************************
     * service life circle
     */
    private void stopAndRelease() {
        // stop() runs before release() so the finish report can still read position and duration
        // from the player.
        stop(StopReason.USER_STOP);
        MediaQueue.INSTANCE.clear();
        if (getPlayer() != null) {
            getPlayer().release(); //release player
        }
        // Three notifications follow the release: a stop event, a bus post and a release event.
        PlayerHelper.postPlayStop(new PlayerPlaceholder());
        EventBus.getInstance().post(new PlayerPlaceholder());
        PlayerHelper.postPlayRelease(new PlayerMarker());
    }

    public void unbindService(Context context) {
        context.unbindService(this);
    }

    public void stopPlayService() {
        try {
            LogUtils2.verbose("player", "player controller stopPlayService!");
            stopAndRelease();
            // Unbinding on purpose does not call onServiceDisconnected, so the binder is dropped
            // by hand here.
            if (playerService != null) {
                unbindService(CommonUtils.getAppContext());
                playerService.getService().stopSelf();
                playerService = null;
            } else {
                // Unbound case: stops a service that was started but never connected.
                Context context = CommonUtils.getAppContext();
                if (context != null) {
                    Intent i = new Intent(context, QuasaToPlayerService.class);
                    context.stopService(i);
                    LogUtils2.verbose("player", "player controller stop service when binder is null!");
                }
            }
            // Stops the tracker that onServiceConnected starts.
            PlaylistStatTracker.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.verbose("player", "player controller Exception! " + e.getMessage());
        }
    }

    public boolean isServiceReady() {
        // The facade checks this to decide between playing now and leaving a pending callback.
        return playerService != null && getPlayer() != null;
    }

    //if the recording is playing
    public boolean isPlayingNow() {
        // Tests isReady rather than isPlaying, so a ready but paused player also returns true.
        return isServiceReady() && getPlayer() != null && getPlayer().isReady();
    }

    public void stopSeek() {
        // Rebases lastPlayPosition to where the seek landed, so the skipped distance is never
        // added.
        isSeeking = false;
        lastPlayPosition = getCurrentPosition();
        LogUtils2.error("statistic", "total time stopSeek " + lastPlayPosition / 1000);
    }

    public void startSeek() {
        isSeeking = true;
        // Forces one last accumulation up to the seek start. For example, play from 0 to 30000,
        // then seek to 90000: startSeek adds 30000 and stopSeek rebases to 90000. At 100000,
        // getPlayedTime adds only 10000.
        int time = updatePlayedTime(true);
        LogUtils2.error("statistic", "total time startSeek " + time);
    }

    public int getPlayedTime() {
        return updatePlayedTime(false);
    }

    private int updatePlayedTime(boolean forceUpdate) {
        // Accumulates when forced, when not seeking, or when nothing has been accumulated yet (the
        // value is at most 0).
        if (forceUpdate || !isSeeking || accumulatedPlayTime <= 0) {
            long currentTime = getCurrentPosition();
            accumulatedPlayTime += currentTime - lastPlayPosition;
            lastPlayPosition = currentTime;
        }

        //the accumulated play time is capped at 10 hours
        long TEN_HOUR = 10L * 3600 * 1000;
        if (accumulatedPlayTime > TEN_HOUR) {
            accumulatedPlayTime = TEN_HOUR;
        }

        // Converted to seconds for the stop report and the logs.
        return (int) CommonUtils.toSeconds(accumulatedPlayTime);
    }

    private void resetPlayedTime() {
        lastPlayPosition = 0;
        // -1 marks "no value" and also lets the next update run even during a seek.
        accumulatedPlayTime = -1;
    }

    public void setPendingCallback(Runnable callback) {
        pendingCallback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {

            // The binder must be a QuasaToPlayerService.PlayerBinder. Any other binder throws
            // here and is caught below.
            playerService = (QuasaToPlayerService.PlayerBinder) service;
            // This throw happens inside the try, so debug builds only log it, and the rest of the
            // method is skipped.
            if (getPlayer() == null && CommonUtils.isDebugBuild()) {
                throw new IllegalStateException("Player should be ready now!!!");
            }
            if (getPlayer() != null) {
                // Registering here makes the player's callbacks reach the fan-out methods below.
                getPlayer().addListener(this);
                Surface surface = surfaceRef != null ? surfaceRef.get() : null;
                // Re-applies a surface given before the binding existed, if it is still valid.
                if (surface != null && surface.isValid()) {
                    getPlayer().setSurface(surface);
                }
            }
            PlaylistStatTracker.getInstance().start();
            // Runs after playerService is set, so the queued playCurrent finds the service ready.
            // It is cleared only after running.
            if (pendingCallback != null) {
                pendingCallback.run();
                pendingCallback = null;
            }
        } catch (Throwable e) {
            LogUtils2.error("player", "player controller: service onServiceConnected exception:" + e.getMessage());
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the binder is dropped; currentSource and the queue are kept.
        playerService = null;
        LogUtils2.verbose("player", "player controller: service disconnected!");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Callbacks go in a fixed order: internal listener, then reporter, then each live external
        // listener.
        playerListener.onPlayerStateChanged(playWhenReady, playbackState);
        playbackReporter.onPlayerStateChanged(playWhenReady, playbackState);
        // Locks the list during iteration; cleared references are skipped, not removed.
        synchronized (listeners) {
            for (WeakReference<IPlayer.PlayerListener> listenerRef : listeners) {
                IPlayer.PlayerListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        }
    }

    @Override
    public void onError(Exception ex) {

        playerListener.onError(ex);
        playbackReporter.onError(ex);

        synchronized (listeners) {
            for (WeakReference<IPlayer.PlayerListener> listenerRef : listeners) {
                IPlayer.PlayerListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onError(ex);
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        playerListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        playbackReporter.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        synchronized (listeners) {
            for (WeakReference<IPlayer.PlayerListener> listenerRef : listeners) {
                IPlayer.PlayerListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }
            }
        }
    }

    public void setPlayCallback(PlaybackCallback listener) {
        playCallback = listener;
    }

    /**********************************************************************
     * call back
     */
    public enum StopReason {
        /**
         * Passed to the reporter and into PlayStopInfo; within stop() only USER_STOP changes
         * behaviour, by clearing the queue.
         */
        USER_STOP, ERROR, SWITCH, SCROLL_SWITCH, AUTO, PLAY_LIST_END
    }

    public enum PlayMode {
        /**
         * The constructor starts in SEQUENCE.
         */
        SEQUENCE, SINGLE_REPEAT
    }

    public interface PlaybackCallback {
        /**
         * Called by the availability check when the current online recording is found to be
         * invalid.
         */
        void onPlayEvent();
    }
}
