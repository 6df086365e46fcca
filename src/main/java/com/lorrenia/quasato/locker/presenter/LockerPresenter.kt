/*
 * Drives the locker screen. On start it loads the wallpaper, listens for player events and builds
 * the list of models for the view. startType picks the list: typePlay shows a play control for the
 * current media followed by messages, and typeRecommend shows messages followed by suggestions. A
 * failing source becomes a PlaceholderItem, which is dropped from the list, so the other source
 * still loads. mModels is the shared list given whole to showModels after each item;
 * bindPlayingModel later updates the play-control entry in place and notifies only that row.
 */
package com.lorrenia.quasato.locker.presenter

import android.util.Log
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.LockerContract
import com.lorrenia.quasato.locker.LockerType
import com.lorrenia.quasato.locker.component.PlayControlComponent
import com.lorrenia.quasato.locker.component.SongAdapter
import com.lorrenia.quasato.locker.component.SongWithHeadAdapter
import com.lorrenia.quasato.locker.component.SuggestAdapter
import com.lorrenia.quasato.locker.data.LockSuggestRepository
import com.lorrenia.quasato.locker.data.LockerMessageRepositoryImpl
import com.lorrenia.quasato.locker.data.WallpaperRepository
import com.lorrenia.quasato.locker.domain.a.MessageRepository
import com.lorrenia.quasato.locker.domain.a.SuggestRepository
import com.lorrenia.quasato.player.PlayListEntry
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.player.PlayerPlaceholder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LockerPresenter(private val startType: Int) : LockerContract.Presenter() {

    private var wallpaperRepository = WallpaperRepository()
    private val mLockerSuggestRepository: SuggestRepository by lazy { LockSuggestRepository() }
    private val mLockerMessageRepository: MessageRepository by lazy { LockerMessageRepositoryImpl() }
    /**
     * Cleared at each loadSuggestions call and appended to once per real item emitted by the
     * sources.
     */
    private val mModels: ArrayList<Any> by lazy { ArrayList<Any>() }

    /**
     * Marker emitted in place of a failed source's data; subscribers skip adding it but still
     * refresh the view.
     */
    private class PlaceholderItem

    override fun getViewClass(): Class<*> {
        return LockerContract.View::class.java
    }

    /**
     * Each step registers its subscription with addDisposable so it can be released together with
     * the others.
     */
    override fun start() {
        LogUtils2.info(TAG, "start load")
        subscribeWallpaper()
        subscribePlayEvents()
        loadSuggestions()
    }


    private fun subscribeWallpaper() {
        val disposable = wallpaperRepository.loadWallpaper()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.showWallpaper(it)
                }, {
                    LogUtils2.error("load wallpaper error")
                })
        addDisposable(disposable)
    }

    private fun loadSuggestions() {
        // Clearing first makes a repeated call rebuild the list instead of appending duplicates.
        mModels.clear()
        if (startType == LockerType.typePlay) {
            // concat subscribes to the message source only after the current-model source
            // completes, so the play control, when present, is the first entry.
            addDisposable(Observable.concat(createCurrentModelSource(), createMessageSource())
                    .subscribe({
                        // With no current media, the placeholder still calls showModels, so the
                        // view first receives an empty list and then sees messages arrive.
                        if (it !is PlaceholderItem) {
                            mModels.add(it)
                        }
                        // The same list instance is passed each time, growing by one item per
                        // emission.
                        view?.showModels(mModels)
                    }, {
                        Log.e(TAG, "load play and message error", it)
                    }))
        } else if (startType == LockerType.typeRecommend) {
            addDisposable(Observable.concat(createMessageSource(), createSuggestSource())
                    .subscribe({
                        if (it !is PlaceholderItem) {
                            mModels.add(it)
                        }
                        view?.showModels(mModels)
                    }, {
                        Log.e(TAG, "load message and suggest error", it)
                    }))
        } else {
            // Any other startType leaves mModels empty and shows nothing.
            Log.e(TAG, "error type")
        }
    }

    private fun subscribePlayEvents() {

        val mPlayStopDisposable = EventBus.getInstance().observe(PlayerPlaceholder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Stop events are observed but not handled
                }

        // Each PlayListEntry posted on the EventBus refreshes the play control on the main thread.
        val mPlayUpdateDisposable = EventBus.getInstance().observe(PlayListEntry::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    bindPlayingModel()
                }
        addDisposable(mPlayStopDisposable)
        addDisposable(mPlayUpdateDisposable)
    }

    private fun bindPlayingModel() {
        val pc = PlayerController.getInstance()
        // Does nothing until the player is prepared; afterwards it copies the current media into
        // the existing model rather than adding a new one.
        if (pc.isPrepared) {
            // findPlayingIndex returns 0 when no play control exists; the type check below then
            // skips whatever sits at 0, and getOrNull yields null on an empty list.
            val index = findPlayingIndex()
            mModels.getOrNull(index)?.also {
                val mediaSrc = com.lorrenia.quasato.player.MediaQueue.getCurrentMedia()
                if (mediaSrc != null && it is PlayControlComponent.PlayControlModel) {
                    it.coverUrl = mediaSrc.getCoverImage()
                    it.singerName = mediaSrc.stageName
                    it.songName = mediaSrc.songTitle
                    it.playing = pc.isPlaying
                    it.hasNext = com.lorrenia.quasato.player.MediaQueue.hasNext()
                    view?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Linear scan for the first PlayControlModel; lists built for typeRecommend contain none, so 0
     * is returned.
     */
    private fun findPlayingIndex(): Int {
        for ((index, value) in mModels.withIndex()) {
            if (value is PlayControlComponent.PlayControlModel) {
                return index
            }
        }
        return 0
    }

    private fun createCurrentModelSource(): Observable<Any> {
        // Has no subscribeOn, so it runs synchronously on the thread that calls loadSuggestions;
        // it emits one model and completes, or errors when nothing is queued.
        return Observable.create<Any> {
            val mediaSrc = com.lorrenia.quasato.player.MediaQueue.getCurrentMedia()
            if (mediaSrc != null) {
                val model = PlayControlComponent.PlayControlModel()
                model.coverUrl = mediaSrc.getCoverImage()
                model.singerName = mediaSrc.stageName
                model.songName = mediaSrc.songTitle
                model.playing = PlayerController.getInstance().isPlaying
                model.hasNext = com.lorrenia.quasato.player.MediaQueue.hasNext()
                it.onNext(model)
                it.onComplete()
            } else {
                it.onError(Exception("no media src"))
            }
        }.onErrorReturn { PlaceholderItem() }
    }

    private fun createMessageSource(): Observable<Any> {
        // Each message is re-emitted typed as Any so it can be concatenated with the other
        // sources.
        return mLockerMessageRepository.fetchMessages()
                .flatMap { Observable.just<Any>(it) }
                .onErrorReturn { PlaceholderItem() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun createSuggestSource(): Observable<Any> {
        return mLockerSuggestRepository.fetchSuggests().toObservable()
                .flatMap {
                    val newList = ArrayList<Any>()
                    for ((index, value) in it.withIndex()) {
                        mLockerSuggestRepository.saveSuggest(value)
                        when (value.kind) {
                            "song" -> {
                                // Only position 0 of the fetched list gets the header, and only if
                                // it is a song; for example, [recording, song, song] yields a
                                // recording model and two plain song models with no song header.
                                if (index == 0) {
                                    newList.add((SongWithHeadAdapter.Model(ResourceUtils.getString(R.string.locker_songs_item_head), value)))
                                } else {
                                    newList.add(SongAdapter.Model(value))
                                }
                            }
                            "recording" -> {
                                // Every recording carries its own header model.
                                newList.add(SuggestAdapter.Model(ResourceUtils.getString(R.string.locker_recording_item_head), value))
                            }
                        }
                    }
                    Observable.just(newList)
                }
                .flatMap { list -> Observable.fromIterable(list) }
                .onErrorReturn { PlaceholderItem() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        private val TAG = LockerPresenter::class.java.simpleName
    }
}
