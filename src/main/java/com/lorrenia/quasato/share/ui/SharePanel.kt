/*
 * Shows a bottom-sheet dialog of share targets. A picked target goes to a plain share or, when the
 * params carry a recording id, to a recording share. The constructor builds the dialog and view,
 * sizes the sheet through a one-shot layout listener, and wires the item, cancel and dismiss
 * callbacks. Callers then set a ShareListener and call show(). isShared is shared by the click
 * handler, dismiss() and the dismiss callback; it records whether a target was picked.
 */
package com.lorrenia.quasato.share.ui

import android.app.Activity
import android.content.Context
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.CoordinatorLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ShareConstants
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.share.model.ShareParams

/**
 * 分享面板
 */
class SharePanel(isVipPromotion: Boolean, val context: Context, shareList: List<ShareItemModel>, shareParams: ShareParams) {

    private var isShared = false
    /**
     * Both lazy views are first touched in init, so they are built during construction.
     */
    private val mShareDialog: BottomSheetDialog by lazy { BottomSheetDialog(context, R.style.NoBackgroundDialog) }
    private val mBottomShareView: BottomShareView by lazy { BottomShareView(context) }
    private val mShareParams by lazy { shareParams }
    private var shareListener: ShareListener? = null

    init {
        mBottomShareView.run {
            setShareItems(shareList)
        }

        mShareDialog.run {
            setCanceledOnTouchOutside(true)
            setContentView(mBottomShareView)
        }

        setupPeekHeight(mBottomShareView)

        mBottomShareView.shareAppList.setMShareItemListener(object : ShareRecordGridLayout.ShareItemListener {
            override fun onItemClick(model: ShareItemModel) {
                // Picks are acted on only when the context is an Activity; otherwise nothing is
                // shared or logged, but the panel still closes.
                if (context is Activity) {
                    isShared = true
                    val recordId = mShareParams.extra?.getString(ShareConstants.BundleKeys.recordingIdKey)
                    // A missing extra bundle or key gives null, which counts as empty and selects
                    // the plain share path.
                    if (TextUtils.isEmpty(recordId)) {
                        ShareManager2.shareWithPromotion(isVipPromotion, context, model.typeId, mShareParams)
                        if (isVipPromotion) {
                            ShareTracker.logVipShareClick(model.resolveTag())
                        }
                    } else {
                        ShareManager2.shareRecording(context, recordId!!, model.typeId, mShareParams)
                        ShareTracker.logRecordingShareClick(recordId!!, model.resolveTag())
                    }
                    shareListener?.onShareItemSelected(model)
                }
                dismiss()
            }
        })

        mBottomShareView.bottomCancel.setOnClickListener {
            dismiss()
        }

        mShareDialog.run {
            // Runs on every dialog dismissal, including outside taps that skip dismiss(), and
            // passes isShared rather than the dialog's visibility.
            setOnDismissListener {
                shareListener?.onVisibilityChanged(isShared)
            }
        }
    }

    fun setVipPromotion(visible: Boolean) {
        mBottomShareView.setShareVisible(visible)
    }

    class PeekHeightLayoutListener(private val view: View, private val behavior: BottomSheetBehavior<*>) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Remove the listener since we have the value we need
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // The peek height becomes the panel's full measured height, so a 600 px tall panel
            // opens with all 600 px showing.
            behavior.peekHeight = view.measuredHeight
        }
    }

    interface ShareListener {
        fun onShareItemSelected(item: ShareItemModel)
        fun onVisibilityChanged(visible: Boolean)
    }

    fun setupPeekHeight(view: View) {
        // Must run after setContentView, because only then does the view have a parent whose
        // CoordinatorLayout params hold the behavior; before that the parent is null and the cast
        // throws.
        val parent = view.parent as View
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior

        if (behavior is BottomSheetBehavior<*>) {
            view.viewTreeObserver.addOnGlobalLayoutListener(PeekHeightLayoutListener(view, behavior))
        }
    }

    fun setShareListener(listener: ShareListener) {
        shareListener = listener
    }

    fun show() {
        mShareDialog.run { show() }
        ShareTracker.logSharePageShow()
    }

    fun dismiss() {
        mShareDialog.run { dismiss() }
        // The hide event is logged only through this method (cancel button or a pick), not for
        // outside taps.
        ShareTracker.logSharePageHide(isShared)
    }
}
