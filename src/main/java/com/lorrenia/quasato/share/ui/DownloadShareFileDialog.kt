/*
 * Downloads a set of media files for sharing inside a dialog, shows progress on a round progress
 * bar and reports the outcome through DownloadCallback. newInstance checks the inputs and puts the
 * business id, user name, URLs and cancel flag in the arguments, while the callback and log data
 * stay as plain fields. onCreate asks the presenter whether every file is already downloaded and,
 * if so, reports success at once. Otherwise onViewCreated requests storage write permission and
 * starts the download, and the presenter then drives updateProgress, onDownloadSuccess or
 * onDownloadFailed. Every dismissal makes the presenter pause all downloads.
 */
package com.lorrenia.quasato.share.ui

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.lorrenia.quasato.share.DownloadSharePresenter
import com.lorrenia.quasato.share.DownloadView
import com.lorrenia.quasato.share.download.MediaDownloader
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * 直接被分享的分享dialog
 */
class DownloadShareFileDialog : MvpFragment<DownloadSharePresenter, DownloadView>(), DownloadView {


    private var titleView: TextView? = null
    private var progressBar: RoundProgressBar? = null
    private var cancelView: TextView? = null
    private var userName: String? = null
    private var businessId: String? = null
    private var downloadUrls: ArrayList<String>? = null
    private var needCancel: Boolean? = null
    private var dataSource: TweetTrendLogBean? = null
    private var logParams: Map<String, Any?>? = null
    private var pageName: String? = null
    /**
     * Set only by newInstance or directly by the caller; unlike the argument values, it is not
     * stored in the arguments Bundle.
     */
    var callback: DownloadCallback? = null

    /**
     * Selects the callback that notifyResult fires. It is set in onCreate when the files are
     * already downloaded, or in onDownloadSuccess.
     */
    private var downloadSucceeded = false

    override fun createPresenter(): DownloadSharePresenter = createDownloadPresenter()

    fun createDownloadPresenter(): DownloadSharePresenter {
        return MediaDownloader()
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        businessId = arguments?.getString(KEY_BUSINESS_ID)
        userName = arguments?.getString(KEY_USER_NAME)
        downloadUrls = arguments?.getStringArrayList(KEY_DOWNLOAD_URL)
        // This is null only when there are no arguments; a missing key reads as false.
        needCancel = arguments?.getBoolean(KEY_NEED_CANCEL)

        // 如果已经获取过, 直接返回获取结果
        if (presenter.isAllDownloaded(businessId, downloadUrls)) {
            // notifyResult dismisses while still in onCreate. Because this flag is already true,
            // onViewCreated returns before it asks for permission.
            downloadSucceeded = true
            notifyResult()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.attributes?.windowAnimations = android.R.style.Animation_Dialog
        val rootView: View = inflater.inflate(R.layout.dialog_download_share_file, container, false)
        titleView = rootView.findViewById(R.id.tv_title_dialog_download_share_file)
        progressBar = rootView.findViewById(R.id.rpb_progress_dialog_download_share_file)
        cancelView = rootView.findViewById(R.id.tv_cancel_dialog_download_share_file)

        // A null value, meaning no arguments, still shows the button; only an explicit false hides
        // it.
        cancelView?.visibility = if (needCancel != false) View.VISIBLE else View.GONE

        // The button logs the click, reports the cancel, then dismisses, which pauses the
        // downloads in onDismiss.
        cancelView?.setOnClickListener {
            reportCancelLog()
            callback?.onCancel()
            dismiss()
        }

        progressBar?.setRoundProgressBarListener(object : RoundProgressBar.ProgressListener {
            override fun onProgressChanged(progress: Int, nextProgress: Int) {}

            // On the download path the result is delivered here, after onDownloadSuccess has set
            // the flag and moved the bar to 100.
            override fun onComplete() {
                notifyResult()
            }
        })
        return rootView
    }

    private fun notifyResult() {
        if (downloadSucceeded) {
            // The paths come from the presenter for the same business id and URL list that the
            // download used.
            callback?.onSuccess(presenter.getTempFilePaths(businessId, downloadUrls))
        } else { // failed
            callback?.onError(ResourceUtils.getString(R.string.download_failed_and_later))
        }
        dismiss()
    }

    private fun reportCancelLog() {
        // The page and source come from the host activity, which must be a TrackedActivity.
        EventLogger.getInstance().trackClick((activity as TrackedActivity).getPage(), "cancel", (activity as TrackedActivity).getSource(), logParams)
    }

    /**
     * 支持非状态丢失dismiss
     */
    override fun dismiss() {
        // notifyResult and onDownloadFailed run from download or permission results, so the
        // dismiss may come after the state has been saved.
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs for the cancel button, success, failure and back, so no download keeps running
        // once the dialog is gone.
        presenter.pauseAll()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        val win = dialog.window
        win?.setBackgroundDrawable(ResourceUtils.getDrawable(R.color.black_10))
        val params = win.attributes
        params?.gravity = Gravity.CENTER
        // The width is fixed at 150dp and centered, and the height wraps the content.
        params?.width = ResourceUtils.dpToPx(150f)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        win.attributes = params
        dialog.setCancelable(true)
        // Back can close the dialog, but a touch outside cannot.
        dialog.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        if (downloadSucceeded) return
        activity?.let {
            // If permission is granted the download starts. If it is denied, the flow goes through
            // onDownloadFailed, which reports the error and dismisses.
            val disposable = RxPermissions(it).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                if (it) {
                    presenter.startDownload(businessId, userName, downloadUrls)
                } else {
                    onDownloadFailed()
                }
            }
            addDisposable(disposable)
        }
    }

    override fun onDownloadSuccess() {
        titleView?.text = ResourceUtils.getString(R.string.success)
        downloadSucceeded = true
        // Success is only shown here. The callback waits for the bar's onComplete.
        progressBar?.setProgressSmooth(100, true)
    }

    /**
     * Failure is reported at once, without waiting for the progress bar.
     */
    override fun onDownloadFailed() {
        callback?.onError(ResourceUtils.getString(R.string.download_failed_and_later))
        dismiss()
    }

    override fun updateProgress(percent: Int) {
        progressBar?.setProgressSmooth(percent, true)
    }

    override fun onResume() {
        super.onResume()

        view?.let {
            it.isFocusableInTouchMode = true
            it.requestFocus()
            // Back fires onCancel on key down but does not log the click as the button does.
            // Returning false leaves the key unconsumed, so the dialog still closes.
            it.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    callback?.onCancel()
                }
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(businessId: String?, userName: String?, downloadUrls: List<String>, callback: DownloadCallback?, showCancelButton: Boolean, dataSource: TweetTrendLogBean?, logParams: Map<String, Any?>?, page: String?): DownloadShareFileDialog? {
            // Returns null for a null or empty business id or an empty URL list, so callers must
            // handle a null dialog.
            if (businessId.isNullOrEmpty() || CollectionUtils.isEmpty(downloadUrls)) {
                return null
            }

            val dialog = DownloadShareFileDialog().apply {
                this.logParams = logParams
                this.pageName = page
                this.dataSource = dataSource
                this.callback = callback
            }
            val bundle = Bundle().apply {
                putString(KEY_BUSINESS_ID, businessId)
                putString(KEY_USER_NAME, userName)
                // The list is copied into an ArrayList because putStringArrayList takes only that
                // type.
                putStringArrayList(KEY_DOWNLOAD_URL, ArrayList(downloadUrls))
                putBoolean(KEY_NEED_CANCEL, showCancelButton)
            }
            dialog.arguments = bundle
            return dialog
        }

        private const val KEY_BUSINESS_ID = "extra_business_id"
        private const val KEY_USER_NAME = "extra_user_name"
        private const val KEY_DOWNLOAD_URL = "extra_download_urls"
        private const val KEY_NEED_CANCEL = "extra_need_cancel"
    }

    /**
     * onSuccess receives the temp file paths from the presenter, and onError receives a localized
     * failure message.
     */
    interface DownloadCallback {
        fun onCancel()
        fun onError(errorMsg: String)
        fun onSuccess(tempPaths: List<String>)
    }
}
