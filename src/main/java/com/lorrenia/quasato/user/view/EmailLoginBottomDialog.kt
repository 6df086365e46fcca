/*
 * A bottom sheet with close, login, sign-up and cancel views, each forwarding its tap to one
 * listener given at creation. Each tap passes the tapped view's id, so a single callback can tell
 * the four actions apart. The views are looked up in onCreateView, and their listeners are
 * attached later in onActivityCreated, once the lateinit fields are set.
 */
package com.lorrenia.quasato.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.base.TrackedFragment
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.adapter.LoginDialogAdapter

class EmailLoginBottomDialog : TrackedFragment() {

    /**
     * Set only through newInstance; while it is null, every tap is a no-op.
     */
    private var callback: LoginDialogAdapter.OnItemClickListener? = null

    private lateinit var mTxtClose: View
    private lateinit var mTxtLogin: View
    private lateinit var mTxtSign: View
    private lateinit var mTxtCancel:View

    private fun bindListeners(){
        mTxtClose.setOnClickListener {
            callback?.onItemClick(R.id.txt_login_close)
        }
        mTxtLogin.setOnClickListener {
            callback?.onItemClick(R.id.txt_login)
        }
        mTxtSign.setOnClickListener {
            callback?.onItemClick(R.id.txt_sign_up)
        }
        mTxtCancel.setOnClickListener {
            callback?.onItemClick(R.id.txt_login_cancel)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with a null parent, so the container passed in is not used here.
        val view = LayoutInflater.from(context).inflate(R.layout.user_email_login_bootom_dialog,null)
        // The !! makes a missing id fail here at creation, rather than later at bind time.
        mTxtClose = view.findViewById(R.id.txt_login_close)!!
        mTxtLogin = view.findViewById(R.id.txt_login)!!
        mTxtSign = view.findViewById(R.id.txt_sign_up)!!
        mTxtCancel = view.findViewById(R.id.txt_login_cancel)!!
        return view
    }

    override fun onActivityCreated(state: Bundle?) {
        super.onActivityCreated(state)
        // Runs after onCreateView, which is the order bindListeners needs, because it reads the
        // lateinit views.
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // The sheet leaves the back key to its activity.
    override fun handleBackPress(): Boolean = false

    companion object {
        fun newInstance(itemCallBack: LoginDialogAdapter.OnItemClickListener?): EmailLoginBottomDialog {
            val mInstance = EmailLoginBottomDialog()
            mInstance.callback = itemCallBack
            return mInstance
        }
    }
}
