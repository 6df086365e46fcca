/*
 * Keeps a per-user list of recent searches in memory, backed by a private SharedPreferences file
 * named search_history_<userId> that holds one JSON string per entry under the entry's own key.
 * Each public method first asks UserManager2 whether the cached user id is still current and, if
 * not, reloads the list from that user's file, using "default_user" when no id is set. The list is
 * kept in SearchHistory's natural sort order, and after each add any entry past the 30th is
 * dropped. All public methods are synchronized on the manager.
 */
package com.lorrenia.quasato.general.latency;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.GsonProvider;
import com.lorrenia.quasato.general.bean.SearchHistory;
import com.lorrenia.quasato.user.UserManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 搜索记录管理
 */
public final class SearchHistoryManager {

    private String userId;
    private PrefsStore prefsStore;
    private List<SearchHistory> history;
    private final int maxHistorySize = 30;
    private String prefsPrefix = "search_history";

    /**
     * 读取当前用户搜索记录
     */
    private synchronized void reloadForCurrentUser() {
        userId = UserManager2.INSTANCE.getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "default_user";
        }
        // A separate PrefsStore per user keeps one user's entries out of another user's file.
        prefsStore = new PrefsStore(App.INSTANCE, prefsPrefix + "_" + userId);
        loadHistory();
    }

    private void loadHistory() {
        this.history = new ArrayList<>();

        Map<String, ?> allEntries = prefsStore.getAllEntries();
        for (Map.Entry<String, ?> stringEntry : allEntries.entrySet()) {
            Object value = stringEntry.getValue();
            // Non-string values and entries that fail to parse are skipped, so a corrupt entry
            // drops out of the list but stays in the file.
            if (value instanceof String) {
                try {
                    SearchHistory history = GsonProvider.get().fromJson((String) value, SearchHistory.class);
                    this.history.add(history);
                } catch (Exception e) {
                }
            }
        }
        Collections.sort(this.history);
    }

    public synchronized List<SearchHistory> getHistory() {
        if (!UserManager2.INSTANCE.isCurrentUser(userId)) {
            reloadForCurrentUser();
        }
        // Returns a copy, so callers cannot change the cached list.
        return new ArrayList<>(history);
    }

    public synchronized void addHistory(SearchHistory history) {
        if (!UserManager2.INSTANCE.isCurrentUser(userId)) {
            reloadForCurrentUser();
        }
        if (this.history == null || history == null) {
            return;
        }
        String sharedPrefKey = history.getSharedPreferenceKey();
        if (sharedPrefKey == null) {
            return;
        }
        // indexOf relies on SearchHistory.equals. A match only takes the new time, and the list is
        // re-sorted below because the new time can change the entry's place.
        int index = this.history.indexOf(history);
        if (index != -1) {
            SearchHistory his = this.history.get(index);
            his.time = history.time;
        } else {
            this.history.add(history);
        }
        // Stores the passed object under its key even when an existing entry was the one updated
        // in memory.
        prefsStore.putJson(sharedPrefKey, GsonProvider.get().toJson(history));
        Collections.sort(this.history);
        // An add grows the list by at most one, so removing the element at index 30 takes a list
        // of 31 back to 30; that element is the last in sorted order.
        if (this.history.size() > this.maxHistorySize) {
            removeHistoryAt(this.maxHistorySize);
        }
    }

    private void removeHistoryAt(final int index) {
        if (!UserManager2.INSTANCE.isCurrentUser(userId)) {
            reloadForCurrentUser();
        }
        // Out-of-range indexes are ignored. The stored key is removed before the list entry.
        if (index > -1 && index < this.history.size()) {
            SearchHistory history = this.history.get(index);
            if (history != null) {
                String sharedPrefKey = history.getSharedPreferenceKey();
                if (sharedPrefKey != null) {
                    prefsStore.removeKey(sharedPrefKey);
                }
            }
            this.history.remove(index);
        }
    }

    /** Takes an entry equal to this one out of the history, if there is one. */
    public synchronized void deleteHistory(SearchHistory history) {
        if (!UserManager2.INSTANCE.isCurrentUser(userId)) {
            reloadForCurrentUser();
        }
        if (this.history == null || history == null) {
            return;
        }
        int index = this.history.indexOf(history);
        if (index != -1) {
            removeHistoryAt(index);
        }
    }

    public synchronized void clearHistory() {
        if (!UserManager2.INSTANCE.isCurrentUser(userId)) {
            reloadForCurrentUser();
        }
        // Empties both the in-memory list and the current user's whole preferences file.
        this.history.clear();
        prefsStore.clearAll();
    }

    private static class PrefsStore {
        private SharedPreferences prefs;

        PrefsStore(Context app, String prefsName) {
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = app.getSharedPreferences(prefsName, 0);
        }

        public Map<String, ?> getAllEntries() {
            return prefs.getAll();
        }

        public void putJson(String key, String value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        }

        public void removeKey(String key) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }

        public void clearAll() {
            prefs.edit().clear().apply();
        }
    }
}
