/*
 * Declares what a collaboration cover view must do: fill itself from a publish record, swap to a
 * picked cover and back, and emit a final cover file.
 */
package com.lorrenia.quasato.publish.edit.collab

import com.lorrenia.quasato.general.bean.PublishRecordBean
import io.reactivex.Observable

/**
 *   desc   : 获取合唱封面视图
 */
interface CollabCoverView {
    fun setData(bean: PublishRecordBean?)
    fun setInteraction(interaction: CoverInteraction?)

    fun showCustomCover(coverPath: String?)
    fun restoreOldCover()

    fun isBackToOldCoverShown(): Boolean
    fun getCoverPath(): Observable<String>
}
