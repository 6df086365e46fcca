/*
 * A LinearLayout that shows a no-content message, a logo and a hollow-style refresh button. It
 * starts hidden and is toggled with show and hide. The child views are found once in init and kept
 * in lateinit fields for the setters.
 */
package com.lorrenia.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.R

class NoContentView @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    private lateinit var mTvNoContent: TextView
    private lateinit var mBtnRefresh: QuasaToButton
    private lateinit var mImageLogo: ImageView

    init {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.common_no_content, this, true)
        // The !! makes construction throw if an id is missing from common_no_content.
        mTvNoContent = view.findViewById<TextView>(R.id.tv_no_content)!!
        mBtnRefresh = view.findViewById<QuasaToButton>(R.id.btn_refresh)!!
        mImageLogo = view.findViewById<ImageView>(R.id.img_logo)!!
        mBtnRefresh.setStyle(QuasaToButton.Style.hollow)
        // The view starts GONE, so nothing appears until show() is called.
        visibility = View.GONE
    }

    fun show() {
        this.visibility = View.VISIBLE
    }

    fun hide() {
        this.visibility = View.GONE
    }

    fun setNoContentText(text: String) {
        this.mTvNoContent.text = text
    }

    fun setListener(listener: QuasaToButton.OnTapListener) {
        this.mBtnRefresh.setListener(listener)
    }

    fun setButtonContent(text: String) {
        this.mBtnRefresh.text = text
    }

    /**
     * Exposes the button itself for changes beyond its text and listener.
     */
    fun getRefreshButton(): QuasaToButton {
        return this.mBtnRefresh
    }

    /**
     * This only hides the logo; nothing in this class shows it again.
     */
    fun hideLogo() {
        this.mImageLogo.visibility = View.GONE
    }
}
