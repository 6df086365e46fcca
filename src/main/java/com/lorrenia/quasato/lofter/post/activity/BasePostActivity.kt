/*
 * Sets up a post-composing screen: it enables hardware acceleration on API 21 and above, picks a
 * dark or light theme from the "theme_key" extra, inflates a shared layout and fills the toolbar
 * title and next button from extras. When those extras are null or empty, it uses string resources
 * instead. After inflation, subclasses receive the function and content panel ids through the two
 * abstract methods, and they can show or hide a progress overlay.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.WindowManager
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

abstract class BasePostActivity : TrackedActivity() {
    val mToolbar: Toolbar by bindView(R.id.toolbar)

    val mBtnNext: TextView by bindView(R.id.btn_next)

    /**
     * Created on the first showLoading or hideLoading call, so screens that never load build no
     * overlay.
     */
    private val mSTLoading: STProgress by lazy { STProgress(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= 21) {
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so that the inflated views use it.
        applyTheme()
        setContentView(R.layout.activity_picasso_layout)
        val title = intent.getStringExtra("arg_title")
        val rightButtonText = intent.getStringExtra("arg_right_button_text")
        mToolbar.title = if (title.isNullOrEmpty()) ResourceUtils.getString(R.string.post) else title
        mBtnNext.text = if (rightButtonText.isNullOrEmpty()) ResourceUtils.getString(R.string.send) else rightButtonText
        // These run after setContentView, so subclasses can look up views by the given ids.
        setFunctionPanel(R.id.function_panel)
        setContentPanel(R.id.content_panel)
    }

    abstract fun setFunctionPanel(viewId: Int)

    abstract fun setContentPanel(viewId: Int)

    private fun applyTheme() {
        val extras = intent.getStringExtra("theme_key")
        // Any other value, including a missing extra, selects the light theme.
        if (extras == "dark") {
            setTheme(R.style.AppTheme_NoActionBar_BaseTweet_Dark)
        } else {
            setTheme(R.style.AppTheme_NoActionBar_BaseTweet_Light)
        }
    }

    protected fun showLoading() {
        mSTLoading.show()
    }

    protected fun hideLoading() {
        mSTLoading.dismiss()
    }

    companion object {
    }
}
