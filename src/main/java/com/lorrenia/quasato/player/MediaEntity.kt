/*
 * Groups the tracks of one media under a unique key and exposes them sorted by bitrate, highest
 * first; a single URL becomes one track with bitrate -1.
 */
package com.lorrenia.quasato.player

import android.net.Uri

data class MediaEntity(val unique: String, private val _tracks: List<TrackEntity>) {
    val tracks = _tracks.sortedByDescending { it.bitrate }

    constructor(unique: String, vararg tracks: TrackEntity) : this(unique, listOf(*tracks))
    constructor(unique: String, url: String) : this(unique, TrackEntity(-1L, url))

    data class TrackEntity(val bitrate: Long, val uri: Uri) {
        constructor(bitrate: Long, url: String) : this(bitrate, Uri.parse(url))
    }
}
