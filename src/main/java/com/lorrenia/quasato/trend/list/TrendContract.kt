/*
 * Defines the contract between the trend list screen and its presenter. TrendView lists the screen
 * callbacks a presenter drives. TrendPresenter binds to a TrendView through BasePresenter and also
 * supplies log parameters. Subclasses must implement refresh, item access, title, topic mode and
 * model-change notification, while the draft and recording hooks fail unless a subclass overrides
 * them.
 */
package com.lorrenia.quasato.trend.list

import android.support.v4.app.Fragment
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.trend.follow.TrendFollowPresenter

interface TrendContract {
    interface TrendView : BaseView {
        /**
         * code defaults to null and showSnack to false, so callers may pass just a message.
         */
        fun showError(msg: String, code: String? = null, showSnack: Boolean? = false)
        fun showList(list: List<Any>, hasMore: Boolean)
        fun updateTab(hasLoaded: Boolean, size: Int)
        fun getFragment(): Fragment
        fun showData(item: Any)
        fun showMessage(msg: String)
        fun showLoading()
        fun hideLoading()
        fun showEmpty()
        fun hideEmpty()
        fun onRefreshFinished()
        fun showRetry()
        fun hideRetry()
        fun scrollToTop()
    }

    abstract class TrendPresenter : BasePresenter<TrendContract.TrendView>(), LogParams {
        abstract fun refresh()
        abstract fun getItems(): List<Any>
        abstract fun getTitle(): String
        abstract fun setTopicMode(enable: Boolean)
        /**
         * Overrides inherit the default visible = true and cannot redeclare it, so a call with no
         * argument always passes true.
         */
        abstract fun notifyModelChanged(visible: Boolean = true)

        /**
         * These four hooks throw UnsupportedOperationException naming TrendFollowPresenter unless
         * a subclass overrides them, so calling them on any other presenter fails at runtime.
         */
        open fun bindDraftJob(draftId: Long, oldJobId: Int){
            throw UnsupportedOperationException("only ${TrendFollowPresenter::class.java.simpleName} can call this method")
        }
        open fun unbindDraftJob(draftId: Long, oldJobId: Int){
            throw UnsupportedOperationException("only ${TrendFollowPresenter::class.java.simpleName} can call this method")
        }
        open fun addRecording(recordingDbId: Long){
            throw UnsupportedOperationException("only ${TrendFollowPresenter::class.java.simpleName} can call this method")
        }
        open fun removeRecording(recordingDbId: Long){
            throw UnsupportedOperationException("only ${TrendFollowPresenter::class.java.simpleName} can call this method")
        }
    }
}
