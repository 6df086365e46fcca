/*
 * Builds a bottom share sheet by inflating a layout into itself, filling a top banner from
 * ShareManager's share config, and handing share items to a grid. When the config is present and
 * non-empty, the banner shows its image and bubble text. A click on the banner checks the network,
 * clears the unread dot once (saving that in UserPrefs) and opens the config's action URL in a
 * WebPage. The dot-or-arrow state is read from UserPrefs during init, so the dot shows again only
 * while that preference stays true.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ShareHelper3
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.web.WebPage
import io.reactivex.disposables.CompositeDisposable

/**
 * 底部分享视图
 */
class BottomShareView : FrameLayout {
    val shareAppList: ShareRecordGridLayout by findView(R.id.gl_share_apps)
    val bottomCancel: TextView by findView(R.id.tv_cancel)
    private val mShareLogo: ImageView by findView(R.id.share_logo)
    private val mShareContent: TextView by findView(R.id.share_content)
    private val mLayoutShare: RelativeLayout by findView(R.id.layout_share_top)
    private val mArrow: View by findView(R.id.iv_arrow)
    private val mDot: View by findView(R.id.dot)
    private var shareHelper: ShareHelper3? = null
    private var disposables: CompositeDisposable? = null

    /**
     * Holds the state last applied by setShareVisible, so repeat calls with the same value skip
     * the view updates. It starts false, so a first call with false leaves the logo and banner as
     * the layout inflated them.
     */
    private var shareVisible = false
    fun setShareVisible(visible: Boolean) {
        if (visible != shareVisible) {
            if (visible) {
                mShareLogo.visibility = View.VISIBLE
                mLayoutShare.visibility = View.VISIBLE
                shareVisible = true
            } else {
                mShareLogo.visibility = View.GONE
                mLayoutShare.visibility = View.GONE
                shareVisible = false
            }
        }
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    private fun initViews() {
        disposables = CompositeDisposable()
        // Attaches the layout to this view so the ids looked up by the delegated fields above
        // resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_share, this, true)
        shareHelper = ShareHelper3(context)
        ShareManager.getShareConfig().let { mShareData ->
            if (mShareData != null && mShareData.isNotEmpty()) { //赋值原有的分享数据
                setShareVisible(true)
                ImageLoader.with(context).load(mShareData.urlImage).into(mShareLogo)
                mShareContent.text = mShareData.bubbleContent
                mLayoutShare.setOnClickListener {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtils.showShort(R.string.no_network_toast)
                        return@setOnClickListener
                    }
                    // The first click while the dot is showing swaps it for the arrow and stores
                    // false, so later clicks and later instances skip this branch.
                    if (mDot.visibility == View.VISIBLE) {
                        mDot.visibility = View.GONE
                        mArrow.visibility = View.VISIBLE
                        UserPrefs.setShowShareDialogDot(false)
                    }

                    WebPage.start(context, mShareData.actionUrl)
                }
            } else {
                setShareVisible(false)
            }
        }
        // Runs whether or not the config exists, so the dot and arrow are set even when the banner
        // is hidden.
        if (UserPrefs.getShowShareDialogDot()) {
            mDot.visibility = View.VISIBLE
            mArrow.visibility = View.GONE
        } else {
            mDot.visibility = View.GONE
            mArrow.visibility = View.VISIBLE
        }
    }

    fun setShareItems(shareList: List<ShareItemModel>) {
        shareAppList.populateItems(shareList)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables?.takeIf { !it.isDisposed }?.dispose()
    }
}
