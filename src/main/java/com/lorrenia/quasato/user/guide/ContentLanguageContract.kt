/*
 * Pairs a content-language view, which receives a list of languages tagged with where it came
 * from, with a presenter base that takes the user's choice.
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

abstract class ContentLanguageContract {

    interface ContentLanguageView : BaseView {

        fun showLanguages(languages: List<Any>, from: String)
    }

    abstract class ContentLanguagePresenter : BasePresenter<ContentLanguageView>() {

        abstract fun selectLanguage(lang: String)

        override fun getViewClass(): Class<ContentLanguageView>? {
            return ContentLanguageView::class.java
        }
    }
}
