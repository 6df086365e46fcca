package com.lorrenia.quasato.player.cache;

/**
 * Sizes the disk caches of the player's HTTP clients.
 */
public final class CacheFactory {
    /** The smallest cache made. */
    private static final long MIN_SIZE = 10L * 1024 * 1024;

    private CacheFactory() {
    }

    /**
     * The size to create a cache with: the asked size, but at least 10 MiB. A non-positive size asks for the
     * smallest.
     */
    public static long create(long maxSize) {
        return Math.max(maxSize, MIN_SIZE);
    }
}
