/*
 * Picks lock-screen suggestions of four kinds (live, ktv, recording, song) in rotation. Each kind
 * is served from a disk cache while that cache is fresh, and from a network request otherwise.
 * fetchSuggests reads the kind to show from SuggestStore, loads it through the matching load
 * method, and writes the next kind back, so successive calls cycle through live, ktv, recording
 * and song. Each load tries loadFromCache first, which yields nothing when the cache is stale,
 * empty or already shown, and only then tries fetchFromNet. On the network path the save consumers
 * write the full response and its timestamp before a mapper trims or rejects it. SuggestStore also
 * holds per-kind signatures that saveSuggest adds and isShown checks, so cached items already
 * shown are skipped until that kind's signatures are cleared.
 */
package com.lorrenia.quasato.locker.data

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.locker.domain.a.SuggestRepository
import com.lorrenia.quasato.locker.domain.model.LockSuggest
import com.lorrenia.framework.utils.ext.CollectionUtils
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.Callable

/**
 * Has no instance fields: the rotation, the timestamps and the shown signatures live in
 * SuggestStore and DiskCache, so separate instances share them.
 */
class LockSuggestRepository : SuggestRepository {

    companion object {

        private val TAG: String = LockSuggestRepository::class.java.simpleName
        /**
         * 24*60*60*1000 = 86,400,000 ms, the freshness window for the recording and song caches,
         * compared with <= in loadFromCache.
         */
        private var LOCK_MESSAGE_CACHE = 24 * 60 * 60 * 1000L // 1天 ms
        /**
         * 10*60*1000 = 600,000 ms, the freshness window for the live cache (strict <) and the ktv
         * cache (<=).
         */
        private var SHORT_CACHE_TIME = 10 * 60 * 1000L // 10min ms
        /**
         * DiskCache keys under which the save consumers write each kind's raw JSON response and
         * loadFromCache reads it back.
         */
        private var KEY_LOCKER_SUGGEST_SONG = "key_locker_suggest_songs"
        private var KEY_LOCKER_SUGGEST_RECORDING = "key_locker_suggest_recordings"
        private var KEY_LOCKER_SUGGEST_KTV = "key_locker_suggest_ktv"
        private var KEY_LOCKER_SUGGEST_LIVE = "key_locker_suggest_live"
        private const val fetchTimeout = 2000L
    }

    /**
     * The rotation runs live, then ktv, then recording, then song, then back to live. The second
     * onErrorResumeNext also catches a failure of the recording fallback, and if songs fail too
     * the error reaches the subscriber.
     */
    override fun fetchSuggests(): Single<List<LockSuggest>> {
        // each branch stores the kind to show next time; on failure fall back to recordings, then songs
        return when(SuggestStore.nextShowSuggestKind){
            "ktv"->{
                // On success the turn moves on to recording; on error it stays at ktv, so the
                // failed kind is tried first next time. The fallback Singles are built as soon as
                // fetchSuggests runs, but their cache reads only run when they are subscribed
                // after a ktv failure.
                loadKtvSuggestions()
                        .doOnSuccess(SetNextRecordingConsumer)
                        .doOnError(SetNextKtvOnErrorConsumer)
                        .onErrorResumeNext(loadRecordingSuggestions())
                        .onErrorResumeNext(loadSongSuggestions())
            }
            "live"->{
                // Success moves the turn to ktv; an error leaves it at live.
                loadLiveSuggestions()
                        .doOnSuccess(SetNextKtvConsumer)
                        .doOnError(SetNextLiveOnErrorConsumer)
                        .onErrorResumeNext(loadRecordingSuggestions())
                        .onErrorResumeNext(loadSongSuggestions())
            }
            "recording"->{
                // Written as soon as fetchSuggests is called, before the load runs and whether or
                // not it succeeds. This branch has no fallback, so a recording failure goes
                // straight to the subscriber.
                SuggestStore.nextShowSuggestKind = "song"
                loadRecordingSuggestions()
            }
            "song"->{
                // Written before loading, so the turn passes to live even when the song load
                // fails; there is no fallback here either.
                SuggestStore.nextShowSuggestKind = "live"
                loadSongSuggestions()
            }
            else->{
                // Any stored value other than the four kinds behaves like the live branch: success
                // moves the turn to ktv, and an error keeps it at live.
                loadLiveSuggestions()
                        .doOnSuccess(SetNextLiveOnKtvFailConsumer)
                        .doOnError(SetNextLiveOnErrorFallbackConsumer)
                        .onErrorResumeNext(loadRecordingSuggestions())
                        .onErrorResumeNext(loadSongSuggestions())
            }
        }
    }

    /**
     * Success handler of the ktv branch; the turn after ktv is recording.
     */
    private object SetNextRecordingConsumer : Consumer<List<LockSuggest>>{
        override fun accept(it: List<LockSuggest>) {
            SuggestStore.nextShowSuggestKind = "recording"
        }

    }

    /**
     * Success handler of the live branch; the turn after live is ktv.
     */
    private object SetNextKtvConsumer : Consumer<List<LockSuggest>>{
        override fun accept(it: List<LockSuggest>) {
            SuggestStore.nextShowSuggestKind = "ktv"
        }
    }

    /**
     * Error handler of the ktv branch; it keeps ktv as the next kind.
     */
    private object SetNextKtvOnErrorConsumer : Consumer<Throwable>{
        override fun accept(it: Throwable) {
            SuggestStore.nextShowSuggestKind = "ktv"
        }

    }

    /**
     * Runs on success of the default branch's live load and sets the turn to ktv, the same result
     * as the live branch.
     */
    private object SetNextLiveOnKtvFailConsumer : Consumer<List<LockSuggest>>{
        override fun accept(it: List<LockSuggest>) {
            SuggestStore.nextShowSuggestKind = "ktv"
        }
    }

    /**
     * Error handler of the default branch; it pins the turn to live so live is tried again.
     */
    private object SetNextLiveOnErrorFallbackConsumer : Consumer<Throwable>{
        override fun accept(it: Throwable) {
            SuggestStore.nextShowSuggestKind = "live"
        }

    }

    /**
     * Error handler of the live branch; it has the same effect as the default branch's error
     * handler.
     */
    private object SetNextLiveOnErrorConsumer : Consumer <Throwable>{
        override fun accept(it: Throwable) {
            SuggestStore.nextShowSuggestKind = "live"
        }

    }

    /**
     * A suggest counts as shown when SuggestStore holds, under its kind, the decimal string of its
     * hashCode. A null kind is filed under "error kind", and any two suggests with equal hashCodes
     * count as the same one.
     */
    override fun isShown(suggest: LockSuggest): Boolean {
        val kind = suggest.kind ?: "error kind"
        return SuggestStore.hasSignature(kind, suggest.hashCode().toString())
    }

    /**
     * Records the same kind and hashCode signature that isShown checks. loadFromCache uses these
     * signatures to skip items, and clears them per kind once a cached list is used up.
     */
    override fun saveSuggest(suggest: LockSuggest) {
        val kind = suggest.kind ?: "error kind"
        SuggestStore.addSignature(kind, suggest.hashCode().toString())
    }

    /**
     * The cache Maybe completes empty when its callable returns null, and switchIfEmpty then
     * subscribes to the network Single, so a cache hit never touches the network. An error from
     * the cache read is not replaced by a network fetch. The network branch either emits or fails,
     * so toSingle never sees an empty source.
     */
    override fun loadLiveSuggestions(): Single<List<LockSuggest>> {
        return loadFromCache("live").switchIfEmpty(fetchFromNet("live").toMaybe()).toSingle()
    }

    override fun loadKtvSuggestions(): Single<List<LockSuggest>> {
        return loadFromCache("ktv").switchIfEmpty(fetchFromNet("ktv").toMaybe()).toSingle()
    }

    override fun loadSongSuggestions(): Single<List<LockSuggest>> {
        return loadFromCache("song")
                .switchIfEmpty(fetchFromNet("song").toMaybe())
                .toSingle()
    }

    override fun loadRecordingSuggestions(): Single<List<LockSuggest>> {
        return loadFromCache("recording").switchIfEmpty(fetchFromNet("recording").toMaybe()).toSingle()
    }

    /**
     * Runs before LiveSuggestMapper, so the full response is written to disk with a fresh
     * liveCacheTime, even when it is empty. An empty cached list later reads back as a miss and
     * triggers another request.
     */
    private object SaveLiveSuggestConsumer : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LogUtils2.warn(TAG, "get suggest live from net " + it.size)
            LogUtils2.warn(TAG, "save suggest ${it.size} live to cache")
            SuggestStore.liveCacheTime = System.currentTimeMillis()
            DiskCache.getInstance().put(App.INSTANCE, KEY_LOCKER_SUGGEST_LIVE, GsonProvider.getGson().toJson(it))
        }
    }

    /**
     * Turns an empty network response into an error, which in fetchSuggests leaves the turn on
     * live and falls back to recordings. A non-empty list passes through whole, unlike songs and
     * recordings, which are trimmed.
     */
    private object LiveSuggestMapper : Function<List<LockSuggest>, Single<List<LockSuggest>>> {

        override fun apply(it: List<LockSuggest>): Single<List<LockSuggest>> {

            return if(it.size>0){
                Single.just(it)
            } else{
                Single.error(Exception("get live from net empty list"))
            }
        }
    }

    /**
     * Applies the same rule to ktv: an empty response becomes an error, so the ktv branch falls
     * back and keeps ktv as the next kind.
     */
    private object KtvSuggestMapper : Function<List<LockSuggest>, Single<List<LockSuggest>>> {

        override fun apply(it: List<LockSuggest>): Single<List<LockSuggest>> {

            return if(it.size>0){
                Single.just(it)
            } else{
                Single.error(Exception("get ktv from net empty list"))
            }
        }
    }

    /**
     * Writes the whole ktv response and stamps ktvCacheTime before KtvSuggestMapper checks for
     * emptiness.
     */
    private object SaveKtvSuggestConsumer : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LogUtils2.warn(TAG, "get suggest ktv from net " + it.size)
            LogUtils2.warn(TAG, "save suggest ${it.size} ktv to cache")
            SuggestStore.ktvCacheTime = System.currentTimeMillis()
            DiskCache.getInstance().put(App.INSTANCE, KEY_LOCKER_SUGGEST_KTV, GsonProvider.getGson().toJson(it))
        }
    }

    /**
     * Requests one kind from the API client, saves the raw response, then maps it. The first
     * argument is 1 for live and ktv, 15 for songs and 10 for recordings. Network results are not
     * filtered against shown signatures; they are only trimmed, songs to 3 and recordings to 1.
     */
    private fun fetchFromNet(kind: String): Single<List<LockSuggest>> {
        val apiClient = QuasaToApplication.getApplicationComponent().provideApiClient()
        return when (kind) {
            "live" -> {
                apiClient.getLockScreenRecommend(1, "live")
                        .doOnSuccess(SaveLiveSuggestConsumer).flatMap(LiveSuggestMapper)

            }
            "ktv" -> {
                apiClient.getLockScreenRecommend(1, "ktv")
                        .doOnSuccess(SaveKtvSuggestConsumer).flatMap(KtvSuggestMapper)

            }
            "song" -> {
                apiClient.getLockScreenRecommend(15, "song").doOnSuccess(SaveSongSuggestConsumer)
                        .flatMap(SongSuggestMapper)

            }
            "recording" -> {
                apiClient.getLockScreenRecommend(10, "recording").doOnSuccess(SaveRecordingSuggestConsumer).flatMap(RecordingSuggestMapper)
            }
            else -> Single.error<List<LockSuggest>>(Exception("kind error"))
        }

    }

    /**
     * All the work runs at subscription, inside fromCallable. The Maybe emits a list when the
     * kind's cache is fresh and has usable items, and otherwise the callable returns null, so the
     * Maybe completes empty and the caller goes to the network.
     */
    private fun loadFromCache(kind: String): Maybe<List<LockSuggest>> {
        return when (kind) {

            "live" -> {
                Maybe.fromCallable<List<LockSuggest>>(object : Callable<List<LockSuggest>> {
                    override fun call(): List<LockSuggest>? {
                        // Math.abs means a timestamp in the future, such as after a clock change,
                        // is judged by its distance too: one 5 minutes ahead still counts as
                        // fresh. With strict <, a live cache exactly 600,000 ms old is stale,
                        // while ktv would still accept it.
                        var absTime = Math.abs(System.currentTimeMillis() - SuggestStore.liveCacheTime)
                        if (absTime < SHORT_CACHE_TIME) {
                            val cachedJson = DiskCache.getInstance().get(App.INSTANCE, KEY_LOCKER_SUGGEST_LIVE)
                            val token = object : TypeToken<List<LockSuggest>>() {
                            }
                            val listData = GsonProvider.getGson().fromJson<List<LockSuggest>>(cachedJson, token.type)
                            // All unshown live items are returned, not a fixed number. If every
                            // cached item was shown the result is null and a new request follows,
                            // and live signatures are not cleared.
                            return if (!CollectionUtils.isEmpty(listData)) {
                                val listNotIsShown = listData.filter {
                                    !isShown(it)
                                }
                                if (listNotIsShown.isNotEmpty()) {
                                    LogUtils2.warn(TAG, "get suggest ${listNotIsShown.size} live from cache")
                                    listNotIsShown
                                } else null
                            } else null
                        } else {
                            return null
                        }

                    }

                })
            }

            "ktv" -> {
                Maybe.fromCallable<List<LockSuggest>>(object : Callable<List<LockSuggest>> {
                    override fun call(): List<LockSuggest>? {
                        var absTime = Math.abs(System.currentTimeMillis() - SuggestStore.ktvCacheTime)
                        if (absTime <= SHORT_CACHE_TIME) {
                            val cachedJson = DiskCache.getInstance().get(App.INSTANCE, KEY_LOCKER_SUGGEST_KTV)
                            val token = object : TypeToken<List<LockSuggest>>() {
                            }
                            val listData = GsonProvider.getGson().fromJson<List<LockSuggest>>(cachedJson, token.type)
                            // Follows the live rules, including no signature reset when every
                            // cached ktv item has been shown.
                            return if (!CollectionUtils.isEmpty(listData)) {
                                val listNotIsShown = listData.filter {
                                    !isShown(it)
                                }
                                if (listNotIsShown.isNotEmpty()) {
                                    LogUtils2.warn(TAG, "get suggest ${listNotIsShown.size} ktv from cache")
                                    listNotIsShown
                                } else null
                            } else null
                        } else {
                            return null
                        }

                    }

                })
            }

            "recording" -> {
                //1天
                Maybe.fromCallable<List<LockSuggest>>(object : Callable<List<LockSuggest>> {
                    override fun call(): List<LockSuggest>? {
                        // Recordings stay fresh for up to 86,400,000 ms, with the boundary
                        // included.
                        var absTime = Math.abs(System.currentTimeMillis() - SuggestStore.recordingCacheTime)
                        if (absTime <= LOCK_MESSAGE_CACHE) {
                            val cachedJson = DiskCache.getInstance().get(App.INSTANCE, KEY_LOCKER_SUGGEST_RECORDING)
                            val token = object : TypeToken<List<LockSuggest>>() {
                            }
                            val listData = GsonProvider.getGson().fromJson<List<LockSuggest>>(cachedJson, token.type)
                            if (!CollectionUtils.isEmpty(listData)) {
                                val listNotShown = mutableListOf<LockSuggest>()
                                var taken = 0
                                // Walks the list in order and stops after the first unshown
                                // recording. For example, [r0 shown, r1, r2] gives [r1].
                                for (suggest in listData) {
                                    if (taken < 1) {
                                        if (!isShown(suggest)) {
                                            listNotShown.add(suggest)
                                            taken++
                                        }
                                    } else {
                                        break
                                    }

                                }
                                if (listNotShown.isNotEmpty()) {
                                    LogUtils2.warn(TAG, "get suggest ${listNotShown.size} recordings from cache")
                                    return listNotShown
                                }
                                // Every cached recording has been shown: the recording signatures
                                // are reset and the list starts over at its first item. A fresh,
                                // non-empty cache therefore always yields exactly one recording
                                // and never falls through to the network.
                                SuggestStore.clearSignatures(kind)
                                return listData.subList(0, minOf(1, listData.size))
                            }

                        }
                        // Reached when the cache is stale or the parsed list is empty.
                        return null
                    }
                })
            }
            "song" -> {

                Maybe.fromCallable<List<LockSuggest>>(object : Callable<List<LockSuggest>> {
                    override fun call(): List<LockSuggest>? {
                        var absTime = Math.abs(System.currentTimeMillis() - SuggestStore.songCacheTime)
                        if (absTime <= LOCK_MESSAGE_CACHE) {
                            val cachedJson = DiskCache.getInstance().get(App.INSTANCE, KEY_LOCKER_SUGGEST_SONG)
                            val token = object : TypeToken<List<LockSuggest>>() {
                            }
                            val listData = GsonProvider.getGson().fromJson<List<LockSuggest>>(cachedJson, token.type)
                            return if (!CollectionUtils.isEmpty(listData)) {
                                val listNotShown = mutableListOf<LockSuggest>()
                                var taken = 0
                                // Collects up to 3 unshown songs in list order. For example, [s0
                                // shown, s1, s2 shown, s3, s4, s5] gives [s1, s3, s4].
                                for (suggest in listData) {
                                    if (taken < 3) {
                                        if (!isShown(suggest)) {
                                            listNotShown.add(suggest)
                                            taken++
                                        }
                                    } else {
                                        break
                                    }

                                }
                                if (listNotShown.isNotEmpty()) {
                                    LogUtils2.warn(TAG, "get suggest ${listNotShown.size} song from cache")
                                    // Top-up from the head of the list after resetting the
                                    // signatures. Example: cache of 5 with only item 4 unshown
                                    // gives [item4], then the first two entries not already taken,
                                    // item0 and item1, are added. With 3 or fewer cached songs
                                    // there is no top-up, so 1 or 2 songs can come back.
                                    if (listNotShown.size < 3 && listData.size>3) {
                                        // Wipes every song signature, so on later calls every
                                        // cached song counts as unshown again.
                                        SuggestStore.clearSignatures(kind)
                                        // contains relies on LockSuggest equality, and take keeps
                                        // list order, so the top-up always comes from the earliest
                                        // entries not yet picked.
                                        listNotShown.addAll(listData.filterNot { listNotShown.contains(it) }.take(3 - listNotShown.size))
                                    }
                                    listNotShown
                                } else {
                                    // Every cached song was shown: reset and return the first 3,
                                    // or fewer if the cache is shorter. A fresh, non-empty song
                                    // cache therefore never falls through to the network.
                                    SuggestStore.clearSignatures(kind)
                                    listData.subList(0, Math.min(3, listData.size))
                                }
                            } else null
                        } else {
                            return null
                        }

                    }

                })
            }
            else -> Maybe.error<List<LockSuggest>>(Exception("kind error"))
        }

    }

    /**
     * Runs before SongSuggestMapper, so every song in the response is cached with a fresh
     * songCacheTime while only the first 3 are returned. Calls within the next day serve the rest
     * from the cache.
     */
    private object SaveSongSuggestConsumer : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LogUtils2.warn(TAG, "save suggest  ${it.size} songs to cache")
            SuggestStore.songCacheTime = System.currentTimeMillis()
            DiskCache.getInstance().put(App.INSTANCE, KEY_LOCKER_SUGGEST_SONG, GsonProvider.getGson().toJson(it))
        }

    }

    /**
     * Caches the whole recording response and stamps recordingCacheTime, while
     * RecordingSuggestMapper returns only the first item.
     */
    private object SaveRecordingSuggestConsumer : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LogUtils2.warn(TAG, "save suggest ${it.size} recordings to cache")
            SuggestStore.recordingCacheTime = System.currentTimeMillis()
            DiskCache.getInstance().put(App.INSTANCE, KEY_LOCKER_SUGGEST_RECORDING, GsonProvider.getGson().toJson(it))
        }

    }

    private object RecordingSuggestMapper : Function<List<LockSuggest>, Single<List<LockSuggest>>> {

        /**
         * An empty response becomes an error; otherwise subList(0, 1) keeps just the first
         * recording, for example 10 received gives 1.
         */
        override fun apply(it: List<LockSuggest>): Single<List<LockSuggest>> {
            return if(it.size>0){
                val subList = it.subList(0, Math.min(1, it.size))
                LogUtils2.warn(TAG, "get suggest ${subList.size} recordings from net")

                Single.just(subList)
            } else Single.error(Exception("get recording from net empty list"))
        }
    }

    private object SongSuggestMapper : Function<List<LockSuggest>, Single<List<LockSuggest>>> {

        /**
         * Keeps at most the first 3 songs: 15 received gives 3, and 2 received gives 2. An empty
         * response is an error, which in fetchSuggests reaches the subscriber.
         */
        override fun apply(it: List<LockSuggest>): Single<List<LockSuggest>> {
            return if(it.size > 0){
                val subList = it.subList(0, Math.min(3, it.size))
                LogUtils2.warn(TAG, "get suggest ${subList.size} songs from net")

                Single.just(subList)
            } else Single.error(Exception("get song from net empty list"))
        }
    }
}
