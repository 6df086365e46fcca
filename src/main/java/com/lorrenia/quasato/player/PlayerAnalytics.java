/*
 * Reports playback analytics for the current recording to EventLogger as page-tagged play events
 * and to AnalyticsTracker as counters. Player state callbacks drive the start report: the first
 * STATE_READY for a new recording id sends a start event, a load-time event and a zero-position
 * view to the server. Switch and finish reports are called from outside with a stop reason that
 * maps to an action string. lastRecordingId is the only state, and clearing it lets the next READY
 * count as a new start. Every event's base parameters come from buildParams.
 */
package com.lorrenia.quasato.player;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.Player;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.RecordingDimensions;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ForegroundTracker;

import java.util.HashMap;
import java.util.Map;

public class PlayerAnalytics implements IPlayer.PlayerListener {

    /**
     * Recording id of the last reported start. It is cleared to "" on STATE_ENDED and in
     * reportFinish, so replaying the same recording reports a new start.
     */
    private String lastRecordingId;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_READY can arrive more than once for one recording. The id check sends the start event
        // and the zero-position view only once per recording.
        if (playbackState == Player.STATE_READY) {
            PlaybackMedia mediaSrcEntity = MediaQueue.INSTANCE.getCurrentMedia();
            if (mediaSrcEntity != null && !TextUtils.equals(mediaSrcEntity.getRecordingId(), lastRecordingId)) {
                lastRecordingId = mediaSrcEntity.getRecordingId();
                reportStart(mediaSrcEntity);
                // Sends a server-side view record at position 0 alongside the local start event.
                PlayerHelper.reportPlayPosition(MediaQueue.INSTANCE.getCurrentMedia(), 0L);
            }
        }
        if (playbackState == Player.STATE_ENDED) {
            lastRecordingId = "";
        }
    }

    @Override
    public void onError(Exception error) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    /**
     * Logs a switch event whose action comes from the stop reason, e.g. SCROLL_SWITCH gives
     * "scroll_play"; it is stored on the media by startSwitch before the event is built. Any
     * exception, including a null mediaSrc or reason, ends the report silently.
     */
    public void reportSwitch(PlaybackMedia mediaSrc, PlayerController.StopReason stopReason) {
        try {

            String action = getStartAction(stopReason);
            mediaSrc.startSwitch(action);

            String page = getCurrentPage();
            String source = mediaSrc.getSource();
            int position = getPosition(mediaSrc);
            Map<String, Object> params = buildParams(mediaSrc, position,action);

            EventLogger.getInstance().trackPlay(page, "switch", source, params);
            LogUtils2.debug("PlayerLoger", "play switch page=" + page + ", source=" + source + ", params=" + params.toString());
            AnalyticsTracker.getInstance(CommonUtils.getAppContext()).logEvent("total_play", "switch_play");
        } catch (Exception ignored) {

        }

    }

    /**
     * Builds the start event on top of buildParams, using the value returned by startPlay as
     * loading_time plus network type and operator name, then also sends the load-time event;
     * failures are logged, not thrown.
     */
    private void reportStart(PlaybackMedia mediaSrc) {
        try {
            Context context = CommonUtils.getAppContext();
            String page = getCurrentPage();
            String source = mediaSrc.getSource();
            int position = getPosition(mediaSrc);
            Map<String, Object> params = buildParams(mediaSrc, position,mediaSrc.getAction());
            params.put("loading_time", mediaSrc.startPlay());
            params.put("network", NetworkUtils.getNetworkType(context));
            params.put("provider", NetworkUtils.getOperatorName(context));

            EventLogger.getInstance().trackPlay(page, "start", source, params);
            reportLoadTime(mediaSrc);
            LogUtils2.debug("PlayerLoger", "play start page=" + page + ", source=" + source + ", params=" + params.toString());
            AnalyticsTracker.getInstance(CommonUtils.getAppContext()).logEvent("total_play", "start_play");
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    public void reportFinish(PlaybackMedia mediaSrcEntity,PlayStopInfo playStopEvent) {
        // Cleared before the null check, so even a null media resets start tracking.
        lastRecordingId="";
        if (mediaSrcEntity == null) {
            return;
        }
        try {
            // A still-playing media is stopped and gets a finish event with played time and
            // recording length; otherwise only a load-time event is sent, whose load_success reads
            // false.
            if (mediaSrcEntity.isPlaying()) {
                mediaSrcEntity.stopPlay();

                String page = getCurrentPage();
                String source = mediaSrcEntity.getSource();
                String action = getFinishAction(playStopEvent.getStopReason());
                Map<String, Object> params = buildParams(mediaSrcEntity, getPosition(mediaSrcEntity),action);
                params.put("duration", playStopEvent.getPlayedTime());
                params.put("recording_length",playStopEvent.getDuration());

                EventLogger.getInstance().trackPlay(page, "finish", source, params);
                LogUtils2.debug("PlayerLoger", "play finish page=" + page + ", source=" + source + ", params=" + params.toString());
                AnalyticsTracker.getInstance(CommonUtils.getAppContext()).logEvent("total_play", "stop_play");

                // When RecordingDimensions allows it, a recording_listen event carries the played
                // time as its value and custom dimensions keyed 3 (song info), 6 (recording id), 5
                // (media type) and 1 (VIP value, added only when a current user exists).
                if (RecordingDimensions.shouldReportListen(mediaSrcEntity.getSong())) {
                    Map<Integer, String> customDimension = new HashMap<>(4);
                    customDimension.put(
                            3,
                            RecordingDimensions.buildSongInfo(mediaSrcEntity.getSongTitle(), mediaSrcEntity.getArtist(), mediaSrcEntity.getSongId()));
                    customDimension.put(6, mediaSrcEntity.getRecordingId());
                    customDimension.put(5,
                            RecordingDimensions.buildMediaType(mediaSrcEntity.isVideo()));
                    UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
                    if (userBean!=null) {
                        customDimension.put(1,
                                RecordingDimensions.buildVipValue(userBean.isVip));
                    }
                    AnalyticsTracker.getInstance(CommonUtils.getAppContext())
                            .logEvent("Recording", "recording_listen", "Native", playStopEvent.getPlayedTime(), customDimension);
                }
            } else {
                reportLoadTime(mediaSrcEntity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a loadtime event whose loading_time is the media's switch time and whose load_success
     * is whether the media is playing at the moment of the call; does nothing for null media and
     * prints any exception.
     */
    private void reportLoadTime(PlaybackMedia mediaSrc) {
        if (mediaSrc != null) {
            try {
                Context context = CommonUtils.getAppContext();
                String recordingId = mediaSrc.getRecordingId();
                String source = mediaSrc.getSource();
                String page = getCurrentPage();
                int position = getPosition(mediaSrc);
                Map<String, Object> params = buildParams(mediaSrc, position,mediaSrc.getAction());
                params.put("recording_id", recordingId);
                params.put("media_type", mediaSrc.getMediaType());
                params.put("loading_time", mediaSrc.getSwitchTimeMs());
                params.put("load_success", mediaSrc.isPlaying());
                params.put("network", NetworkUtils.getNetworkType(context));
                params.put("provider", NetworkUtils.getOperatorName(context));
                EventLogger.getInstance().trackPlay(page, "loadtime", source, params);
                LogUtils2.debug("PlayerLoger", "play load time page=, source=, params=" + params.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the media's position, or -1 when there is no media.
     */
    private int getPosition(PlaybackMedia mediaSrcEntity) {
        return mediaSrcEntity != null ? mediaSrcEntity.getPosition() : -1;
    }

    /**
     * Falls back to "background" when the foreground tracker throws.
     */
    @Deprecated
    private String getCurrentPage() {
        try {
            return ForegroundTracker.get().getCurrentScreenName();
        } catch (Exception e) {
            e.printStackTrace();
            return "background";
        }
    }

    /**
     * SWITCH and USER_STOP both give "click_finish", AUTO "auto_finish", SCROLL_SWITCH
     * "scroll_finish", anything else "play_finish". A null reason throws NullPointerException from
     * the enum switch, which reportFinish catches.
     */
    private String getFinishAction(PlayerController.StopReason stopReason) {
        String action;
        switch (stopReason) {
            default:
                action = "play_finish";
                break;
            case SCROLL_SWITCH:
                action = "scroll_finish";
                break;
            case SWITCH:
                action = "click_finish";
                break;
            case AUTO:
                action = "auto_finish";
                break;
            case USER_STOP:
                action = "click_finish";
                break;
        }

        return action;
    }

    /**
     * USER_STOP and other unlisted reasons fall to the default "click_play", the same value as
     * SWITCH.
     */
    private String getStartAction(PlayerController.StopReason stopReason) {
        String action;
        switch (stopReason) {
            default:
                action = "click_play";
                break;
            case SCROLL_SWITCH:
                action = "scroll_play";
                break;
            case SWITCH:
                action = "click_play";
                break;
            case AUTO:
                action = "auto_play";
                break;
        }

        return action;
    }

    /**
     * Shared base map of recording_id, song_id, index and action. If reading the media throws, as
     * it does for null media, the map comes back empty because both ids are read before any put.
     */
    public static Map<String, Object> buildParams(PlaybackMedia mediaSrcEntity, int index,String action) {
        Map<String, Object> params = new HashMap<>();
        try {
            String recordingId = mediaSrcEntity.getRecordingId();
            String songId = mediaSrcEntity.getSongId();
            params.put("recording_id", recordingId);
            params.put("song_id",songId);
            params.put("index", index);
            params.put("action",action);
        } catch (Exception ignored) {

        }
        return params;
    }

    /**
     * Snapshot of the current playback state for callers outside this class. Every player and
     * queue read happens before the first put, so a missing current media yields an empty map
     * rather than a partly filled one.
     */
    public static Map<String, Object> buildCurrentParams() {
        Map<String, Object> params = new HashMap<>();
        try {
            String isplay = PlayerController.getInstance().isPlaying()?"playing":"paused";
            String recordingId = MediaQueue.INSTANCE.getCurrentMedia().getRecordingId();
            String songId = MediaQueue.INSTANCE.getCurrentMedia().getSongId();
            long duration = PlayerController.getInstance().getPlayedTime();

            params.put("recording_id", recordingId);
            params.put("song_id",songId);
            params.put("duration",duration);
            // index here is the queue's current index rather than the media's own position used by
            // buildParams.
            params.put("index", MediaQueue.INSTANCE.getCurrentIndex());
            params.put("network", NetworkUtils.getNetworkType(CommonUtils.getAppContext()));
            params.put("provider", NetworkUtils.getOperatorName(CommonUtils.getAppContext()));
            params.put("isplay",isplay);
        } catch (Exception ignored) {

        }
        return params;
    }

}
