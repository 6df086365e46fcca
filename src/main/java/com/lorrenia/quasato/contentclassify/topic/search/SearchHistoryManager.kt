/*
 * Keeps each user's recent topic searches in SharedPreferences, with the search name as the key
 * and its time as a Long value. Every public call first checks whether the cached userId still
 * matches the current user. If it does not, the call reopens the file named prefsName_userId and
 * reloads the in-memory list, so the history follows login changes. addHistory updates or appends
 * an entry, writes it, sorts the list, then trims it to maxSize. The public methods are
 * synchronized on the object, and removeAt runs only inside them.
 */
package com.lorrenia.quasato.contentclassify.topic.search

import android.content.Context
import android.text.TextUtils
import com.lorrenia.framework.App
import com.lorrenia.quasato.general.bean.SearchHistory
import com.lorrenia.quasato.user.UserManager2

/**
 * 历史搜索的管理工具类
 */
object TopicHistoryStore {
    private var prefs: PrefsStore? = null
    /**
     * In-memory copy of the current user's file, kept sorted by SearchHistory's natural order.
     */
    private var historyList: MutableList<SearchHistory>? = null
    private var userId: String? = null

    private var defaultLimit = 5

    private const val SEARCH_HISTORY_NAME = "search_history"
    private var defaultPrefsName = "${SEARCH_HISTORY_NAME}_topic"
    private var defaultUser = "default_user"

    /**
     * Cap on kept entries, 5 by default.
     */
    private var maxSize = defaultLimit
        private set

    private var prefsName = defaultPrefsName

    @Synchronized
    private fun openPrefs() {
        userId = UserManager2.getCurrentUserId()
        // An empty or null user id falls back to default_user, so all signed-out sessions share
        // one history file.
        if (TextUtils.isEmpty(userId)) {
            userId = defaultUser
        }
        // For example, a signed-out user gets the file "search_history_topic_default_user".
        prefs = PrefsStore(App.INSTANCE, "${prefsName}_${userId}")
        loadHistory()
    }

    private fun loadHistory() {
        historyList = mutableListOf()
        val all = prefs!!.all
        all.forEach {
            // Every stored value is cast to Long, so a non-Long value in this file throws
            // ClassCastException here.
            historyList!!.add(SearchHistory(it.key, it.value as Long))
        }

        historyList!!.sort()
    }


    /**
     * 获取所有保存的历史记录
     */
    @Synchronized
    fun getHistory(): List<SearchHistory> {
        if (UserManager2.isCurrentUser(userId).not()) {
            openPrefs()
        }
        // Returns a copy, so callers cannot change the cached list.
        return ArrayList(historyList!!)
    }

    @Synchronized
    fun addHistory(item: SearchHistory) {
        if (UserManager2.isCurrentUser(userId).not()) {
            openPrefs()
        }
        historyList?.let {
            // indexOf relies on SearchHistory.equals. A match only gets its time updated, so the
            // list gains no duplicate row.
            val index = it.indexOf(item)
            if (index != -1) {
                it[index].time = item.time
            } else {
                it.add(item)
            }
            // Writing an existing key overwrites its stored time.
            prefs!!.putTime(item.name, item.time)
            it.sort()
            // For example, with 5 entries a sixth one makes the size 6, which is over 5, so
            // removeAt(5) drops the entry sorted last from the list and from the file.
            if (it.size > maxSize) {
                removeAt(maxSize)
            }
        }
    }

    private fun removeAt(index: Int) {
        if (UserManager2.isCurrentUser(userId).not()) {
            openPrefs()
        }
        // An index outside the list does nothing.
        if (index > -1 && index < historyList!!.size) {
            val removed = historyList!![index]
            prefs!!.remove(removed.name)
            historyList!!.removeAt(index)
        }
    }

    /**
     * Wraps one SharedPreferences file. Each write is committed with apply, which does not wait
     * for the disk.
     */
    private class PrefsStore(
        context: Context,
        name: String
    ) {
        private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

        val all: Map<String, *>
            get() = prefs.all

        fun putTime(key: String, value: Long?) {
            val editor = prefs.edit()
            // A null value throws here, before anything is written.
            editor.putLong(key, value!!)
            editor.apply()
        }

        fun remove(key: String) {
            val editor = prefs.edit()
            editor.remove(key)
            editor.apply()
        }

    }
}
