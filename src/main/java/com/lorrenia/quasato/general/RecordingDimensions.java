package com.lorrenia.quasato.general;

import android.text.TextUtils;

import com.lorrenia.quasato.general.bean.SongBean;

/**
 * Values of the custom dimensions sent with the analytics "recording_listen" event: the song (title, artist and id),
 * the media type and the listener's VIP state. Only recordings sung over a song of the library are reported.
 */
public final class RecordingDimensions {

    private RecordingDimensions() {
    }

    public static boolean shouldReportListen(SongBean song) {
        return song != null && !TextUtils.isEmpty(song.id);
    }

    public static String buildSongInfo(String title, String artist, String songId) {
        return title + " - " + artist + " (" + songId + ")";
    }

    public static String buildMediaType(boolean isVideo) {
        return isVideo ? "video" : "audio";
    }

    public static String buildVipValue(boolean isVip) {
        return isVip ? "vip" : "normal";
    }
}
