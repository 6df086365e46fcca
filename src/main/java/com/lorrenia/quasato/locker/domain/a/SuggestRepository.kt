/*
 * Contract for fetching and saving suggestions, checking one against isShown, and loading separate
 * suggestion lists, each list delivered as an RxJava Single.
 */
package com.lorrenia.quasato.locker.domain.a

import com.lorrenia.quasato.locker.domain.model.LockSuggest
import io.reactivex.Single

interface SuggestRepository {

    fun fetchSuggests(): Single<List<LockSuggest>>

    fun saveSuggest(item: LockSuggest)

    fun isShown(suggest: LockSuggest): Boolean

    fun loadLiveSuggestions(): Single<List<LockSuggest>>

    fun loadKtvSuggestions(): Single<List<LockSuggest>>

    fun loadSongSuggestions(): Single<List<LockSuggest>>

    fun loadRecordingSuggestions(): Single<List<LockSuggest>>

}
