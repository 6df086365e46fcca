/*
 * Pairs the select presenter's page hooks with the view callback that receives the list, or null
 * on failure.
 */
package com.lorrenia.quasato.general.language

import com.lorrenia.framework.base.PageLoadListener

class LanguageContract {
    interface LanguagePresenterApi : PageLoadListener

    interface LanguageView {
        fun onLanguagesLoaded(languages: List<LanguageItem>?)
    }
}
