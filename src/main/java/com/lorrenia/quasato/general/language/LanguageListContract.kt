/*
 * Contract between LanguageListPresenter and its callback; onLanguagesLoaded receives the list, or
 * null when loading fails.
 */
package com.lorrenia.quasato.general.language

import com.lorrenia.framework.base.PageLoadListener

interface LanguageListContract {
    interface LanguageListPresenterApi : PageLoadListener

    interface LanguageListCallback {
        fun onLanguagesLoaded(languages: List<LanguageItem>?)
    }
}
