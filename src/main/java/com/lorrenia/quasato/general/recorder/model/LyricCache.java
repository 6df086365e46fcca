package com.lorrenia.quasato.general.recorder.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the lyrics of the song being recorded in memory, by key, so the screens after the
 * recording (preview, publish) can use them without parsing them again.
 */
public class LyricCache {

    private static final LyricCache INSTANCE = new LyricCache();

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static LyricCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
