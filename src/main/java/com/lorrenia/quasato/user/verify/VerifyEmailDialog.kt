/*
 * A bottom sheet that asks the user to verify their e-mail, with a close button and a verify
 * button. Both views share this class as their click listener and are told apart by view id.
 * Verify dismisses the sheet, logs the display through VerifyEmailHelper, and starts UserManager's
 * Account Kit e-mail flow with the address given to setEmail. The context passed in must be an
 * Activity.
 */
package com.lorrenia.quasato.user.verify

import android.app.Activity
import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.accountkit.ui.LoginType
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import io.reactivex.disposables.CompositeDisposable

class VerifyEmailDialog(context: Context) : BottomSheetDialog(context), View.OnClickListener {

    private var closeButton: ImageView
    private var titleView: TextView
    private var contentView: TextView
    private var verifyButton: TextView

    private var title = ""
    private var isSignUp = true
    private var email: String? = ""

    private val mCompositeDisposable by lazy {
        CompositeDisposable()
    }


    private var activity: Activity?


    init {
        // The layout is inflated with a null parent, because the dialog's setContentView supplies
        // the container.
        val view = LayoutInflater.from(context).inflate(R.layout.user_dialog_verify_email, null)
        setContentView(view)
        closeButton = view.findViewById<View>(R.id.img_close) as ImageView
        titleView = view.findViewById<View>(R.id.tv_title) as TextView
        contentView = view.findViewById<View>(R.id.tv_content) as TextView
        verifyButton = view.findViewById<View>(R.id.tv_email_verify) as TextView
        // The cast throws during construction if the context is not an Activity.
        activity = context as Activity
        bindListeners()
    }

    private fun bindListeners() {
        closeButton.setOnClickListener(this)
        verifyButton.setOnClickListener(this)
    }

    // 设置邮箱
    fun setEmail(email: String) {
        this.email = email
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.img_close -> {
                dismiss()
            }
            R.id.tv_email_verify -> {
                verifyEmail()
            }
        }
    }

    // 验证邮箱
    private fun verifyEmail() {
        // The sheet is dismissed before the e-mail flow starts, so it is no longer showing when
        // that flow begins.
        dismiss()
        // 统计
        VerifyEmailHelper.logVerifyDisplay()
        // isSignUp keeps its default of true, since nothing in this class changes it.
        UserManager.startAccountKitWithEmail(activity!!, 105, isSignUp, LoginType.EMAIL, email!!)
    }
}
