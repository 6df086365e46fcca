/*
 * Shows a screen whose input field starts with the signature text passed in the
 * "profile_signature" intent extra, under a toolbar whose back navigation closes the screen.
 */
package com.lorrenia.quasato.user.profile

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.EditText
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.quasato.user.R

class EditMainBodyActivity : PresenterActivity<BasePresenter<*>, BaseView>(), EditSignatureContract.View {
    /**
     * Read lazily, the first time initViews fills the input.
     */
    private val mStrSignature by lazy { intent.getStringExtra("profile_signature") }
    override fun createPresenter(): EditSignatureContract.Presenter {
        return EditSignaturePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_edit_main_body)
        initViews()
    }
    /**
     * Looked up on every access; the !! throws if this is read before setContentView or if the
     * layout lacks the id.
     */
    private val mToolbar: Toolbar
        get() = findViewById(R.id.toolbar)!!

    private fun initViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        mInput.setText(mStrSignature)
    }

    private val mInput: EditText
        get() = findViewById<EditText>(R.id.edt_content)!!
}
