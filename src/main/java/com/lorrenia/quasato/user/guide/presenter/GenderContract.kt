/*
 * Ties the gender view, which receives upload results, to a presenter that saves a gender code and
 * reports GenderView as its view class.
 */
package com.lorrenia.quasato.user.guide.presenter

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

abstract class GenderContract {
    interface GenderView : BaseView {
        fun onUploadFinish(success: Boolean)
    }

    abstract class GenderPresenter : BasePresenter<GenderView>() {

        abstract fun saveGender(gender: Int)

        override fun getViewClass(): Class<GenderView> {
            return GenderView::class.java
        }
    }
}
