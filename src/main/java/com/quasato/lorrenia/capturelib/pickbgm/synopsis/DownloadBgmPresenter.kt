/*
 * The download logic behind DownloadBgmDialog. If prepareDownload returns true, the files already
 * exist and startDownload is skipped. resolveFilePaths maps urls to local paths, and
 * cancelDownload runs on dismissal.
 */
package com.quasato.lorrenia.capturelib.pickbgm.synopsis

import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class DownloadBgmPresenter : BasePresenter<DownloadBgmView>() {

    override fun getViewClass(): Class<*> {
        return DownloadBgmView::class.java
    }

    abstract fun prepareDownload(businessId: String?, urls: ArrayList<String>?): Boolean

    abstract fun startDownload(businessId: String?, urls: ArrayList<String>?)

    abstract fun resolveFilePaths(businessId: String?, urls: ArrayList<String>?): List<String>

    abstract fun cancelDownload()
}
