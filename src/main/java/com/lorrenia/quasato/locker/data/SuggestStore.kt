/*
 * Keeps suggestion state in a private SharedPreferences file. Cache timestamps and the next
 * suggest kind are stored through delegated properties. Sets of signatures are stored under the
 * kind string itself as the key, so a kind equal to one of the "key_..." names would overwrite
 * that property's value.
 */
package com.lorrenia.quasato.locker.data

import android.content.Context
import android.content.SharedPreferences
import android.support.v4.util.ArraySet
import com.lorrenia.framework.App
import com.lorrenia.framework.preference.PreferenceDelegate
import java.util.Collections

object SuggestStore {

    /**
     * Opened on first access, so App.INSTANCE must be ready before any property or method of this
     * object is used.
     */
    private val mSharedPreferences: SharedPreferences by lazy {
        App.INSTANCE.getSharedPreferences(
            "suggest_store",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Each property reads and writes its own key through SuggestPreference, and 0L is returned
     * until a time has been stored.
     */
    var songCacheTime: Long by SuggestPreference("key_song_cache_time", 0L)
    var recordingCacheTime: Long by SuggestPreference("key_recording_cache_time", 0L)
    var ktvCacheTime: Long by SuggestPreference("key_ktv_cache_time", 0L)
    var liveCacheTime: Long by SuggestPreference("key_live_cache_time", 0L)
    var nextShowSuggestKind: String by SuggestPreference("key_next_show_suggest_kind", "")


    fun addSignature(kind: String, signature: String) {
        // The read-modify-write runs under the object's lock so that two concurrent adds cannot
        // both read the old set and drop one signature; hasSignature and clearSignatures do not
        // take this lock.
        synchronized(this) {
            // getSignatures returns a fresh copy, so the add below changes only the copy, which is
            // then written back whole.
            val set = getSignatures(kind, ArraySet())
            set.add(signature)
            mSharedPreferences.edit().putStringSet(kind, set).apply()
        }
    }

    fun hasSignature(kind: String, signature: String): Boolean {
        val set = getSignatures(kind, ArraySet())
        return set.contains(signature)
    }

    /**
     * Returns a new mutable copy of the stored set, or of default when kind has no entry, so
     * callers never modify the instance held by SharedPreferences.
     */
    private fun getSignatures(kind: String, default: Set<String>): MutableSet<String> {
        val set = mSharedPreferences.getStringSet(kind, default)
        // The synchronized wrapper guards only the copy made on the next line; the returned set is
        // a plain mutable set.
        val synchronizedSet = Collections.synchronizedSet(set)
        return synchronizedSet.toMutableSet()
    }

    fun clearSignatures(kind: String) {
        // Writing a null set removes the key, so later reads fall back to the empty default and
        // hasSignature returns false.
        mSharedPreferences.edit().putStringSet(kind, null).apply()
    }

    /**
     * Points the generic PreferenceDelegate at this store's file by overriding preferences.
     */
    class SuggestPreference<T>(key: String, default: T) : PreferenceDelegate<T>(key, default) {
        override val preferences: SharedPreferences
            get() = mSharedPreferences
    }
}
