package com.lorrenia.quasato.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lorrenia.framework.utils.LogUtils

//用于处理sm scheme 跳转到商店
class JackJumpActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            var uri = intent.getStringExtra("key_full_url")
            uri = uri!!.replace("sm://market/", "market://")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(uri)
            // The view is sent to one fixed package. If that app is missing, startActivity throws,
            // the error is logged, and the activity still finishes.
            intent.`package` = "com.android.vending"
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.errorWithCause("error", e)
        }

        finish()
    }
}
