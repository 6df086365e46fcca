/*
 * Pairs the location screen's view and presenter. The presenter takes keyword searches, nearby
 * loads and row clicks, and answers through the view's display, error and finish methods. A null
 * from getSelectedLocation means the result carries no location.
 */
package com.lorrenia.quasato.publish.edit.location

import android.content.Context
import com.lorrenia.common.location.LocationModel
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

class UpdateRecordLocationContract {
    interface View : BaseView {
        fun showLocations(models: List<Any>)
        fun refreshList()
        fun setLoading(isLoading: Boolean)
        fun showSearchError()
        fun showLoadError()
        fun showSettingsPrompt()
        fun hideNoContent()
        fun finishWithResult()
        val context: Context
    }

    abstract class Presenter : BasePresenter<View>(), UpdateRecordLocationAdapter.OnItemClickListener {
        abstract fun searchLocations(keyword: String)
        abstract fun loadLocations()
        abstract fun getSelectedLocation(): LocationModel?
    }
}
