/*
 * Shows a card for sharing a recording, with the signed-in user's avatar, a title and message from
 * string resources, and a grid of share targets. Each constructor inflates the same layout, sets
 * the default title and message, and installs the same click listener on the share row.
 * bindRecording fills the avatar and the grid. bindShareData swaps in the bubble text when present
 * and shows the arrow only when there is an action URL. The listener reads shareData at click
 * time, so it does nothing before bindShareData or with an empty URL; otherwise it checks the
 * network and routes the URL.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.Recording
import com.lorrenia.quasato.share.model.ShareDataModel

/**
 * 录音分享holder
 */
class ShareRecordShareHolder : RelativeLayout {

    /**
     * Each view is found on first access, which in every constructor comes after the inflate call,
     * so findViewById searches the inflated layout.
     */
    private val mIvProfile: ImageView by lazy { findViewById(R.id.iv_profile) as ImageView }
    private val mTvTitle: TextView by lazy { findViewById(R.id.tv_title) as TextView }
    private val mTvMessage: TextView by lazy { findViewById(R.id.tv_message) as TextView }
    private val mShareRoot: View by lazy { findViewById(R.id.ll_share) as View }
    private val mIvShareArrow: View by lazy { findViewById(R.id.iv_arrow) as View }
    private val mShareAppContainer: ShareRecordGridLayout by lazy { findViewById(R.id.rv_share_apps) as ShareRecordGridLayout }

    private var recordings: Recording? = null
    private var shareData: ShareDataModel? = null


    constructor(context: Context) : super(context) {

        LayoutInflater.from(context).inflate(R.layout.layout_share_record_share_holder, this, true)

        mTvTitle.text = ResourceUtils.getString(R.string.share_it)
        mTvMessage.text = ResourceUtils.getString(R.string.share_recording_default_content)
        mShareRoot.setOnClickListener {
            shareData?.let {
                // A null or empty action URL ends the click before the network check, so no toast
                // appears.
                if (!TextUtils.isEmpty(shareData?.actionUrl)) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtils.showShort(R.string.no_network_toast)
                        return@setOnClickListener
                    }
                    UrlRouter.openUrl(context, shareData?.actionUrl)
                }
            }
        }
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_share_record_share_holder, this, true)

        mTvTitle.text = ResourceUtils.getString(R.string.share_it)
        mTvMessage.text = ResourceUtils.getString(R.string.share_recording_default_content)

        mShareRoot.setOnClickListener {
            shareData?.let {
                if (!TextUtils.isEmpty(shareData?.actionUrl)) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtils.showShort(R.string.no_network_toast)
                        return@setOnClickListener
                    }
                    UrlRouter.openUrl(context, shareData?.actionUrl)
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleRes: Int) : super(context, attrs, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.layout_share_record_share_holder, this, true)

        mTvTitle.text = ResourceUtils.getString(R.string.share_it)
        mTvMessage.text = ResourceUtils.getString(R.string.share_recording_default_content)
        mShareRoot.setOnClickListener {
            shareData?.let {
                if (!TextUtils.isEmpty(shareData?.actionUrl)) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtils.showShort(R.string.no_network_toast)
                        return@setOnClickListener
                    }
                    UrlRouter.openUrl(context, shareData?.actionUrl)
                }
            }
        }
    }

    fun bindRecording(recordings: Recording?, shareItems: List<ShareItemModel>?) {
        this.recordings = recordings
        // The radius is 2dp converted to pixels. The same drawable is used as both placeholder and
        // error image, so a failed load looks the same as a pending one. The recording is the user's
        // own, just published, so the picture is the signed-in user's avatar.
        ImageLoader.with(context).load(UserManager.getCurrentUser()?.avatar).transform(RoundedCorners(DensityUtils.dpToPx(2f))).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).dontAnimate().into(mIvProfile)
        mShareAppContainer.populateItems(shareItems)
    }

    fun bindShareData(shareData: ShareDataModel) {
        this.shareData = shareData
        // A null or empty bubble text keeps the message already showing, which is the
        // constructor's default unless an earlier bind replaced it.
        if (!TextUtils.isEmpty(shareData.bubbleContent)) {
            mTvMessage.text = shareData.bubbleContent
        }
        // The arrow matches whether a click can navigate: with no action URL the listener does
        // nothing, so the arrow is hidden.
        mIvShareArrow.visibility = if (TextUtils.isEmpty(shareData.actionUrl)) View.GONE else View.VISIBLE
    }

    fun setShareHolderCallback(callback: ShareRecordGridLayout.ShareItemListener) {
        // Forwards the listener to the grid; this class keeps no reference to it.
        mShareAppContainer.setMShareItemListener(callback)
    }

    companion object {
        /**
         * Public to read but settable only inside this class; nothing in this file changes it from
         * 8.
         */
        var defaultSpacing = 8
            private set
    }
}
