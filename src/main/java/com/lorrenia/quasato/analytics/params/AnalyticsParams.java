/*
 * Builds string maps of analytics fields for playback events: the current user, a timestamp and,
 * when media is given, singer, recording and song details. buildLikeParams adds whether the action
 * was a like or an unlike.
 */
package com.lorrenia.quasato.analytics.params;

import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.player.PlaybackMedia;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsParams {

    /**
     * With null media the map holds only user_id, user_name and time_stamp; HashMap accepts null
     * values, so null ids pass through as null.
     */
    public static Map<String, String> buildParams(String currentUserId, String currentUserName, PlaybackMedia media) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", currentUserId);
        params.put("user_name", currentUserName);
        params.put("time_stamp", CommonUtils.getCurrentTimestampString());
        if (media != null) {
            params.put("singer_id", media.getUserId());
            params.put("singer_name", media.getStageName());
            params.put("recording_id", media.getRecordingId());
            params.put("song_id", media.getSongId());
            params.put("song_name", media.getSongTitle());
            params.put("artist_name", media.getArtist());
        }
        return params;
    }

    public static Map<String, String> buildLikeParams(String currentUserId, String currentUserName, PlaybackMedia media, boolean like) {
        Map<String, String> params = buildParams(currentUserId, currentUserName, media);
        // For example, like=true gives click_like_label "like" and false gives "unlike".
        params.put("click_like_label", like ? "like" : "unlike");
        return params;
    }
}
