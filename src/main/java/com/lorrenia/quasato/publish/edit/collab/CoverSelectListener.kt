package com.lorrenia.quasato.publish.edit.collab

import io.reactivex.Observable

/**
 * The cover state the publish screen reads when publishing: whether the cover changed, where to
 * get its file, how it was changed and whether it also goes to the MV.
 */
interface CoverSelectListener {
    fun isCoverChanged(): Boolean

    /** Emits the local file path of the cover to publish; subscribe off the main thread. */
    fun getPhotoPathObservable(): Observable<String>

    /** How the cover was changed: 1 camera, 2 album. */
    fun getChangeCoverType(): Int

    fun needAddToMv(): Boolean
}
