/*
 * Maps the adult item's first button to callback.onConfirm and its second button to
 * callback.onCancel. The other constructor values are only stored.
 */
package com.lorrenia.quasato.trend.action

import android.support.v4.app.FragmentManager
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.trend.adapter4.AdultItemBinder

class TrendDialogPresenter(private val pageName: String?, private val sourceName: String?, private val FollowTag: String, private val httpClient: ApiClient?,
                           private val fragmentManager: FragmentManager?, private val callback: TrendDialogPresenter.Callback) : AdultItemBinder.AdultItemListener {

    override fun onFirstClick() {
       callback.onConfirm()
    }

    override fun onSecondClick() {
       callback.onCancel()
    }

    /**
     * Implemented by the owner to learn which of the two buttons was pressed.
     */
    interface Callback{
        fun onConfirm()
        fun onCancel()
    }
}
