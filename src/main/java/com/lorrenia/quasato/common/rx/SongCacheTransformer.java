/*
 * Adds display data to each song in every SongList the RxJava stream emits: whether the song has
 * valid cached files, and a size label for its instrumental.
 */
package com.lorrenia.quasato.common.rx;

import android.text.TextUtils;

import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.recordingcache.SongCacheManager;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.Locale;

public class SongCacheTransformer {

    public static final ObservableTransformer<SongList, SongList> songListTransformer =
            upstream -> upstream.map(songList -> {
                if (songList != null && songList.song_list != null) {
                    for (SongList.Song song : songList.song_list) {
                        // Songs that are null or have an empty id are passed on unchanged.
                        if (song != null && !TextUtils.isEmpty(song.id)) {
                            song.mHaveCache = SongCacheManager.INSTANCE.hasValidFiles(song.id);
                            // The size is divided by 1024 twice, so 5242880 gives 5.0 and the
                            // label "5.0M". The default locale may print a comma as the decimal
                            // separator.
                            float instrumental_filesize = song.instrumental_filesize / 1024 / 1024f;
                            song.mInstrumentalSize = String.format(Locale.getDefault(), "%.1f", instrumental_filesize) + "M";
                        }
                    }
                } else {
                    // A list with no song_list passes on with an empty one, as the stream takes no null.
                    songList.song_list = new ArrayList<>();
                }
                return songList;
            });
}
