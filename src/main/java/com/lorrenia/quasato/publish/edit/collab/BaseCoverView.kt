/*
 * Base cover view for the publish screen. A subclass's setData sets the default cover, and the
 * view then switches between that default and a photo the host picked. Taps on either photo button
 * go to the CoverInteraction host with mIsShowBackToOldCover, so the host knows whether a picked
 * cover is on show. The host answers with showCustomCover or restoreOldCover. Each of those
 * reloads the image and flips the shadow and the two buttons: shadow and add button for the
 * default, get button for a picked cover.
 */
package com.lorrenia.quasato.publish.edit.collab

import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean
import io.reactivex.Observable

/**
 * One-image cover of a recording: shows the default cover, lets the user put a picked photo in its
 * place and go back to the default.
 */
abstract class BaseCoverView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle), CollabCoverView {

    val mIvCover: ImageView by findView(R.id.iv_cover)
    val mIvCoverShadow: ImageView by findView(R.id.iv_cover_shadow)
    val mIvGetPhoto: ImageView by findView(R.id.iv_get_photo)
    val mIvAddPhoto: ImageView by findView(R.id.iv_add_photo)

    var mPublishRecordBean: PublishRecordBean? = null
    /** The cover shown now. */
    var mPathPhoto: String? = null
    /** The default cover that restoreOldCover goes back to. */
    var mOldPathPhoto: String? = null
    var mIsShowBackToOldCover: Boolean = false
    var mCoverInteraction: CoverInteraction? = null

    init {
        // The layout is attached before the listeners are set because the button fields below are
        // read from it.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_record_cover, this, true)
        mIvGetPhoto.setOnClickListener { mCoverInteraction?.onPickCover(mIsShowBackToOldCover) }
        mIvAddPhoto.setOnClickListener { mCoverInteraction?.onPickCover(mIsShowBackToOldCover) }
    }

    open fun showCoverShadow() {
        mIvCoverShadow.visibility = View.VISIBLE
    }

    open fun hideCoverShadow() {
        mIvCoverShadow.visibility = View.GONE
    }

    fun loadCover(coverPath: String?, @DrawableRes placeholder: Int) {
        ImageLoader.with(this)
                .load(coverPath)
                .placeholder(placeholder)
                .centerCrop()
                .into(mIvCover)
    }

    override fun setInteraction(interaction: CoverInteraction?) {
        mCoverInteraction = interaction
    }

    override fun isBackToOldCoverShown(): Boolean = mIsShowBackToOldCover

    override fun showCustomCover(coverPath: String?) {
        mPathPhoto = coverPath
        loadCover(mPathPhoto, R.drawable.song_place_holder)
        mIsShowBackToOldCover = true
        hideCoverShadow()
        mIvAddPhoto.visibility = View.GONE
        mIvGetPhoto.visibility = View.VISIBLE
    }

    override fun restoreOldCover() {
        mPathPhoto = mOldPathPhoto
        loadCover(mPathPhoto, R.drawable.song_place_holder)
        mIsShowBackToOldCover = false
        showCoverShadow()
        mIvAddPhoto.visibility = View.VISIBLE
        mIvGetPhoto.visibility = View.GONE
    }

    /**
     * When no cover path is set, for example after setData with a null coverImage, this emits
     * IllegalStateException instead of a path, so subscribers must handle the error.
     */
    override fun getCoverPath(): Observable<String> {
        val path = mPathPhoto
        return if (path.isNullOrEmpty()) {
            Observable.error(IllegalStateException("cover file path is null or empty"))
        } else {
            Observable.just(path)
        }
    }
}
