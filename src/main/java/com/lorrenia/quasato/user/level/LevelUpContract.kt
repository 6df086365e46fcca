/*
 * Declares the contract for the level screen: the view toggles the no-content state, refresh state
 * and a decoration and renders a level model, while the presenter loads level info into that view.
 */
package com.lorrenia.quasato.user.level

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

interface LevelUpContract {

    interface View : BaseView {

        fun setNoContentVisible(showNoContent: Boolean)

        fun showUserLevel(model: UserLevelModel)

        fun showDecoration(decorationId: Int)

        fun setRefreshing(showRefresh: Boolean)

        fun hideDecoration()
    }

    /**
     * Presenter side, bound to View.
     */
    abstract class Presenter : BasePresenter<View>() {

        abstract fun loadLevelInfo()
    }
}
