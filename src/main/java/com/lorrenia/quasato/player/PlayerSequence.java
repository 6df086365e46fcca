package com.lorrenia.quasato.player;

/**
 * Media sequence; the Kotlin marker makes Kotlin see it as a read-only Iterable.
 */
public interface PlayerSequence extends Iterable<PlaybackMedia>, kotlin.jvm.internal.markers.KMappedMarker {

}
