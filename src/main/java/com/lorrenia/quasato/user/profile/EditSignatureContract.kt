package com.lorrenia.quasato.user.profile

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The bio editor (EditMainBodyActivity) and its presenter.
 */
interface EditSignatureContract {

    interface View : BaseView

    abstract class Presenter : BasePresenter<View>()
}
