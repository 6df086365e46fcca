/*
 * Cover view for solo recordings. setData takes the record's coverImage as both the shown cover
 * and the default cover, so restoreOldCover returns to it, and loads it over the song placeholder.
 */
package com.lorrenia.quasato.publish.edit.collab

import android.content.Context
import android.util.AttributeSet
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean

/**
 * Cover of a solo recording: the recording's own cover image.
 */
class SoloCoverView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyle: Int = 0)
    : BaseCoverView(context, attrs, defStyle) {

    override fun setData(bean: PublishRecordBean?) {
        mPublishRecordBean = bean
        mPathPhoto = bean?.coverImage
        mOldPathPhoto = mPathPhoto
        loadCover(mPathPhoto, R.drawable.song_place_holder)
    }
}
