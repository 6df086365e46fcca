/*
 * Callbacks through which the download presenter reports progress, success and failure to its
 * dialog.
 */
package com.quasato.lorrenia.capturelib.pickbgm.synopsis

import com.lorrenia.framework.fragment.mvp.BaseView

interface DownloadBgmView : BaseView {

    fun showProgress(progress: Int)

    fun showDownloadSuccess()

    fun showDownloadFailed()

}
