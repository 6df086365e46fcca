/*
 * Collects a parent's email address, checks it with StringUtils.isValidEmail and uploads it
 * through uploadEmailAddress. A non-cancelable loading dialog shows until the request finishes,
 * and a SuccessDialog appears when it succeeds. Separately, initViews subscribes to
 * CountTimeDialogDismissEvent on the EventBus. Each such event opens ParentalPurchaseActivity with
 * the purchase_success_target_key extra. The need_back extra decides whether the back button shows
 * and whether the back key is honored.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.source.CountTimeDialogDismissEvent
import com.lorrenia.common.view.dialog.LoadingDialog2
import com.lorrenia.common.view.dialog.SuccessDialog
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.UserEmail
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class ParentalConsentActivity : TrackedActivity() {

    companion object Launcher {
        /**
         * Takes the same extras as CheckAgeActivity.launch, and CheckAgeActivity always passes
         * true for isAllowBack.
         */
        fun launch(context: Context, isAllowBack: Boolean, target: Int) {
            val intent = Intent(context, ParentalConsentActivity::class.java)
            intent.putExtra("need_back", isAllowBack)
            intent.putExtra("purchase_success_target_key", target)
            context.startActivity(intent)
        }
    }

    private var loadingDialog: LoadingDialog2? = null
    private var successDialog: SuccessDialog? = null
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.back_iv)!! }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.title_tv)!! }
    private val errorTipsView: TextView by lazy { findViewById<TextView>(R.id.error_email_address_tips)!! }
    private val sendButton: TextView by lazy { findViewById<TextView>(R.id.parental_consent_send)!! }
    private val needBackFlag: Boolean by lazy { intent.getBooleanExtra("need_back", true) }
    private val searchIcon: ImageView by lazy { findViewById<ImageView>(R.id.search_iv)!! }
    private val emailInput: EditText by lazy { findViewById<EditText>(R.id.parental_consent_email)!! }
    private val callback = object : ApiSubscriber<ApiResponse>() {
        override fun onNetworkError() {
        }

        // Success only shows the dialog; this activity neither navigates nor finishes here.
        override fun onSuccess(model: ApiResponse) {
            showSuccessDialog()
        }

        override fun onFinish() {
            dismissLoading()
        }

        override fun onApiError(code: Int, message: String) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parental_consent)
        initViews()
    }

    private fun initViews() {
        titleView.text = getString(R.string.parental_consent_title)
        // onKeyDown checks the same need_back flag, which here decides whether the back button is
        // visible.
        backButton.visibility = if (isNeedBack()) View.VISIBLE else View.GONE
        searchIcon.visibility = View.GONE
        backButton.setOnClickListener {
            finish()
        }

        emailInput.addTextChangedListener(object : TextWatcher {
            // Any edit hides the invalid-address tip, so the tip shows only until the text changes
            // after a failed send.
            override fun afterTextChanged(s: Editable?) {
                errorTipsView.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        sendButton.setOnClickListener {
            val emailAddress = emailInput.text.toString()
            // An invalid address shows the tip and sends nothing. A valid one hides the tip,
            // subscribes and registers the disposable, then shows the loading dialog that onFinish
            // closes.
            if (StringUtils.isValidEmail(emailAddress)) {
                errorTipsView.visibility = View.GONE
                uploadEmail(emailAddress).subscribe(callback)
                addDisposable(callback.getDisposable())
                showLoading()
            } else {
                errorTipsView.visibility = View.VISIBLE
            }
        }

        // Runs only when need_back is false. With the back button gone, the title moves to a
        // 50-pixel left margin, vertically centered.
        if (backButton.visibility == View.GONE) {
            val mTitleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mTitleParams.leftMargin = 50
            mTitleParams.addRule(RelativeLayout.CENTER_VERTICAL)
            titleView.layoutParams = mTitleParams
            titleView.gravity = Gravity.CENTER_VERTICAL
        }

        // observeOn moves delivery to the main thread so the subscriber can start an activity. The
        // subscription is registered with addDisposable. Every event received while it is active
        // launches ParentalPurchaseActivity again, with this intent's target defaulting to 1.
        addDisposable(EventBus.getInstance().toObservable(CountTimeDialogDismissEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LogUtils2.d("ParentalConsentActivity", " receive CountTimeDialogDissmissEvent")
                    val jumpTarget = intent.getIntExtra("purchase_success_target_key", 1)
                    ParentalPurchaseActivity.launch(this, jumpTarget)
                })
    }

    private fun showSuccessDialog() {
        // The dialog is non-cancelable and set to dismiss itself; each success creates a new
        // instance and replaces the reference.
        successDialog = SuccessDialog(this, false)
        successDialog?.setAutoDismiss(true)
        successDialog?.setCancelable(false)
        successDialog?.show()
    }

    private fun showLoading() {
        // Each call creates a fresh dialog, and dismissLoading closes and nulls the current one.
        loadingDialog = LoadingDialog2(this)
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    private fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    private fun uploadEmail(model: String): Observable<ApiResponse> {
        val emailBean = UserEmail(model)
        // Wraps the address in UserEmail and composes the request with
        // CacheTransformers.ioMainTransformer; the send button then subscribes to it.
        return ApiServiceHolder.API.uploadEmailAddress(emailBean).compose(CacheTransformers.ioMainTransformer())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isNeedBack()) {
            // eat the back key if activity can not back
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun isNeedBack(): Boolean {
        return needBackFlag
    }
}
