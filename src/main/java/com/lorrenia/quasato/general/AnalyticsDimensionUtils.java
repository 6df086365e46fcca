package com.lorrenia.quasato.general;

import com.lorrenia.quasato.general.bean.SongBean;

/**
 * The custom dimensions sent with analytics events about songs: the song, the media type and
 * whether the user is VIP.
 */
public class AnalyticsDimensionUtils {

    /** Only an existing song with an id is tracked. */
    public static boolean isTrackable(SongBean song) {
        return song != null && song.id != null && !song.id.isEmpty();
    }

    /** "name - singer (id)", the parts that are missing left out. */
    public static String buildSongDimension(String songName, String singerName, String songId) {
        StringBuilder builder = new StringBuilder(songName == null ? "" : songName);
        if (singerName != null && !singerName.isEmpty()) {
            builder.append(" - ").append(singerName);
        }
        if (songId != null && !songId.isEmpty()) {
            builder.append(" (").append(songId).append(')');
        }
        return builder.toString();
    }

    public static String getMediaTypeDimension(boolean isVideo) {
        return isVideo ? "video" : "audio";
    }

    public static String getVipDimension(boolean isVip) {
        return isVip ? "vip" : "non_vip";
    }
}
