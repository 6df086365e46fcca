package com.lorrenia.quasato.share

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The download dialog of a share ("download to share") as its presenter sees it.
 */
interface DownloadView : BaseView {
    fun onDownloadSuccess()

    fun onDownloadFailed()

    /** The whole set's progress, 0 to 100. */
    fun updateProgress(percent: Int)
}

/**
 * Downloads the files of a share (a post's pictures or video) before they are shared, and says
 * where they are.
 */
abstract class DownloadSharePresenter : BasePresenter<DownloadView>() {

    override fun getViewClass(): Class<*> = DownloadView::class.java

    /** Whether every file of the set is already downloaded. */
    abstract fun isAllDownloaded(businessId: String?, urls: ArrayList<String>?): Boolean

    abstract fun startDownload(businessId: String?, userName: String?, urls: ArrayList<String>?)

    abstract fun pauseAll()

    /** Where the set's files are (or will be) once downloaded. */
    abstract fun getTempFilePaths(businessId: String?, urls: ArrayList<String>?): List<String>
}
