/*
 * Test screen that loads activity_webpage_test and places a web page fragment from AppRouter,
 * bound to a fixed address, into its web_page_test container.
 */
package com.lorrenia.quasato.test.develop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.quasato.R

class TestWebPageFragmentActivity : TrackedActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, TestWebPageFragmentActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webpage_test)
        val webPageFragment = AppRouter.getWebPageFragment("https://www.baidu.com")
        // replace swaps out any fragment restored after recreation, and commitAllowingStateLoss
        // lets the commit run even after state was saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.web_page_test, webPageFragment)
                .commitAllowingStateLoss()
    }

}
