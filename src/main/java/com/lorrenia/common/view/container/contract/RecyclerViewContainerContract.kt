package com.lorrenia.common.view.container.contract

import android.content.Context
import com.lorrenia.common.R
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * A screen that is one list of lego models (see
 * [com.lorrenia.common.view.container.activity.RecyclerViewContainerActivity]): its presenter loads
 * the models and hands them to the view.
 */
interface RecyclerViewContainerContract {

    interface View : BaseView {
        fun showLoading()

        fun hideLoading()

        fun showMessage(message: String?)

        /** Replaces the list's models. */
        fun showModels(models: List<Any>)

        /** The payment channel a pay screen stands for; empty for other screens. */
        fun getPayChannel(): String = ""
    }

    abstract class Presenter<V : View>(protected val context: Context) : BasePresenter<V>() {

        /** The attached view, null once it is gone. */
        protected val mView: V?
            get() = if (isViewAttached) view else null

        /** Loads the list; called when the screen is set up and on pull to refresh. */
        abstract fun loadInitialData()

        fun showProducts(models: List<Any>) {
            mView?.hideLoading()
            mView?.showModels(models)
        }

        /** A failed load: the message is shown to the user. */
        open fun handleError(code: Int, message: String?) {
            mView?.hideLoading()
            mView?.showMessage(message)
        }

        /** What follows an error message in a toast. */
        fun getErrorSuffix(): String = context.getString(R.string.common_error_suffix)

        /** What follows a failure message in a toast. */
        fun getFailSuffix(): String = context.getString(R.string.common_fail_suffix)
    }
}
