// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/** A cache of resources by key; each key holds the bytes from position 0 on, in one file. */
public interface Cache {
    Set<String> getKeys();

    /**
     * The length cached from position on, up to length bytes (-1: to the end); if position is not cached, minus the
     * length asked for.
     */
    long getCachedLength(String key, long position, long length);

    boolean isCached(String key, long position, long length);

    /** A file to write the bytes of key from position into; commitFile adds them to the cache. */
    File startFile(String key, long position, long maxLength);

    void commitFile(File file);

    void removeResource(String key);

    /** The cached bytes of key from position on. */
    InputStream openRead(String key, long position) throws IOException;
}
