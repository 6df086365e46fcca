/*
 * Shows the parental purchase screen and hands the work to its presenter: the next-step button
 * starts the purchase, and activity results go to the presenter for the payment flow. The
 * presenter reports back through showProgress, hideProgress and navigateAfterPurchase. The int
 * passed to launch decides where the user goes once the purchase is confirmed.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.guide.NuxGuideContactsActivity

class ParentalPurchaseActivity : PresenterActivity<PurchaseContract.PurchasePresenter, PurchaseContract.PurchaseView>(), PurchaseContract.PurchaseView {

    companion object Launcher {
        private const val PURCHASE_SUCCESS = "purchase_success_target_key"

        /**
         * target picks the step after success: 1 closes this screen, 2 goes to the main screen and
         * 3 opens the contacts guide.
         */
        fun launch(context: Context, target: Int) {
            context.startActivity(Intent(context, ParentalPurchaseActivity::class.java).apply { putExtra(PURCHASE_SUCCESS, target) })
        }
    }

    val toolbar: Toolbar by findView(R.id.toolbar)
    val tvNextStep: TextView by findView(R.id.tv_next_step)
    /**
     * Lazy, so the progress dialog is built on first use, after the activity exists.
     */
    val progressDialog: STProgress by lazy { STProgress(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before bindListeners, because that method reads toolbar and tvNextStep
        // from it.
        setContentView(R.layout.activity_parental_purchase)
        bindListeners()
    }

    private fun bindListeners() {
        toolbar.setNavigationOnClickListener { finish() }
        tvNextStep.setOnClickListener {
            presenter().startPurchase()
        }
    }

    override fun createPresenter(): PurchaseContract.PurchasePresenter {
        return ParentalPurchasePresenter(this)
    }

    override fun showProgress() {
        progressDialog.show()
    }

    override fun hideProgress() {
        progressDialog.dismiss()
    }

    override fun navigateAfterPurchase() {
        // With no intent or no extra the value is 1, so this screen just finishes. A value outside
        // 1 to 3, such as 4, matches no branch and leaves the screen open.
        when (intent?.getIntExtra(PURCHASE_SUCCESS, 1) ?: 1) {
            1 -> finish()
            2 -> AppRouter.jumpToMain(this)
            3 -> startActivity(Intent(this, NuxGuideContactsActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Google Play purchase flow returns here, so the result must reach the presenter to
        // finish the purchase.
        presenter().handleActivityResult(requestCode, resultCode, data)
    }
}
