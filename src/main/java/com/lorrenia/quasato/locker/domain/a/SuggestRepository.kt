package com.lorrenia.quasato.locker.domain.a

import com.lorrenia.quasato.locker.domain.model.LockSuggest
import io.reactivex.v

interface SuggestRepository {

    fun fetchSuggests(): v<List<LockSuggest>>

    /**
     * Suggests count as equal when actionUrl and icon match, per LockSuggest.equals.
     */
    fun saveSuggest(item: LockSuggest)

}
