/*
 * Shows a small round-progress dialog that downloads one or more URLs for a business id and hands
 * the local file paths to a DittoSelectListener. In onCreate it asks the presenter whether every
 * file already exists, and if so it reports at once and dismisses. Otherwise, once the storage
 * permission is granted, the presenter downloads the files and reports through the DownloadView
 * methods. clearDisposables marks success and drives the bar to 100, and the bar's completion
 * callback then delivers the paths. A failure or a denied permission sends an error string
 * instead.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.general.view.RoundProgressBar

/**
 * The dialog is its own DownloadView, so the presenter's callbacks land directly on the overrides
 * below.
 */
class DittoDownloadDialog : MvpFragment<DittoDownloadPresenter,DownloadView>(),DownloadView{
    private var titleView: TextView? = null
    private var progressBar: RoundProgressBar? = null

    private var listener: DittoSelectListener? = null
    /**
     * Set when every file is in place, either found in onCreate or reported through
     * clearDisposables. finishWithResult only delivers paths while it is true, and onViewCreated
     * skips the download when it is already set.
     */
    private var downloadComplete = false

    private var businessId:String?=null
    /**
     * The list order fixes each file's index, and so its name on disk.
     */
    private var downloadUrls: ArrayList<String>? = null

    override fun createPresenter(): DittoDownloadPresenter = DittoDownloadPresenter()

    /**
     * The listener is kept only in this field, not in the arguments bundle.
     */
    fun setSelectListener(listener: DittoSelectListener?) {
        this.listener = listener
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        businessId = arguments?.getString(KEY_BUSINESS_ID)
        downloadUrls = arguments?.getStringArrayList(KEY_DOWNLOAD_URL)
        // delete returns true when no file is missing, so the dialog finishes before any view is
        // built.
        presenter.delete(businessId,downloadUrls).takeIf { it }?.let {
            // completely download
            downloadComplete=true
            finishWithResult()
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run before the content view exists, because Android rejects window features
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //DialogFragment默认有 enter,exit动画
        val window = dialog.window
        window?.attributes?.windowAnimations = android.R.style.Animation_Dialog
        val view = inflater.inflate(R.layout.capturelib_dialog_download_ditto, container, false)
        titleView = view.findViewById(R.id.tv_title_dialog_download_share_file)!!
        progressBar = view.findViewById(R.id.rpb_progress_dialog_download_share_file)!!
        progressBar?.setRoundProgressBarListener(object : RoundProgressBar.ProgressListener {
            override fun onProgressChanged(progress: Int, nextProgress: Int) {
            }

            // This is the path by which a finished download hands back its files: clearDisposables
            // drives the bar to 100 before this point.
            override fun onComplete() {
                finishWithResult()
            }
        })
        return view
    }

    override fun dismiss() {
        // Lets the presenter's async callbacks close the dialog even after the host has saved its
        // state, where a plain dismiss would throw.
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Pauses every queued task, so downloads stop once the dialog is gone.
        presenter.clear()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        val win = dialog.window
        win?.setBackgroundDrawable(ResourceUtils.getDrawable(R.color.black_10))
        val params = win.attributes
        params?.gravity = Gravity.CENTER
        params?.width = ResourceUtils.dpToPx(150F)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        win.attributes = params
        // Neither back nor an outside tap closes the dialog, so only success or failure dismisses
        // it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // Files that are already present were delivered in onCreate, so no permission request or
        // download is started.
        if (downloadComplete) return

        activity?.let {
            // Writing to the shared download folder needs storage permission, and a denial is
            // reported the same way as a failed download.
            val disposable = RxPermissions(it)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        presenter.save(businessId,downloadUrls)
                    } else {
                        onDownloadFailed()
                    }
                }
            addDisposable(disposable)
        }

    }

    override fun clearDisposables() {
        // Called by the presenter when every file has been moved into place. It only marks success
        // and animates to 100, leaving the listener call and the dismiss to finishWithResult.
        downloadComplete = true
        progressBar?.setProgressSmooth(100, true)
    }

    override fun onDownloadFailed() {
        // Only an error string reaches the listener, never a partial list of paths.
        listener?.onSelected(ResourceUtils.getString(R.string.capture_download_failed))
        dismiss()
    }

    override fun updateProgress(percent: Int) {
        progressBar?.setProgressSmooth(percent, true)
    }

    private fun finishWithResult() {
        if (downloadComplete) {
            // find rebuilds the final paths from businessId and URL order, so the list lines up
            // index by index with downloadUrls.
            listener?.onSelectedList(presenter.find(businessId,downloadUrls))
        }
        dismiss()
    }

    companion object {
        private const val KEY_BUSINESS_ID="extra_business_id"
        private const val KEY_DOWNLOAD_URL="extra_download_url"

        fun newInstance(id:String?, url: String, listener: DittoSelectListener?): DittoDownloadDialog? {
            return newInstance(id,listOf(url), listener)
        }

        fun newInstance(id:String?, urls: List<String>, listener: DittoSelectListener?): DittoDownloadDialog? {
            // Returns null when the id is null or empty or there is no URL, so callers must check
            // before showing the dialog.
            val dialog = if (id.isNullOrEmpty() || CollectionUtils.isEmpty(urls)) {
                null
            } else {
                val newDialog = DittoDownloadDialog()
                newDialog.setSelectListener(listener)
                val bundle = Bundle()
                bundle.putString(KEY_BUSINESS_ID,id)
                bundle.putStringArrayList(KEY_DOWNLOAD_URL,ArrayList(urls))
                newDialog.arguments = bundle
                newDialog
            }
            return dialog
        }
    }
}
