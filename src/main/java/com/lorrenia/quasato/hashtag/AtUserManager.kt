/*
 * Keeps the five most recent users picked for an @-mention, newest first, in memory and as JSON in
 * UserPrefs. The list loads lazily on the first read or save, or ahead of time when preload runs
 * it on an io thread. recordAtUser stamps a new model with the current time and passes it to
 * saveAtUser. saveAtUser moves or inserts it at the front, trims the list to five and writes it
 * back. Reads, saves and loads lock on the object, so they don't interleave.
 */
package com.lorrenia.quasato.hashtag

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.quasato.user.UserPrefs
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object AtUserManager {

    /**
     * Null means not loaded yet; after any load it holds a list, which may be empty.
     */
    private var cache: MutableList<AtUserModel>? = null

    /**
     * Loads from storage on first read. After loading the list is never null, even when nothing is
     * stored. A read returns a copy, so later saves don't change a list already handed out.
     */
    val cacheList: List<AtUserModel>?
        @Synchronized get() {
            if (cache == null) {
                loadFromStorage()
            }
            return cache?.toList()
        }

    @Synchronized
    private fun loadFromStorage() {
        // Set before parsing, so missing or unreadable JSON still leaves an empty list and later
        // reads don't retry the load.
        cache = mutableListOf()

        val json = UserPrefs.latestAtUserList
        if (json.isNotEmpty()) {
            try {
                val list = GsonProvider.defaultGson().fromJson<MutableList<AtUserModel>>(json, AtUserListType().type)
                // Sorted newest first to match the order saveAtUser keeps.
                list.sortWith(AtUserComparator)
                cache?.addAll(list)
            } catch (ignore: Exception) {
            }
        }
    }

    fun preload() {
        Completable.fromAction(InvokeAction(::loadFromStorage))
                .subscribeOn(Schedulers.io())
                .subscribe(PreloadComplete, IgnoreErrorConsumer)
    }

    @JvmStatic
    fun recordAtUser(userName: String?, avatar: String?, userId: String?) {
        val atUserModel = AtUserModel()
        atUserModel.userName = userName
        atUserModel.atTimeInMillis = System.currentTimeMillis()
        atUserModel.userId = userId
        atUserModel.avatar = avatar
        saveAtUser(atUserModel)
    }

    @Synchronized
    fun saveAtUser(atUserModel: AtUserModel) {
        if (cache == null) {
            loadFromStorage()
        }

        val existUserModel = findExisting(atUserModel)
        if (existUserModel == null) {
            cache?.add(0, atUserModel)
        } else {
            // A repeat mention keeps the stored name and avatar and only takes the new time before
            // moving to the front.
            existUserModel.atTimeInMillis = atUserModel.atTimeInMillis
            cache?.remove(existUserModel)
            cache?.add(0, existUserModel)
        }

        val size = cache?.size ?: 0
        // Six entries after an insert become the first five, dropping the oldest one at the end.
        if (size > 5) {
            cache = cache?.subList(0, 5)
        }


        val json = GsonProvider.defaultGson().toJson(cache)
        UserPrefs.setLatestAtUserList(json)
    }

    private fun findExisting(atUserModel: AtUserModel): AtUserModel? {
        var result: AtUserModel? = null

        cache?.run {
            for (i in this) {

                // Users match only by a non-null userId, so a model without one is always added as
                // a new entry.
                if (i.userId != null
                        && atUserModel.userId != null
                        && i.userId == atUserModel.userId) {

                    result = i
                    break
                }
            }
        }

        return result;
    }

    private class AtUserListType : TypeToken<MutableList<AtUserModel>>()

    object AtUserComparator : Comparator<AtUserModel> {
        override fun compare(o1: AtUserModel, o2: AtUserModel): Int {
            return o2.atTimeInMillis.compareTo(o1.atTimeInMillis)
        }
    }

    object PreloadComplete : Action {
        override fun run() {
        }
    }

    /**
     * Providing an error consumer keeps a failed preload from reaching RxJava's global error
     * handler.
     */
    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignore(t)
        }

        private fun ignore(throwable: Throwable) {

        }
    }

}
