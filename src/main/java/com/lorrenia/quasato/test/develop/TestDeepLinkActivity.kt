/*
 * Developer screen that routes typed text as a deep link. start opens it, and onCreate binds the
 * input, button and back icon by id. The button hands the text to UrlRouter and then closes the
 * screen.
 */
package com.lorrenia.quasato.test.develop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.R

class TestDeepLinkActivity : TrackedActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, TestDeepLinkActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var deepLinkInput: EditText? = null
    private var skipButton: Button? = null
    private var backView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deeplink_test)
        this.deepLinkInput = findViewById(R.id.edit_deep)
        this.skipButton = findViewById(R.id.bt_skip)
        this.backView = findViewById(R.id.back_iv)

        backView?.setOnClickListener { finish() }
        skipButton?.setOnClickListener {
            // With no input view, deepLinkInput?.text is null and toString yields the text "null",
            // which is what gets routed.
            UrlRouter.openUrl(this, deepLinkInput?.text.toString())
            finish()
        }
    }
}
