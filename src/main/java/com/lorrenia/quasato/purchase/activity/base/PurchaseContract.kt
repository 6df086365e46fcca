/*
 * Base contract for purchase screens. View2 extends the container view with nothing added, and
 * BasePresenter gives subclasses public plus and minus sign strings.
 */
package com.lorrenia.quasato.purchase.activity.base

import android.content.Context
import com.lorrenia.common.view.container.contract.RecyclerViewContainerContract

/**
 * 基础协议
 */
interface PurchaseContract {

    interface View2 : RecyclerViewContainerContract.View

    abstract class BasePresenter<V : View2>(context: Context) : RecyclerViewContainerContract.Presenter<V>(context) {
        val plusSign: String = "+"
        val minusSign: String = "-"
        private val timesSign: String = "x"

    }
}
