/*
 * Drives the report screen: it loads the reasons for a source type and inflates one checkable row
 * per reason, sends screenshot taps either to the add-photo flow or to an image browser, and
 * checks the form before uploading the report as a multipart map. Requests go through HttpClient
 * with ApiSubscriber callbacks. One lazily created progress dialog is shown before each request
 * and dismissed on success or error. Most methods cast the constructor context to ReportActivity
 * and read its selected reasons, description field and screenshot paths, so the presenter expects
 * to be created with that activity.
 */
package com.lorrenia.quasato.reported

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.dialog.PhotoSourceDialog
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import java.io.File
import okhttp3.RequestBody

/**
 * [com.lorrenia.quasato.reported.ReportContract.ReportPresenter] 的实现
 */
class ReportPresenter(mContext: Context) : ReportContract.ReportPresenter() {
    /**
     * Resolved from the application component on first use, so that component must exist before
     * the first request.
     */
    val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient }
    var context: Context = mContext
        private set
    /**
     * Shared by both requests and built with the constructor context the first time it is shown.
     */
    val mStprogress: STProgress by lazy {
        STProgress(context)
    }

    /**
     * Rows are added only when the request succeeds with a non-null model; an API error shows its
     * message if there is one, and a network error shows a generic toast.
     */
    override fun buildReasonList(mReasonContain: LinearLayout, source: Int) {
        val mReasonCallback = object : ApiSubscriber<ReportReasons>() {
            override fun onSuccess(model: ReportReasons?) {
                model?.let { addReasonViews(mReasonContain, it.reasons) }
                mStprogress.dismiss()
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
                message?.let { ToastUtils.showLong(it) }
                mStprogress.dismiss()
            }

            override fun onNetworkError() {
                mStprogress.dismiss()
                ToastUtils.showLong(ResourceUtils.getString(R.string.network_error))
            }
        }
        mStprogress.show()
        mHttpClient.getReportReasonsByType(source, mReasonCallback)
    }

    /**
     * Rows are appended to whatever the container already holds. Each checkbox stores its reasonId
     * in its tag, and toggling it passes that id and the new state to the view.
     */
    private fun addReasonViews(mReasonContain: LinearLayout?, reason: ArrayList<ReportReasons.ReportReason2>?) {
        if (mReasonContain == null || reason.isNullOrEmpty()) {
            return
        }
        reason.forEach {
            val mReasonView = View.inflate(context, R.layout.report_reason_list_item, null)
            val mtvReason = mReasonView.findViewById<TextView>(R.id.tv_reason_content)
            val mtvChecked = mReasonView.findViewById<CheckBox>(R.id.cb_reason_check)
            mtvReason.text = it.reasonText
            mtvChecked.tag = it.reasonId
            mtvChecked.setOnCheckedChangeListener { _, isChecked ->
                    view?.onReasonChecked(isChecked, mtvChecked.tag as Int)
            }
            // A view that already has a parent cannot be passed to addView, so any existing parent
            // is detached first.
            if (mReasonView.parent != null) {
                (mReasonView.parent as ViewGroup).removeView(mReasonView)
            }
            mReasonContain.addView(mReasonView)
        }
    }

    /**
     * A position past the last screenshot index is the trailing add tile: with 2 paths, position 2
     * starts adding a screenshot, while 0 and 1 open the browser. Nothing happens when context is
     * not a ReportActivity.
     */
    override fun onScreenshotClick(position: Int) {
        when (context) {
            is ReportActivity -> {
                val mReportActivity = context as ReportActivity
                if (position > mReportActivity.screenshotPaths.size - 1) view?.onAddScreenshotClick()
                else showImageBrowser(mReportActivity, position)
            }
        }
    }

    override fun showPhotoSourceDialog() {
        PhotoSourceDialog(context, ResourceUtils.getString(R.string.album_manager_choose_title), object : PhotoSourceDialog.Listener {
            override fun onCameraClick() {
                // The returned camera output path is kept in cameraPhotoPath.
                cameraPhotoPath = PhotoPickerUtil.launchCamera(context as ReportActivity)
            }

            override fun onAlbumClick() {
                PhotoPickerUtil.openAlbum(context as ReportActivity)
            }

            override fun onCancelClick() {

            }

            override fun onDismiss() {

            }

            override fun onShow() {

            }
        })

    }

    /**
     * Reads the cropper's result from the intent and turns its Uri into a file path, or returns
     * null when the result has no Uri.
     */
    override fun getImagePathFromIntent(data: Intent): String? {
        return CropImage.getActivityResult(data).getUri()?.let { PhotoPickerUtil.resolveFilePathFromUri(it) }
    }

    /**
     * The checks run in order: a missing reason is reported before an over-long description. The
     * 200 limit matches the watcher, so 200 characters pass and 201 are refused.
     */
    override fun submitReport(mReportActivity: ReportActivity) {
        when {
            mReportActivity.selectedReasons.size == 0 -> ToastUtils.showLong(ResourceUtils.getString(R.string.Please_select_reasons))
            mReportActivity.mEtDesc.text.length > 200 -> ToastUtils.showLong(ResourceUtils.getString(R.string.report_description_limit))
            else -> doSubmitReport(mReportActivity)
        }
    }

    private fun doSubmitReport(mReportActivity: ReportActivity) {
        // For a standard list, toString gives a form like "[3, 7]", and cutting off the first and
        // last characters leaves "3, 7" as the reason_ids value.
        val strIds = mReportActivity.selectedReasons.toString()
        val reasonIds = strIds.substring(1, strIds.length - 1)
        val params = LinkedHashMap<String, RequestBody>()
        params.put("report_type", ReportHelper.createTextBody(mReportActivity.reportType.toString()))
        params.put("reason_ids", ReportHelper.createTextBody(reasonIds))
        params.put("desc", ReportHelper.createTextBody(mReportActivity.mEtDesc.text.toString()))
        params.put("id", ReportHelper.createTextBody(mReportActivity.reportSource))
        // The same fields go to the click event, plus an adult-content type derived from the
        // source grade. The event is logged before the upload starts, so it is recorded even when
        // the request later fails.
        val logParams = HashMap<String, Any>()
        logParams["report_type"] = mReportActivity.reportType.toString()
        logParams["reason_ids"] = reasonIds
        logParams["desc"] = mReportActivity.mEtDesc.text.toString()
        logParams["id"] = mReportActivity.reportSource
        logParams["adult_content"] = BaseUserModel.getAdultContentLogType(mReportActivity.reportSourceGrade)
        // Both casts need the activity to implement LogParamsInterface; otherwise they throw
        // ClassCastException.
        EventLogger.getInstance().trackClick((mReportActivity as LogParamsInterface).page, "submit", (mReportActivity as LogParamsInterface).source, logParams)
        if (mReportActivity.screenshotPaths.size > 0) {
            // 截图
            for (filePath in mReportActivity.screenshotPaths) {
                val imgFile = File(filePath)
                if (imgFile.exists()) {
                    // Paths whose file does not exist are skipped. The part key includes the file
                    // name, so two paths that end in the same name share one map entry, and the
                    // later one wins.
                    params.put("picture_" + imgFile.name, ReportHelper.createImageBody(imgFile))
                }
            }
        }
        postReport(mReportActivity, params)
    }

    /**
     * Puts the browser fragment into browser_fragment and adds it to the back stack, then shows
     * its container. commitAllowingStateLoss lets this run even after the activity has saved its
     * state. The cast needs screenshotPaths to be an ArrayList.
     */
    fun showImageBrowser(mReportActivity: ReportActivity, selectNumber: Int) {
        val mBrowseFragment = AlbumBrowserFragment2.newInstance(mReportActivity.screenshotPaths as ArrayList<String>, selectNumber)
        mReportActivity.supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(R.id.browser_fragment, mBrowseFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
        mReportActivity.mBrowseFragmentContain.visibility = View.VISIBLE
    }

    override fun getViewClass(): Class<*> {
        return ReportContract.ReportView::class.java

    }

    private fun postReport(mReportActivity: ReportActivity, params: Map<String, RequestBody>) {
        val mReportCallback = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse?) {
                mStprogress.dismiss()
                ToastUtils.showLong(ResourceUtils.getString(R.string.comment_report_success))
                // The reported source is announced (a reported comment is then removed) only after the
                // server accepts the report. On API or network errors the activity stays open so the
                // user can retry.
                ReportHelper.postSourceEvent()
                mReportActivity.finish()
            }

            override fun onFinish() {
                // Separate from the success and error callbacks: when the source grade is positive
                // and the current user is an adult, it starts a user-info refresh and does not
                // handle that refresh's result here.
                if (mReportActivity.reportSourceGrade > 0 && UserManager.getCurrentUser()?.isAdult() == true) {
                    UserManager.fetchUserInfo().subscribeQuietly()
                }
            }

            override fun onApiError(code: Int, message: String?) {
                message?.let { ToastUtils.showLong(it) }
                mStprogress.dismiss()
            }

            override fun onNetworkError() {
                mStprogress.dismiss()
                ToastUtils.showLong(ResourceUtils.getString(R.string.network_error))
            }

        }
        mStprogress.show()
        mHttpClient.postReport(params, mReportCallback)
    }

}
