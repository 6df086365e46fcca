/*
 * An abstract payment screen that acts as the view in PayContract: the presenter it creates drives
 * it through showRechargeInfo, showLoading and showMessage. showRechargeInfo first gives the data
 * to the subclass through bindInfo, then adds one clickable row per product to the
 * pay_btn_container layout, and a click sends that product's sku to the presenter's buyProduct.
 * showMessage turns each PayContract message code into a two-button dialog whose buttons call back
 * into the presenter or finish the activity. The most recent dialog is kept in one field, which
 * both blocks a second dialog while it is showing and lets onDestroy dismiss it.
 */
package com.lorrenia.quasato.pay

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RechargeInfo
import com.lorrenia.quasato.general.dialog.AlertDialogs

abstract class PayBaseActivity : PresenterActivity<PayContract.PayPresenter, PayContract.PayView>(), PayContract.PayView {
    /**
     * Built on first access through progressBarUtil, so the activity is only handed to STProgress
     * once a loading state is first changed.
     */
    private val progressBarUtilLazy by lazy { STProgress(this) }
    /**
     * Looks the view up by id on every access, so a subclass layout must contain pay_btn_container
     * before showRechargeInfo runs.
     */
    private val payButtonContainer: LinearLayout
        get() {
            return this.findViewById(R.id.pay_btn_container)
        }
    /**
     * The dialog most recently created by showDialog; it stays set after it is dismissed.
     */
    private var dialog: Dialog? = null

    /**
     * Called at the start of showRechargeInfo, before any product rows are added.
     */
    protected abstract fun bindInfo(rechargeInfo: RechargeInfo)

    override fun createPresenter(): PayContract.PayPresenter {
        return GooglePayPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The object from presenter() gets the first chance; only results it does not
        // handle go to the superclass.
        if (!presenter().handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * Rows are appended with addView and no existing children are removed, so each call adds rows
     * after any that are already there.
     */
    override fun showRechargeInfo(rechargeInfo: RechargeInfo) {
        bindInfo(rechargeInfo)
        // A null or empty product list leaves only the bindInfo call in effect, with no rows
        // added.
        rechargeInfo.productList?.let {
            if (!it.isEmpty()) {
                it.forEach { //通过商品数量动态生成
                    val item = LayoutInflater.from(payButtonContainerLayout.context)
                            .inflate(R.layout.item_recharge, payButtonContainerLayout, false)
                    val llRechargeInfo = item.findViewById<LinearLayout>(R.id.ll_recharge_info)
                    val txtTitle = item.findViewById<TextView>(R.id.txt_title)
                    val txtDescription = item.findViewById<TextView>(R.id.txt_description)

                    // A null or empty title hides the title view instead of showing blank text.
                    if (TextUtils.isEmpty(it.title)) {
                        txtTitle.visibility = View.GONE
                    } else {
                        txtTitle.text = it.title
                    }

                    // Without a description the row gets 10dp sides and 5dp top and bottom; with
                    // one it gets 3dp top and 6dp bottom, keeping 10dp sides.
                    if (TextUtils.isEmpty(it.description)) {
                        txtDescription.visibility = View.GONE
                        llRechargeInfo.setPadding(ResourceUtils.dpToPx(10F), ResourceUtils.dpToPx(5F), ResourceUtils.dpToPx(10F), ResourceUtils.dpToPx(5F))
                    } else {
                        txtDescription.text = it.description
                        llRechargeInfo.setPadding(ResourceUtils.dpToPx(10F), ResourceUtils.dpToPx(3F), ResourceUtils.dpToPx(10F), ResourceUtils.dpToPx(6F))
                    }

                    // Inside this listener, it still refers to the product from forEach, because
                    // the click lambda names its own parameter with an underscore.
                    item.setOnClickListener { _ ->
                        presenter().buyProduct(it.sku)
                    }

                    // Transparent products get the white background and common_base_text_color;
                    // all others get the red background and common_base_text_color_2, and the
                    // chosen color is applied to both text views.
                    val color = if (it.transparent) {
                        item.setBackgroundResource(R.drawable.recharge_item_bg_white)
                        ResourceUtils.getColor(R.color.common_base_text_color)
                    } else {
                        item.setBackgroundResource(R.drawable.recharge_item_bg_red)
                        ResourceUtils.getColor(R.color.common_base_text_color_2)
                    }
                    txtTitle.setTextColor(color)
                    txtDescription.setTextColor(color)

                    payButtonContainerLayout.addView(item)
                }
            }
        }
    }

    private val payButtonContainerLayout: LinearLayout
        get() {
            return payButtonContainer
        }

    /**
     * Work is posted through HandlerUtils, so the dialog appears after this call returns. While
     * the tracked dialog is showing, the request is dropped, so a second message during that time
     * is never shown.
     */
    fun showDialog(title: String, message: String, cancelString: String, confirmString: String,
                   onConfirmClick: Runnable?, onCancelClick: Runnable?) {
        HandlerUtils.post {
            if (!dialog?.isShowing.isTrue()) {
                showLoading(false)

                // The previous dialog is hidden before the field is replaced by the new one.
                if (dialog != null) dialog!!.hide()

                // The dialog parameter in each button listener shadows the field, so each button
                // dismisses the dialog it belongs to after running its Runnable.
                dialog = AlertDialogs.showTwoButtonDialog(this, title, message,
                        confirmString, { dialog, _ ->
                    onConfirmClick?.run()
                    dialog?.dismiss()
                },
                        cancelString, { dialog, _ ->
                    onCancelClick?.run()
                    dialog?.dismiss()
                })
                // The new dialog is stored even when the activity is no longer alive, but it is
                // only shown while the activity is alive. Turning off cancelling means only the
                // two buttons can close it.
                if (ActivityUtils.isActivityAlive(this as Activity)) {
                    dialog?.setCancelable(false)
                    dialog?.setCanceledOnTouchOutside(false)
                    dialog?.show()
                }
            }
        }
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            progressBarUtil.show(false, false)
        } else {
            progressBarUtil.dismiss()
        }
    }

    private val progressBarUtil: STProgress
        get() = progressBarUtilLazy

    /**
     * Codes without a branch here, such as the reserved value 4, show nothing. In each branch the
     * first Runnable is the confirm action and the last one, often written as a trailing lambda,
     * is the cancel action.
     */
    override fun showMessage(dialogMsg: Int) {
        if (dialogMsg == PayContract.getMsgNoGooglePlay()) {
            showDialog("", getString(R.string.no_google_play), "", getString(R.string.txt_confirm)
                    , Runnable { finish() }) { finish() }
        } else if (dialogMsg == PayContract.getMsgConnectFailed()) {
            showDialog("", getString(R.string.connect_google_play_failed), "", getString(R.string.txt_confirm), null, null)
        } else if (dialogMsg == PayContract.getMsgPayFailed()) {
            // When payment fails, confirm asks the presenter to retry the connection, while cancel
            // closes the screen.
            showDialog("", getString(R.string.txt_connect_googlepay_fail), getString(R.string.Cancel), getString(R.string.txt_confirm)
                    , Runnable { presenter().retryConnect() }) { finish() }
        } else if (dialogMsg == PayContract.getMsgPaySuccessRetry()) {
            // Confirm calls retryPay, while cancel only closes the dialog; the VIP variant below
            // calls reconnect instead.
            showDialog("", getString(R.string.txt_payment_success_try), getString(R.string.Cancel), getString(R.string.txt_confirm)
                    , Runnable { presenter().retryPay() }, null)
        } else if (dialogMsg == PayContract.getMsgSubscribeSuccess()) {
            showDialog("", getString(R.string.txt_subcription_success), "", getString(R.string.txt_confirm)
                    , Runnable { finish() }) { finish() }
        } else if (dialogMsg == PayContract.getMsgPaySuccessRetryVip()) {
            showDialog("", getString(R.string.txt_payment_success_try), getString(R.string.Cancel), getString(R.string.txt_confirm)
                    , Runnable { presenter().reconnect() }, null)
        } else if (dialogMsg == PayContract.getMsgJoinVip()) {
            showDialog("", getString(R.string.txt_join_vip_content_d), "", getString(R.string.txt_confirm), null, null)
        }
    }

    /**
     * Dismisses the tracked dialog before the activity is torn down, so no dialog window stays
     * attached to a destroyed activity.
     */
    override fun onDestroy() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
        super.onDestroy()
    }
}
