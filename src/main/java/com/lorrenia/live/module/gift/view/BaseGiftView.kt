/*
 * Base for a gift panel page that puts off inflating its real content until first needed. The
 * constructor inflates a shell layout and points its ViewStub at the subclass's layout. The first
 * onShow, onHide or pickGift call inflates that stub once and hands the result to
 * onContentInflated. isShown records the last of those calls, and isShowing reports it.
 */
package com.lorrenia.live.module.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import com.lorrenia.live.R
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.view.listener.GiftContentCallback
import com.lorrenia.live.module.gift.view.listener.GiftItemSelectListener
import com.lorrenia.live.module.gift.view.listener.GiftViewListener

abstract class BaseGiftView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), GiftItemSelectListener, GiftViewListener {

    @JvmField
    var stub: ViewStub? = null
    @JvmField
    var contentView: View? = null
    @JvmField
    var listener: GiftContentCallback? = null
    private var isShown = false

    init {
        inflateLayout()
    }


    private fun inflateLayout() {
        View.inflate(context, R.layout.layout_gift_view, this)
        stub = findViewById(R.id.gift_layout)

        // getContentLayoutResId is an abstract call made during construction, before subclass
        // property initialisers run, so it must not depend on subclass fields.
        stub!!.setLayoutResource(getContentLayoutResId())
    }

    abstract fun getContentLayoutResId(): Int

    abstract fun onContentInflated(stub: View)

    fun getCommonListener(): GiftViewListener {
        return this
    }

    override fun onHide() {
        isShown = false
        ensureContentInflated()
    }


    override fun onShow() {
        isShown = true
        showContent()
    }


    override fun pickGift(model: GiftInfoModel?) {
        isShown = true
        ensureContentInflated()
    }

    /** Brings the page up to date; the base page has nothing of its own to redo. */
    open fun refresh() {
    }

    /** Lets go of what the page holds; the base page holds nothing. */
    open fun release() {
    }

    fun isShowing(): Boolean {
        return isShown
    }

    private fun showContent() {
        ensureContentInflated()
    }

    private fun ensureContentInflated() {
        if (contentView == null) {
            // A ViewStub can inflate only once; once contentView is set, this branch is never
            // reached again.
            contentView = stub!!.inflate()
            onContentInflated(contentView!!)
        }
    }
}
