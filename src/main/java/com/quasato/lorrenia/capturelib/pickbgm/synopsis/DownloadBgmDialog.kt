/*
 * A dialog that fetches music files for a business id and passes their local paths to a
 * CaptureCallback. In onCreate, prepareDownload may report that the files are already ready, and
 * then the result goes out and the dialog closes at once. Otherwise onViewCreated asks for
 * storage-write permission and starts the download. The presenter then drives the dialog through
 * showProgress, showDownloadSuccess and showDownloadFailed. When the progress bar completes, the
 * result is reported. Every dismissal cancels the download.
 */
package com.quasato.lorrenia.capturelib.pickbgm.synopsis

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.quasato.lorrenia.capturefacade.CaptureCallback
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.presenter.BgmDownloader
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.general.view.RoundProgressBar
import io.reactivex.functions.Consumer

class DownloadBgmDialog : MvpFragment<DownloadBgmPresenter, DownloadBgmView>(), DownloadBgmView {
    companion object {
        /**
         * Returns null instead of a dialog when businessId is null or empty or urls is empty, so
         * callers must handle null.
         */
        fun newInstance(businessId: String?, urls: List<String>, listener: CaptureCallback?): DownloadBgmDialog? {
            return if (businessId.isNullOrEmpty() || CollectionUtils.isEmpty(urls)) {
                null
            } else {
                val fragment = DownloadBgmDialog()
                fragment.setListener(listener)
                fragment.arguments = Bundle().apply {
                    putString("extra_business_id", businessId)
                    // The list is copied into an ArrayList because Bundle.putStringArrayList
                    // accepts only that type.
                    putStringArrayList("extra_download_urls", ArrayList<String>(urls))
                }
                fragment
            }
        }

        /**
         * Wraps a single url. The same null rules apply.
         */
        fun newInstanceForUrl(businessId: String?, url: String, listener: CaptureCallback?): DownloadBgmDialog? {
            return newInstance(businessId, listOf(url), listener)
        }
    }

    private var tvTitle: TextView? = null
    private var progressBar: RoundProgressBar? = null

    private var businessId: String? = null
    private var downloadUrls: ArrayList<String>? = null
    private var listener: CaptureCallback? = null
    /**
     * Becomes true when prepareDownload succeeds or showDownloadSuccess runs. When it is false,
     * notifyResultAndDismiss closes the dialog without calling onSuccess. When it is true,
     * onViewCreated skips the permission request.
     */
    private var downloadStarted = false

    override fun createPresenter(): DownloadBgmPresenter {
        return BgmDownloader()
    }

    fun setListener(listener: CaptureCallback?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        businessId = arguments?.getString("extra_business_id")
        downloadUrls = arguments?.getStringArrayList("extra_download_urls")
        // When prepareDownload returns true, the listener gets the resolved paths at once and the
        // dialog closes from onCreate, without asking for permission or starting a download.
        if (presenter.prepareDownload(businessId, downloadUrls)) {
            downloadStarted = true
            notifyResultAndDismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.attributes?.windowAnimations = android.R.style.Animation_Dialog
        val view = inflater.inflate(R.layout.capture_dialog_download_bgm_file, container, false)
        tvTitle = view.findViewById(R.id.tv_title_dialog_download_share_file)!!
        progressBar = view.findViewById(R.id.rpb_progress_dialog_download_share_file)!!
        // Completing the bar is what reports the result and closes the dialog. Progress changes
        // are ignored.
        progressBar?.setRoundProgressBarListener(object : RoundProgressBar.ProgressListener {
            override fun onProgressChanged(max: Int, progress: Int) {
                // nothing to do
            }

            override fun onComplete() {
                notifyResultAndDismiss()
            }
        })
        return view
    }

    /**
     * Paths are computed again here by resolveFilePaths from the same id and urls, and copied into
     * a mutable list for the callback.
     */
    private fun notifyResultAndDismiss() {
        if (downloadStarted) {
            listener?.onSuccess(presenter.resolveFilePaths(businessId, downloadUrls).toMutableList())
        }
        dismiss()
    }

    /**
     * dismissAllowingStateLoss does not throw if the state has already been saved, so asynchronous
     * download callbacks can close the dialog.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    /**
     * Runs on every close, including back presses, so the presenter's download is cancelled each
     * time.
     */
    override fun onDismiss(dialog: DialogInterface) {
        presenter.cancelDownload()
        super.onDismiss(dialog)
    }

    /**
     * Centres a 150 by 122 dp window. Back closes it, but a touch outside does not.
     */
    override fun onStart() {
        super.onStart()
        val win = dialog.window
        win?.setBackgroundDrawable(ResourceUtils.getDrawable(R.color.black_10))
        val params = win.attributes
        params?.gravity = Gravity.CENTER
        params?.width = ResourceUtils.dpToPx(150f)
        params?.height = ResourceUtils.dpToPx(122f)
        win.attributes = params
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The files were already ready in onCreate, which has dismissed the dialog, so no
        // permission request is made.
        if (downloadStarted) {
            return
        }
        activity?.let {
            // A denied permission goes through showDownloadFailed, which reports the error and
            // closes the dialog.
            val disposable = RxPermissions(it)
                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(Consumer{ granted ->
                    if (granted) {
                        presenter.startDownload(businessId, downloadUrls)
                    } else {
                        showDownloadFailed()
                    }
                })
            addDisposable(disposable)
        }
    }

    override fun showDownloadSuccess() {
        tvTitle?.text = ResourceUtils.getString(R.string.capture_bgm_download_success)
        // The flag is set before the bar is driven to 100, so that the bar's completion reports
        // success.
        downloadStarted = true
        progressBar?.setProgressSmooth(100, true)
    }

    /**
     * Reports the error and closes the dialog. downloadStarted is not set, so onSuccess is not
     * called.
     */
    override fun showDownloadFailed() {
        listener?.onError(ResourceUtils.getString(R.string.capture_download_failed))
        dismiss()
    }

    override fun showProgress(progress: Int) {
        progressBar?.setProgressSmooth(progress, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
