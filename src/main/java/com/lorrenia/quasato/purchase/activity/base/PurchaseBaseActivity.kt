/*
 * Base screen for purchase pages. It supplies a shared title layout around the recycler container,
 * makes its toolbar the action bar with a navigation button that finishes the activity, and opens
 * a help page from the help icon. Subclasses must call super.initView() to get this wiring.
 */
package com.lorrenia.quasato.purchase.activity.base

import android.support.v7.widget.Toolbar
import android.widget.ImageView
import com.lorrenia.common.view.container.activity.RecyclerViewContainerActivity
import com.lorrenia.framework.url.UrlBuilder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.purchase.R

/**
 * 支付页面基类
 */

abstract class PurchaseBaseActivity<P : PurchaseContract.BasePresenter<V>, V : PurchaseContract.View2> : RecyclerViewContainerActivity<P, V>() {

    override fun getLayoutResId(): Int {
        return R.layout.purchase_title_layout
    }

    override fun initView() {
        super.initView()
        setSupportActionBar(findViewById(R.id.recyclerViewContainerBar))
        findViewById<Toolbar>(R.id.recyclerViewContainerBar).setNavigationOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.recyclerViewContainerHelp).setOnClickListener {
            val title = ResourceUtils.getString(R.string.purchase_button_diamonds)
            // The diamonds button string is added to the help address as a "title" query pair
            // before the address is routed.
            UrlRouter.openUrl(this, UrlBuilder.buildUrlFromPairs("https://m.app.example/contest/withdraw/help", "title", title))
        }
    }
}
