/*
 * Google Play recharge screen. It reads optional module, work_id and activity_id extras, lists
 * products through GoogleProductAdapter and passes each tapped product to the presenter. An
 * ExpandInfo is added only when at least one extra is present. During setup it shows the balance
 * from GoldManager; it also shows the banners the presenter supplies and auto-scrolls them until
 * onPause, and it forwards activity results to the presenter. The pay channel it reports is always
 * "google".
 */
package com.lorrenia.quasato.purchase.activity.google

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.activity.base.PurchaseBaseActivity
import com.lorrenia.quasato.purchase.pay.base.PaymentProcessor
import com.lorrenia.quasato.purchase.wallet.GoldManager

/**
 * Google支付界面
 */
class GooglePruchaseAct : PurchaseBaseActivity<GoogleRechargeContract.RechargePresenter<GoogleRechargeContract.RechargeView>, GoogleRechargeContract.RechargeView>(),
        GoogleRechargeContract.RechargeView {

    companion object {
        const val GOOGLE = "google"
    }

    // 购买扩展参数
    private var module: String? = null
    /**
     * Null when the launching intent has no such extra.
     */
    private var workId: String? = null
    private var activityId: String? = null

    /**
     * The extras are read inside this layout hook, so they are stored before any product row can
     * be tapped. A missing extra stays null.
     */
    override fun getContentLayoutResId(): Int {
        val purchaseExpandInfo = intent
        module = purchaseExpandInfo.getStringExtra("module")
        workId = purchaseExpandInfo.getStringExtra("work_id")
        activityId = purchaseExpandInfo.getStringExtra("activity_id")
        return R.layout.purchase_google_recharge_layout
    }

    override fun createPresenter(): GoogleRechargeContract.RechargePresenter<GoogleRechargeContract.RechargeView> {
        // The presenter is built with this activity, which is both its context and its view.
        return GoogleRechargePresenter(this)
    }

    /**
     * Pull-to-refresh is turned off for this screen.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * 注册商品列表组件
     */
    override fun registerComponents() {
        getAdapter().addComponent(GoogleProductAdapter { _, model ->
            if (module == null && workId == null && activityId == null) {
                presenter().onProductItemClick(model)
            } else {
                presenter().onProductItemClick(model, PaymentProcessor.ExpandInfo(module, workId, activityId))
            }

        })
    }

    override fun initView() {
        super.initView()
        // 显示余额
        showGold(GoldManager.gold)

        // 刷新订单
        findViewById<ImageView>(R.id.refresh_order).setOnClickListener {
            ToastUtils.showShort(resources.getString(R.string.purchase_recharge_refresh_suc_toast))
            presenter().onDestroy()
        }
    }

    /**
     * 显示余额
     * @param gold Long
     */
    override fun showGold(gold: Long) {
        // The view is looked up on each call, and the balance is shown as a plain number, so 1500
        // gold appears as 1500.
        val balance: TextView = findViewById(R.id.google_balance)
        balance.text = "$gold"
    }

    override fun onPause() {
        super.onPause()
        // This stops the auto-scroll that showBanners starts.
        findViewById<BannerView>(R.id.googlePurchaseBanner).stopAutoScroll()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on without filtering, and the presenter decides which request
        // codes it handles.
        presenter().onActivityResult(requestCode, resultCode, data)
    }

    override fun showBanners(list: List<BannerBean>) {
        findViewById<BannerView>(R.id.googlePurchaseBanner).banner = list
        // A clicked banner opens its url through UrlRouter, while selection changes are ignored.
        findViewById<BannerView>(R.id.googlePurchaseBanner).listener = (object : BannerView.BannerListener {
            override fun onBannerClicked(model: BannerBean) {
                UrlRouter.openUrl(this@GooglePruchaseAct, model.url)
            }

            override fun onBannerSelected(model: BannerBean) {
            }
        })
        // Scrolling starts only after the list and the listener are set, so the first banner shown
        // can already be clicked.
        findViewById<BannerView>(R.id.googlePurchaseBanner).startAutoScroll()
    }

    override fun getPayChannel(): String {
        return GOOGLE
    }

}
