/*
 * Keeps string values in a per-user on-disk LRU cache built on DiskLruCache. A single shared
 * instance is opened by init. init hashes the user ID into a subdirectory of the external cache
 * directory, or of the internal one, and opens DiskLruCache there; opening again closes the cache
 * already open. get, put and remove open the cache lazily with the last user ID when none is open,
 * then read, write or delete a single-file entry for the key. IO failures are printed and turned
 * into null or false results rather than thrown.
 */
package com.lorrenia.framework.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存
 */
public final class DiskCache {

    private static int bufferSize = 8192;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the size limit passed to DiskLruCache.open; past it the
     * cache evicts its least recently used entries.
     */
    private static int maxCacheSize = 5 * 1024 * 1024;

    /**
     * Created lazily in getInstance; the synchronized accessor keeps two threads from creating two
     * instances.
     */
    private static DiskCache instance = null;

    /**
     * User ID whose hash names the cache directory; lazy opens in get, put and remove use it, so
     * before any init they use this default value.
     */
    private String uniqueId = "anonymousId";

    /**
     * Null until a successful open, and again while openDiskCache swaps caches or after an open
     * fails.
     */
    private DiskLruCache diskCache = null;

    /**
     * 构造函数
     */
    private DiskCache() {
    }

    /**
     * 获取实例
     *
     * @return Cache实例对象
     */
    public synchronized static DiskCache getInstance() {
        if (instance == null) {
            instance = new DiskCache();
        }
        return instance;
    }

    /**
     * 初始化缓存参数
     *
     * @param context Context
     * @param uId     用户ID
     */
    public void init(Context context, String uId) {
        if (context == null) {
            throw new IllegalArgumentException("the context is null.");
        }

        if (TextUtils.isEmpty(uId)) {
            throw new IllegalArgumentException("the uId Args is null.");
        }

        // Stored before opening, so later lazy opens use this user even if this open fails.
        this.uniqueId = uId;

        openDiskCache(context, this.uniqueId);
    }

    /**
     * 获取磁盘缓存路径
     *
     * @param context    Context
     * @param uniqueName 唯一命名
     * @return File对象
     */
    private File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // The internal cache is chosen only when external storage is both not mounted and
        // removable; every other case tries the external cache directory first.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            cachePath = context.getCacheDir().getPath();
        } else {
            File fileDIR = null;
            // An ArrayIndexOutOfBoundsException from getExternalCacheDir is logged and treated
            // like a null result, which falls back to the internal cache below.
            try {
                fileDIR = context.getExternalCacheDir();
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtils.errorWithCause("getDiskCacheDir()", e);
            }

            if (fileDIR != null) {
                cachePath = fileDIR.getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        }

        // With MD5 available the subdirectory name is a 32-character hex string, so the characters
        // of the user ID never reach the path.
        return new File(cachePath + File.separator + hashKey(uniqueName));// 这里特意加上hashkey用来区分不同用户的缓存
    }

    /**
     * 打开一个磁盘缓存
     *
     * @param context    Context
     * @param uniqueName 唯一命名
     * @return DiskLruCache 对象
     */
    private DiskLruCache openDiskCache(Context context, String uniqueName) {
        try {
            File cacheDir = getDiskCacheDir(context, uniqueName);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The old cache is detached and closed before the new one opens, so switching users
            // through init releases the old one; a close failure is printed and the new open still
            // goes ahead.
            if (this.diskCache != null) {
                DiskLruCache previous = this.diskCache;
                this.diskCache = null;
                try {
                    previous.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The app version code is the cache version, so after an app update DiskLruCache
            // discards the old entries; the value count of 1 means each entry holds one file, at
            // index 0.
            this.diskCache = DiskLruCache.open(cacheDir, DeviceUtils.getVersionCode(), 1, maxCacheSize);
        } catch (IOException e) {
            // On failure diskCache is null. Callers then read
            // null or return false.
            e.printStackTrace();
        }

        return this.diskCache;
    }

    /**
     * 生成key的Hash值
     */
    private String hashKey(String key) {
        String cacheKey;
        try {
            // MD5 gives 16 bytes, rendered as 32 hex characters; if MD5 is unavailable, the
            // decimal String.hashCode value is used instead, which may carry a minus sign.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = toHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * 字节转换成16进制数字
     */
    private String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, e.g. -1 becomes 255 and "ff"; a
            // value below 16 gives one digit, so 10 becomes "a" and is padded to "0a", keeping two
            // characters per byte.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 从缓存中读取String
     *
     * @param context Context
     * @param key     缓存键值
     * @return String内容。如果为 <code>null</code> 表示当前键对应的值不存在
     */
    public String get(Context context, String key) {
        if (context == null) {
            throw new IllegalArgumentException("the context is null.");
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("the key is null.");
        }

        String content = null;

        try {
            // uniqueId is either the default or a non-empty ID that init already accepted, and
            // context was checked above, so this init call does not throw.
            if (this.diskCache == null) {
                init(context, uniqueId);
            }
            if (this.diskCache != null) {
                // A missing key gives a null Value, so content stays null, as it does after an IO
                // error.
                DiskLruCache.Value value = this.diskCache.get(key);
                if (value != null) {
                    content = value.getString(0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 保存String到磁盘缓存中
     *
     * @param context Context
     * @param key     缓存键值
     * @param content 字符串内容
     * @return <code>true</code> 成功写入磁盘缓存。
     * <code>false</code> 失败
     */
    public boolean put(Context context, String key, String content) {
        // Non-empty content is written; null or empty content deletes the key instead, and the
        // result is then whatever remove returns, which is false.
        return !TextUtils.isEmpty(content) ? writeContent(context, key, content) : remove(context, key);
    }

    /**
     * 使用流的方式，将内容写入磁盘缓存
     *
     * @param context Content
     * @return <code>true</code> 写入成功。
     * <code>false</code> 写入失败。
     */
    private boolean writeContent(Context context, String key, String content) {
        if (context == null) {
            throw new IllegalArgumentException("the context is null.");
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("the key is null.");
        }

        boolean ret = false;

        BufferedOutputStream out = null;
        DiskLruCache.Editor editor = null;

        try {
            if (this.diskCache == null) {
                init(context, uniqueId);
            }
            if (this.diskCache != null) {
                // DiskLruCache returns a null editor while another edit of the same key is open,
                // and ret then stays false.
                editor = this.diskCache.edit(key);
                if (editor != null) {
                    File file = editor.getFile(0);
                    // The buffer is exactly as large as the content, so BufferedOutputStream hands
                    // the bytes straight to the file and they are on disk before commit, even
                    // though the stream is closed only in finally.
                    out = new BufferedOutputStream(new FileOutputStream(file), content.getBytes().length);
                    out.write(content.getBytes());
                    editor.commit();
                    // Reached only when the write and editor.commit() finish without an IOException.
                    ret = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (editor != null) {
                // If commit was not reached, this aborts the edit so the key is not left in an
                // open edit and its old value stays; after a commit it does nothing.
                editor.abortUnlessCommitted();
            }
        }

        return ret;
    }

    /**
     * 根据键值删除对应的值
     *
     * @param context Context
     * @param key     缓存键值
     * @return 始终返回 <code>false</code>
     */
    public boolean remove(Context context, String key) {
        if (context == null) {
            throw new IllegalArgumentException("the context is null.");
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("the key is null.");
        }

        boolean ret = false;
        try {
            // With no cache open this branch only opens it; the deletion happens in the block
            // below once a cache is available.
            if (this.diskCache == null) {
                init(context, this.uniqueId);
            }

            else {
                this.diskCache.remove(key);
            }

            if (this.diskCache != null) {
                this.diskCache.remove(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 将缓存记录同步到日志文件中
     *
     * @return <code>true</code> 同步操作成功
     * <code>false</code> 同步操作失败
     */
    public boolean flush() {
        boolean ret = false;
        try {
            // With no cache open there is nothing to sync and the result is still true; only an
            // IOException from flush gives false.
            if (this.diskCache != null) {
                this.diskCache.flush();
            }
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
