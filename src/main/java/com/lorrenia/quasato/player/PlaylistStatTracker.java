/*
 * Measures listening time per server playlist by listening to player events on the EventBus.
 * PlayListEntry events decide which playlist is tracked, starting one for a server playlist and
 * reporting and dropping the old one when playback moves elsewhere; PlayStopInfo events add played
 * time to the tracked playlist and report it once playback stops. start() must be called to
 * subscribe, and every PlayListEntry also records non-local recordings with PlaylistRecordTracker.
 */
package com.lorrenia.quasato.player;

import android.text.TextUtils;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.playlist.record.PlaylistRecordTracker;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class PlaylistStatTracker {

    private static final PlaylistStatTracker INSTANCE = new PlaylistStatTracker();
    private String playlistId;
    private String playlistName;
    /**
     * -1 while no playlist is tracked; startPlaylist sets it to 0 before any time is added.
     */
    private long playlistDuration = -1L;

    private Disposable playSubscription;
    private Disposable playlistSubscription;

    private PlaylistStatTracker() {
    }

    public static PlaylistStatTracker getInstance() {
        return INSTANCE;
    }

    public void start() {
        // Disposing first keeps a repeated start from subscribing twice; the reset drops any
        // tracked playlist without reporting it.
        stop();
        resetState();
        subscribeEvents();
    }

    private void subscribeEvents() {

        playSubscription = EventBus.getInstance().toObservable(PlayStopInfo.class)
                .subscribe(event -> {
                    if (isSamePlaylist(event.getPlayList())) {
                        // Example: after starting playlist A at 0, stops of 30000 and then 12000
                        // (the second with isStopped true) report 42000 and reset the state.
                        // Events for another or no playlist are ignored because isSamePlaylist
                        // needs a tracked id.
                        playlistDuration = playlistDuration + event.getPlayedTime();
                        if (event.isStopped()) {
                            reportPlaylistStat();
                            resetState();
                        }
                    }
                });
        playlistSubscription = EventBus.getInstance().toObservable(PlayListEntry.class)
                .subscribe(event -> {
                    MediaItem playList = event.getPlayList();
                    if (isInPlaylist()) {
                        // Moving from tracked playlist A to server playlist B reports A and starts
                        // B; moving to a non-server list reports A and tracks nothing; staying in
                        // A leaves the running total untouched.
                        if (!isSamePlaylist(playList)) {
                            reportPlaylistStat();
                            resetState();
                            if (playList != null && PlayExtras.PlayListType.SERVER_PLAY_LIST == playList.getType()) {
                                startPlaylist(playList);
                            }
                        }
                    } else {
                        if (playList!=null&&PlayExtras.PlayListType.SERVER_PLAY_LIST == playList.getType()) {
                            startPlaylist(playList);
                        }
                    }
                    // Runs for every entry, whether or not a playlist is tracked.
                    reportRecordingPlay(event);
                });
    }

    /**
     * Any exception during disposal, including one raised before start() has created the
     * subscriptions, is logged instead of thrown.
     */
    public void stop() {
        try {
            if (!playSubscription.isDisposed()) {
                playSubscription.dispose();
            }
            if (!playlistSubscription.isDisposed()) {
                playlistSubscription.dispose();
            }
        } catch (Exception ex) {
            LogUtils2.error("", ex.getLocalizedMessage());
        }
    }

    private void resetState() {
        playlistId = null;
        playlistName = null;
        playlistDuration = -1L;
    }

    private boolean isInPlaylist() {
        return !TextUtils.isEmpty(playlistId);
    }

    private boolean isSamePlaylist(MediaItem entry) {
        return !TextUtils.isEmpty(playlistId)
                && entry != null
                && entry.getType() == PlayExtras.PlayListType.SERVER_PLAY_LIST
                && TextUtils.equals(playlistId, entry.getId());
    }

    private void startPlaylist(MediaItem entry) {
        if (entry != null) {
            playlistId = entry.getId();
            playlistName = entry.getName();
            playlistDuration = 0L;
        }
    }

    private void reportPlaylistStat() {
        // Sends the total to AnalyticsTracker under a label carrying the playlist id and to
        // EventLogger as a playlist play; with no tracked playlist nothing is reported.
        if (!TextUtils.isEmpty(playlistId)) {
            AnalyticsTracker.getInstance(CommonUtils.getAppContext()).logEvent(
                    "playlist_stat",
                    "playlist_duration_" + playlistId,
                    playlistDuration);

            Map<String, Object> params = buildPlaylistParams();
            EventLogger.getInstance().trackPlaylistPlay(params);
            LogUtils2.debug("playlist stat id=" + params.get("playlist_id") + ",duration=" + params.get("duration"));
        }
    }

    private Map<String, Object> buildPlaylistParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("playlist_id", playlistId);
        map.put("duration", playlistDuration);
        return map;
    }

    private void reportRecordingPlay(PlayListEntry event) {
        if (event == null) {
            return;
        }

        PlaybackMedia mediaSrc = event.getMediaSrc();
        // Local recordings are skipped; a missing recording inside the Recordings bean gives 0
        // views.
        if (mediaSrc != null && mediaSrc.getRecordings() != null
                && mediaSrc.getPlaySource() != PlaybackMedia.PlaySource.LOCAL) {
            Recordings mediaBean = mediaSrc.getRecordings();
            PlaylistRecordTracker.getInstance().recordPlay(
                    mediaSrc.getRecordingId(),
                    mediaSrc.getCoverImage(),
                    mediaSrc.getSongTitle(),
                    mediaSrc.getStageName(),
                    mediaBean.recording == null ? 0 : mediaBean.recording.views,
                    System.currentTimeMillis(),
                    mediaBean);
        }
    }
}
