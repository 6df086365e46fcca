/*
 * Ordered, iterable list of PlaybackMedia with a current-index cursor. It steps backward and
 * forward, replaces or clears the whole list, and removes the current entry.
 */
package com.lorrenia.quasato.player;

public interface PlayerSequence extends Iterable<PlaybackMedia>, kotlin.jvm.internal.markers.KMappedMarker {

    int getCurrentIndex();

    void setCurrentIndex(int index);

    int size();

    boolean isEmpty();

    PlaybackMedia getCurrentMedia();

    boolean hasPlayableMedia();

    void add(PlaybackMedia playbackMedia);

    void replaceAll(java.util.Collection<PlaybackMedia> medias);

    /**
     * Removes the current media and returns it with the one to play next.
     */
    kotlin.Pair<PlaybackMedia, PlaybackMedia> removeCurrent(int playAfterRemove);

    PlaybackMedia getMedia(int position);

    boolean hasPrevious();

    PlaybackMedia previous();

    boolean hasNext();

    PlaybackMedia next();

    void clear();
}
