/*
 * Prefetches HLS streams for recordings near the current one so later playback can draw on a
 * disk-backed HTTP cache. tryPreload, preload and preloadHead clear pending work and hand MediaUrl
 * entries to a handler thread, which after a one-second delay appends them to a shared queue and
 * starts one low-priority PreloadThread if none is running. That thread drains the queue, pausing
 * up to about five seconds while the player is buffering. For each entry it reads the master
 * playlist, fetches every variant's media playlist and, when the network check reports Wifi,
 * downloads the first segment. All requests go through one OkHttpClient per CacheType, built
 * lazily with its own cache directory and size limit.
 */
package com.lorrenia.quasato.player.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.util.UriUtil;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.util.FeaturesConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Internal;

public class HlsPreloader {
    private static String TAG = "SMCache";
    public enum CacheType {player, audio, image}

    /**
     * Created eagerly, but release() nulls it, so getInstance() may build a fresh instance later.
     */
    private static HlsPreloader instance = new HlsPreloader();

    /**
     * Static, so one client per CacheType is shared by every instance; filled in getOkHttpClient
     * and emptied by release().
     */
    private static HashMap<CacheType, OkHttpClient> clientCache = new HashMap<>();
    /**
     * Guards creation of the handler thread and the start and end of PreloadThread, so enqueue and
     * the worker agree on whether a worker is running.
     */
    private static final Object lock = new Object();

    /**
     * Pending entries shared between the handler thread, which appends, and PreloadThread, which
     * removes; cancelPreload empties it from any caller.
     */
    private ConcurrentLinkedQueue<MediaUrl> urlQueue = new ConcurrentLinkedQueue<>();

    private PreloadThread preloadThread = null;

    private boolean enabled = true;

    private Handler handler = null;

    private HlsPreloader() {
    }

    public static HlsPreloader getInstance() {
        if (instance == null) {
            synchronized (HlsPreloader.class) {
                if (instance == null) {
                    instance = new HlsPreloader();
                }
            }
        }

        return instance;
    }

    /**
     * Resolves the cache root, preferring external cache storage and falling back to the internal
     * cache dir when that lookup throws or returns null, then appends the per-type subdirectory; a
     * null context falls back to the application context and an empty name falls back to "player".
     */
    public File getCacheFile(Context context, String dir) {
        if (context == null) {
            context = QuasaToApplication.getAppContext();
        }

        if (TextUtils.isEmpty(dir)) {
            dir = CacheType.player.name();
        }

        File file = null;
        try {
            file = context.getExternalCacheDir();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (file == null) {
            file = context.getCacheDir();
        }
        return new File(file, dir);
    }

    private static OkHttpClient getClient(CacheType dir) {
        OkHttpClient client = null;
        if (clientCache.containsKey(dir)) {
            client = clientCache.get(dir);
        }
        return client;
    }

    /**
     * Size limits in bytes: player 1024*1024*1000 = 1,048,576,000, image 100 MiB, audio 500 MiB;
     * any other value gives -1.
     */
    private static long getCacheSize(CacheType dir) {
        long size = -1;
        if (CacheType.player == dir) {
            size = 1024 * 1024 * 1000L;
        } else if (CacheType.image == dir) {
            size = 1024 * 1024 * 100L;
        } else if (CacheType.audio == dir) {
            size = 1024 * 1024 * 500L;
        }
        return size;
    }

    /**
     * Synchronized so two callers cannot both see no cached client and build two; url is only
     * logged and does not affect which client is returned.
     */
    public synchronized OkHttpClient getOkHttpClient(Context context, String url, CacheType dir) {
        File cacheDir = getCacheFile(context, dir.name());
        LogUtils2.warn(TAG, TAG + " makeOkHttpClient,dir:" + dir + ",url:" + url);

        OkHttpClient client = getClient(dir);
        if (client == null) {

            // The protocol list is limited to HTTP/1.1 only.
            ArrayList<Protocol> protocols = new ArrayList<Protocol>();
            protocols.add(Protocol.HTTP_1_1);

            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .protocols(protocols)
                    .addNetworkInterceptor(new CacheHeaderInterceptor())
                    .connectTimeout(8000L, TimeUnit.MILLISECONDS)
                    .readTimeout(8000L, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true);
            OkHttpCache cache = new OkHttpCache(cacheDir, CacheFactory.create(getCacheSize(dir)));
            // The disk cache is installed through OkHttp's internal hook rather than the public
            // cache builder method, so the client stores responses through cache.internalCache.
            Internal.instance.setCache(builder, cache.internalCache);
            LogUtils2.info(TAG, "Set Cache for builder");
            client = builder.build();
            // Cached by type, so the cache directory and size chosen on the first call for a type
            // stick until release().
            clientCache.put(dir, client);
        }
        return client;
    }


    //取消过多的预加载
    public void cancelPreload() {
        // Only pending entries are dropped; an entry PreloadThread has already removed keeps
        // loading, and the thread stops once it finds the queue empty.
        try {
            if (!urlQueue.isEmpty()) {
                urlQueue.clear();
                LogUtils2.verbose(TAG, "cancel preload hls");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Collects the two items after position and then the one before it, in that order. Example:
     * size 7, position 5 gives index 6; index 7 is out of range and skipped; then index 4.
     * PlaybackMedia items contribute their Recordings, and any other type is ignored.
     */
    public void tryPreload(List<?> list, int position) {
        if (list != null && list.size() > 0 && position >= 0) {
            LogUtils2.debug(TAG, "tryPreload() called with: list.size = [" + list.size() + "], position = [" + position + "]");
            List<Recordings> preList = new ArrayList<>(3);
            Object item;
            try {
                int dest = position + 2;

                for (int i = position + 1; i <= dest; i++) {
                    if (i < list.size()) {
                        item = list.get(i);
                        if (item instanceof Recordings) {
                            preList.add((Recordings) item);
                        } else if (item instanceof PlaybackMedia) {
                            preList.add(((PlaybackMedia) item).getRecordings());
                        }
                    }
                }

                // The upper bound matters when position is past the end, e.g. position 9 in a list
                // of 7 yields nothing here.
                if (position - 1 >= 0 && position - 1 < list.size()) {

                    item = list.get(position - 1);
                    if (item instanceof Recordings) {
                        preList.add((Recordings) item);
                    } else if (item instanceof PlaybackMedia) {
                        preList.add(((PlaybackMedia) item).getRecordings());
                    }
                }
            } catch (Exception ex) {
                LogUtils2.error(TAG, ex.getLocalizedMessage());
            }

            // Nothing is preloaded when every neighbour was out of range or of an unsupported
            // type.
            if (preList.size() > 0) {
                preload(preList);
            } else {
                LogUtils2.error(TAG, "try pre load failed pre list size <= 0");
            }
        } else {
            LogUtils2.error(TAG, "try pre load failed list size == 0 position = " + position);
        }
    }


    /**
     * Replaces any pending work with this list, keeping only audio or video recordings that have a
     * media URL. The embedded playlist text is passed on only when it begins with #EXTM3U;
     * otherwise the master playlist is fetched later.
     */
    public void preload(List<? extends Recordings> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        try {
            cancelPreload();

            if (enabled && list != null && list.size() > 0) {
                ArrayList<MediaUrl> masterhlses = new ArrayList<>();
                for (Recordings recordings : list) {
                    if (recordings != null && (recordings.isAudio() || recordings.isVideo())) {
                        if (!TextUtils.isEmpty(recordings.recording.media_url)) {
                            if (!TextUtils.isEmpty(recordings.recording.masterhls) && recordings.recording.masterhls.startsWith("#EXTM3U")) {
                                // MediaUrl.create returns null for a non-network URL; such nulls
                                // stay in the list and the enqueued task skips them.
                                masterhlses.add(MediaUrl.create(recordings.recording.media_url, recordings.recording.masterhls));
                            } else {
                                masterhlses.add(MediaUrl.create(recordings.recording.media_url, null));
                            }
                        }
                    }
                }

                enqueue(QuasaToApplication.getAppContext(), masterhlses);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Like preload but limited to the first three recordings, with no audio/video filter, and
     * masterhls passed unchecked; internalPreloadHls checks the #EXTM3U prefix again before using
     * it.
     */
    public void preloadHead(List<? extends Recordings> list) {
        try {
            if (list == null || list.size() == 0) {
                return;
            }

            if (list.size() > 3) {
                list = list.subList(0, 3);
            }
            cancelPreload();
            ArrayList<MediaUrl> masterhlses = new ArrayList<>();
            for (Recordings recordings : list) {
                if (recordings != null && !TextUtils.isEmpty(recordings.recording.media_url)) {
                    masterhlses.add(MediaUrl.create(recordings.recording.media_url, recordings.recording.masterhls));
                }
            }

            enqueue(QuasaToApplication.getAppContext(), masterhlses);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The handler thread is created once under lock and reused; callers post from any thread, and
     * the one-second delay defers queueing before the worker starts.
     */
    private void enqueue(Context context, List<MediaUrl> masterhlses) {
        synchronized (lock) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("preloader_delay");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils2.debug(TAG, "Start preload hls");
                if (masterhlses != null && masterhlses.size() > 0) {
                    for (int i = 0; i < masterhlses.size(); i++) {
                        MediaUrl masterHlsUrl = masterhlses.get(i);
                        // An entry is skipped when the queue's contains check already finds it.
                        if (masterHlsUrl != null && !urlQueue.contains(masterHlsUrl)) {
                            urlQueue.add(masterHlsUrl);
                        }
                    }
                }

                synchronized (lock) {
                    // Items are added before the lock is taken; together with the worker's
                    // empty-check under the same lock, either the running worker sees the new
                    // items or it has already set preloadThread to null and a new one is started
                    // here.
                    if (!urlQueue.isEmpty() && preloadThread == null) {
                        preloadThread = new PreloadThread(context);
                        preloadThread.start();
                    }
                }
            }
        }, 1000);

    }

    /**
     * Only URLs ending in /masterhls are handled. If embedded playlist text is present it is
     * parsed straight from memory with no network request; otherwise the master playlist is
     * fetched, bypassing any cached copy.
     */
    private void internalPreloadHls(Context context, MediaUrl masterHlsUrl) {
        String url = masterHlsUrl.url;
        if (null == url || !url.endsWith("/masterhls")) {
            LogUtils2.error(TAG, "internalPreloadHls error url=" + url);
            return;
        }
        long start = System.currentTimeMillis();
        boolean close = false;
        InputStream inputStream = null;
        try {
            LogUtils2.debug(TAG, "  start internalPreloadHls hls:" + url);

            if (!TextUtils.isEmpty(masterHlsUrl.masterHls) && masterHlsUrl.masterHls.startsWith("#EXTM3U")) {
                LogUtils2.debug(TAG, "masterhsl has ok : " + masterHlsUrl.masterHls);
                OkHttpClient client = getOkHttpClient(context, url, CacheType.player);
                preloadFromPlaylist(url, client, new ByteArrayInputStream(masterHlsUrl.masterHls.getBytes()));
            } else {
                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .cacheControl(CacheControl.FORCE_NETWORK);
                if (FeaturesConfig.isPlayerLogEnabled()) {
                    builder.addHeader("OpApiName", "load_master_hls");
                }
                Request request = builder.build();

                OkHttpClient client = getOkHttpClient(context, url, CacheType.player);
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                inputStream = response.body().byteStream();
                // Set only on the network path, so only the response stream is closed in finally;
                // the in-memory stream holds no connection.
                close = true;
                preloadFromPlaylist(url, client, inputStream);
            }

            LogUtils2.debug(TAG, " internalPreloadHls hls:" + url + " " + (System.currentTimeMillis() - start) + "ms");
            LogUtils2.debug(TAG, "=================");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (close && inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the master playlist into absolute variant URLs and preloads each one that is an http
     * or https URL, one after another on the calling thread.
     */
    private void preloadFromPlaylist(String url, OkHttpClient client, InputStream inputStream) throws IOException {
        List<String> m3u8List = parseVariantUrls(url, inputStream);
        for (String m3u8 : m3u8List) {
            if (URLUtil.isNetworkUrl(m3u8)) {
                preloadM3u8(client, m3u8);
            }
        }
    }

    /**
     * Yields an empty list when parsing fails or the playlist is a media playlist rather than a
     * master playlist. A relative variant such as v1/index.m3u8 is resolved against the master's
     * base URI, landing in the same directory as the master.
     */
    private List<String> parseVariantUrls(String url, InputStream inputStream) {
        List<String> m3u8List = new ArrayList<>();

        HlsPlaylistParser parser = new HlsPlaylistParser();
        try {
            com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist playlist = parser.parse(Uri.parse(url), inputStream);
            if (null != playlist && playlist instanceof HlsMasterPlaylist) {
                HlsMasterPlaylist mobj = (HlsMasterPlaylist) playlist;
                for (HlsMasterPlaylist.HlsUrl variant : mobj.variants) {
                    if (URLUtil.isNetworkUrl(variant.url)) {
                        m3u8List.add(variant.url);
                    } else {
                        String m3u8Url = UriUtil.resolve(mobj.baseUri, variant.url);
                        m3u8List.add(m3u8Url);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils2.debug(TAG, "  hls play list exception:" + ex.getMessage());
        }

        return m3u8List;
    }

    /**
     * Wraps preloadFirstSegment so a failure on one variant is logged with its elapsed time and
     * does not stop the remaining variants.
     */
    private void preloadM3u8(OkHttpClient client, String url) throws IOException {
        long start = System.currentTimeMillis();

        LogUtils2.debug(TAG, "    start preload m3u8:" + url);

        try {
            preloadFirstSegment(client, url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LogUtils2.debug(TAG, TAG + " preloadM3u8 m3u8:" + url + " " + (System.currentTimeMillis() - start));
    }

    /**
     * Fetches the media playlist from the network and, if it parses as a media playlist with at
     * least one segment, preloads only segment 0; any parse error is logged and the stream is
     * still closed.
     */
    private void preloadFirstSegment(OkHttpClient client, String url) throws IOException {
        if (null == client || !URLUtil.isValidUrl(url)) {
            return;
        }
        Request.Builder builder = new Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK);
        if (FeaturesConfig.isPlayerLogEnabled()) {
            builder.addHeader("OpApiName", "load_m3u8");
        }
        Request request = builder.build();
        Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
        InputStream inputStream = null;
        try {
            inputStream = response.body().byteStream();
            //preload first ts
            HlsPlaylistParser parser = new HlsPlaylistParser();
            com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist playlist = parser.parse(Uri.parse(url), inputStream);
            if (null != playlist && playlist instanceof HlsMediaPlaylist) {
                HlsMediaPlaylist tsPlaylist = (HlsMediaPlaylist) playlist;
                List<HlsMediaPlaylist.Segment> segments = tsPlaylist.segments;
                if (segments != null && segments.size() > 0) {
                    HlsMediaPlaylist.Segment segment = segments.get(0);
                    if (null != segment) {
                        // The segment download is gated on NetworkUtils reporting the type as
                        // Wifi, so on other networks only the playlists are fetched.
                        if (NetworkUtils.getNetworkType(QuasaToApplication.getAppContext()) == "Wifi") {
                            preloadTsSegment(client, url, segment.url);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            LogUtils2.debug(TAG, "      ts play list exception:" + exception.getMessage());
        } finally {
            if (null != inputStream) {
                inputStream.close();
            }
        }
    }

    /**
     * Relative segment URLs are resolved against the media playlist URL. The body is read in
     * 8192-byte chunks and discarded, so the bytes pass through the client's cache and are not
     * kept in memory here.
     */
    private void preloadTsSegment(OkHttpClient client, String m3u8Url, String tsUrl) {
        long start = System.currentTimeMillis();
        String finalTsUrl = tsUrl;
        if (!URLUtil.isNetworkUrl(tsUrl)) {
            finalTsUrl = UriUtil.resolve(m3u8Url, tsUrl);
        }

        Request.Builder builder = new Request.Builder()
                .url(finalTsUrl)
                .cacheControl(CacheControl.FORCE_NETWORK);
        if (FeaturesConfig.isPlayerLogEnabled()) {
            builder.addHeader("OpApiName", "load_ts_segment");
        }
        Request request = builder.build();

        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            CacheControl cacheControl = response.request().cacheControl();
            // The body is drained unless the request that produced the response is marked
            // only-if-cached.
            if (!cacheControl.onlyIfCached()) {
                byte[] buffer = new byte[8192];
                InputStream inputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    // Stops at end of stream, where read returns -1.
                    while (inputStream.read(buffer, 0, buffer.length) > 0) {
                        //Nothing
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Milliseconds scaled to seconds for the log, e.g. 2350 ms gives 2.35 s.
        float resultTime = ((System.currentTimeMillis() - start)) * 0.001f;
        LogUtils2.debug(TAG, TAG + "---> preload ts:" + resultTime + "s, " + finalTsUrl);
    }

    /**
     * Clears the shared clients, quits the handler thread's looper, which drops delayed tasks not
     * yet run, and drops the singleton. A running PreloadThread is not stopped and carries on
     * until the queue is empty.
     */
    public void release() {
        if (clientCache != null) {
            clientCache.clear();
        }

        synchronized (lock) {
            if (handler != null) {
                handler.getLooper().quit();
                handler = null;
            }
        }

        if(instance != null) {
            instance = null;
        }
    }


    private class PreloadThread extends Thread {
        private Context context;

        private PreloadThread(Context context) {
            this.context = context;
            // MIN_PRIORITY is 1, so this is 4, one below Thread.NORM_PRIORITY.
            setPriority(MIN_PRIORITY + 3);
        }

        @Override
        public void run() {
            // Loops until the queue is empty under lock; checking and clearing preloadThread
            // together stops enqueue from seeing a running worker that is about to exit.
            while (true) {
                synchronized (urlQueue) {
                    drainQueue();
                }

                synchronized (lock) {
                    if (urlQueue.isEmpty()) {
                        preloadThread = null;
                        break;
                    }
                }
            }
            LogUtils2.debug(TAG, "End preload hls");
        }

        /**
         * Processes entries one at a time. Before each one it waits while the player reports state
         * 2 (buffering in ExoPlayer's constants) or -1, sleeping one second per check; the loop
         * stops once more than 5000 ms have passed, so at most about six sleeps before loading
         * anyway.
         */
        private void drainQueue() {
            try {
                while (!urlQueue.isEmpty()) {
                    try {
                        long waitStartTime = System.currentTimeMillis();
                        do {
                            //exoplayer正在准备数据
                            if (-1 == PlayerController.getInstance().getPlayer().getPlaybackState() || 2 == PlayerController.getInstance().getPlayer().getPlaybackState()) {
                                LogUtils2.info(TAG, "ex player preparing sleep 1s.");
                                Thread.sleep(1000);
                            } else {
                                break;
                            }
                        } while (System.currentTimeMillis() - waitStartTime <= 5 * 1000);  //超过5s 强制加载

                    } catch (InterruptedException | NullPointerException e) {
                        LogUtils2.error(TAG, e.getLocalizedMessage());
                    }
                    // If cancelPreload emptied the queue since the check, remove throws; the outer
                    // catch ends this drain and run's empty check then stops the thread.
                    MediaUrl masterHlsUrl = urlQueue.remove();
                    if (masterHlsUrl != null && URLUtil.isNetworkUrl(masterHlsUrl.url)) {
                        internalPreloadHls(context, masterHlsUrl);
                    }
                }
            } catch (Exception ex) {
                ex.getStackTrace();
            }

        }
    }

    /**
     * Holds a media URL together with optional playlist text to use in place of fetching the
     * master playlist.
     */
    private static class MediaUrl {
        String url;
        String masterHls;  //不为空的时候用masterHls初始化

        private MediaUrl(String media, String hls) {
            url = media;
            masterHls = hls;
        }

        /**
         * Returns null unless media is an http or https URL, so every MediaUrl built here has a
         * network URL.
         */
        public static MediaUrl create(String media, String hls) {
            if (URLUtil.isNetworkUrl(media)) {
                return new MediaUrl(media, hls);
            } else {
                return null;
            }
        }
    }
}
