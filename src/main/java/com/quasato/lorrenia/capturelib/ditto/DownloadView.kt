/*
 * Callbacks a download presenter uses to report progress, success and failure.
 */
package com.quasato.lorrenia.capturelib.ditto

import com.lorrenia.framework.fragment.mvp.BaseView

interface DownloadView:BaseView{
    fun clearDisposables()
    fun updateProgress(progress:Int)
    fun onDownloadFailed()
}
