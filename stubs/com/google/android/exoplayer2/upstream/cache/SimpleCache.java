// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Keeps each key's bytes in one file under the cache folder and evicts the least recently used keys. */
public final class SimpleCache implements Cache {
    private final File dir;
    private final CacheEvictor evictor;
    /** key -> file, in access order (least recently used first). */
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>(16, 0.75f, true);
    private final Map<File, Object[]> pending = new HashMap<>();
    private int tempCount;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.dir = cacheDir;
        this.evictor = evictor;
        dir.mkdirs();
    }

    private static String name(String key) {
        StringBuilder sb = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return sb.length() > 200 ? Integer.toHexString(key.hashCode()) + "_" + sb.substring(sb.length() - 180)
                : sb.toString();
    }

    private synchronized File file(String key) {
        File f = files.get(key);
        if (f == null) {
            f = new File(dir, name(key) + ".v3.exo");
            if (f.exists()) files.put(key, f);
        }
        return f;
    }

    @Override
    public synchronized Set<String> getKeys() {
        // Only keys looked up or committed through this instance are listed, as existing files are
        // not scanned; ExoPlayer's SimpleCache loads its index on creation.
        return new HashSet<>(files.keySet());
    }

    @Override
    public synchronized long getCachedLength(String key, long position, long length) {
        File f = file(key);
        long cached = f.exists() ? f.length() : 0;
        if (position < cached) {
            long available = cached - position;
            return length < 0 ? available : Math.min(available, length);
        }
        return length < 0 ? -Long.MAX_VALUE : -length;
    }

    @Override
    public synchronized boolean isCached(String key, long position, long length) {
        return getCachedLength(key, position, length) >= length;
    }

    @Override
    public synchronized File startFile(String key, long position, long maxLength) {
        File temp = new File(dir, "tmp" + (tempCount++) + "_" + System.nanoTime());
        pending.put(temp, new Object[]{key, position});
        return temp;
    }

    @Override
    public synchronized void commitFile(File temp) {
        Object[] info = pending.remove(temp);
        if (info == null || !temp.exists()) return;
        String key = (String) info[0];
        long position = (Long) info[1];
        File f = file(key);
        long cached = f.exists() ? f.length() : 0;
        try {
            // Bytes are kept only if they reach past the end of the stored prefix without leaving
            // a gap; ExoPlayer keeps spans at any position.
            if (position <= cached && position + temp.length() > cached) {
                try (InputStream in = new FileInputStream(temp); OutputStream out = new FileOutputStream(f, true)) {
                    long skip = cached - position;
                    while (skip > 0) {
                        long s = in.skip(skip);
                        if (s <= 0) break;
                        skip -= s;
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            temp.delete();
        }
        files.put(key, f);
        evict();
    }

    /**
     * Whole keys are evicted, least recently used first; ExoPlayer's evictor removes single spans.
     */
    private void evict() {
        long total = 0;
        for (File f : files.values()) {
            total += f.length();
        }
        java.util.Iterator<Map.Entry<String, File>> it = files.entrySet().iterator();
        while (total > evictor.getMaxBytes() && it.hasNext()) {
            File f = it.next().getValue();
            total -= f.length();
            f.delete();
            it.remove();
        }
    }

    @Override
    public synchronized InputStream openRead(String key, long position) throws IOException {
        InputStream in = new FileInputStream(file(key));
        long skip = position;
        while (skip > 0) {
            long s = in.skip(skip);
            if (s <= 0) break;
            skip -= s;
        }
        return in;
    }

    @Override
    public synchronized void removeResource(String key) {
        File f = file(key);
        f.delete();
        files.remove(key);
    }
}
