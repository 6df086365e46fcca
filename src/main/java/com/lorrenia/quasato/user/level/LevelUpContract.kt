package com.lorrenia.quasato.user.level

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Contract between the level screen and its presenter.
 */
interface LevelUpContract {

    interface View2 : BaseView {

        /**
         * Called with false once level info arrives and with true on API or network errors.
         */
        fun setLoading(isLoading: Boolean)

        fun showUserLevel(model: UserLevelModel)

        fun showDecoration(decorationId: Int)

        fun setError(isError: Boolean)

        fun hideDecoration()
    }

    /**
     * Presenter side, bound to View2.
     */
    abstract class Presenter : BasePresenter<View2>() {

        abstract fun loadLevelInfo()
    }
}
