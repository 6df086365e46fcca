/*
 * Runs the report screen. The user ticks reasons, types a description and attaches cropped
 * screenshots, then submission is handed to the presenter. The activity owns the selectedReasons
 * and screenshotPaths lists. The presenter builds the reason checkboxes and reports each toggle
 * back through onReasonChecked, and the adapter shares the screenshotPaths list instance. A
 * gallery pick (request 1) or a camera shot (request 2) is sent to the crop screen, and the crop
 * result (203) appends the new path. Launch extras come from ReportHelper.startReport, and
 * onDestroy clears ReportHelper's static source fields.
 */
package com.lorrenia.quasato.reported

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.R

/**
 * 举报页面
 */
class ReportActivity : PresenterActivity<ReportContract.ReportPresenter, ReportContract.ReportView>(),ReportContract.ReportView {
	override fun createPresenter(): ReportContract.ReportPresenter {
		return ReportPresenter(this)
	}
	
	val backIv: ImageView by findView(R.id.back_iv)
	val titleTv: TextView by findView(R.id.title_tv)
	val searchIv: ImageView by findView(R.id.search_iv)
	
	val mEtDesc: EditText by findView(R.id.tv_report_des)
	val mTvDesHint: TextView by findView(R.id.tv_report_des_hint)
	private val mShotRecyView: RecyclerView by findView(R.id.rcy_report_shot)
	private val mSubmitTv: TextView by findView(R.id.report_submit)
	private val mShotTitle: TextView by findView(R.id.report_shot_title)
	private val mReasonContainer: LinearLayout by findView(R.id.lyt_reason_list)
	
	/**
	 * Holds the ids of the reasons that are currently checked, kept in the order they were ticked.
	 */
	val selectedReasons: MutableList<Int> = ArrayList()
	
	/**
	 * This is the same list object given to the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	val screenshotPaths: MutableList<String> = ArrayList()
	/**
	 * The adapter is created on first access, which happens in setupRecycler during onCreate.
	 */
	val mAdapter: ReportShotAdapter by lazy {
		ReportShotAdapter(this, presenter(), screenshotPaths)
	}
	
	val mBrowseFragmentContain: RelativeLayout by findView(R.id.browser_fragment)
	
	/**
	 * Read on first use; when the extra is missing the type is 1.
	 */
	val reportType by lazy { intent.getIntExtra(ReportHelper.FILE_REPORT_TYPE, 1) }
	val reportSource by lazy { intent.getStringExtra(ReportHelper.FILE_REPORT_SOURCE) ?: "" }
	/**
	 * When the extra is missing the grade is 0.
	 */
	val reportSourceGrade by lazy { intent.getIntExtra(ReportHelper.FILE_REPORT_CONTENT_GRADE, 0) }
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		setContentView(R.layout.activity_report)
		// The keyboard handler is only created on API 18 and above; on older versions blurHelper
		// stays null and onDestroy skips detach.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blurHelper = KeyboardHelper.createFullScreenHandler(this)
		}
		
		setupViews()
		
		setupRecycler()
	}
	
	private fun setupViews() {
		backIv.setOnClickListener { v -> finish() }
		// Both counters start at 0. The screenshot title is rewritten with the list size after
		// each add or remove.
		mTvDesHint.text = getString(R.string.report_des_hint, 0.toString())
		mShotTitle.text = getString(R.string.report_shot, 0.toString())
		mEtDesc.addTextChangedListener(ReportDescriptionWatcher(mTvDesHint))
		searchIv.visibility = View.GONE
		titleTv.text = getString(R.string.text_Report)
		mSubmitTv.setOnClickListener { presenter().submitReport(this@ReportActivity) }
		// The presenter fills mReasonContainer with the reason options that match reportType.
		presenter().buildReasonList(mReasonContainer, reportType)
	}
	
	private fun setupRecycler() {
		// The grid shows four screenshot thumbnails per row.
		val mGridLayoutManage = GridLayoutManager(this, 4)
		mShotRecyView.layoutManager = mGridLayoutManage
		mShotRecyView.adapter = mAdapter
	}
	
	override fun onReasonChecked(checkedReason: Boolean, reason: Int) {
		if (checkedReason) {
			selectedReasons.add(reason)
		} else if (selectedReasons.contains(reason)) {
			// Boxing with Integer.valueOf makes this remove(Object) rather than remove(index). For
			// example, with reasons [5, 2], unchecking 2 as a plain Int would target index 2 and
			// throw.
			selectedReasons.remove(Integer.valueOf(reason))
		}
	}
	
	override fun onAddScreenshotClick() {
		presenter().showPhotoSourceDialog()
	}
	
	/**
	 * position is an index into screenshotPaths as the adapter shows it.
	 */
	override fun onScreenshotRemoved(position: Int) {
		screenshotPaths.removeAt(position)
		mAdapter.notifyDataSetChanged()
		mShotTitle.text = getString(R.string.report_shot, screenshotPaths.size.toString())
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			when (requestCode) {
				1 ->
					if (data != null) {
						val uri = data.data
						if (uri != null) {
							// The crop is square and asks for a 640 by 640 output.
							CropImage.activity(uri).setAspectRatio(1, 1).setRequestedSize(640, 640).start(this)
						}
					}
				2 ->
					// no result data here; the image is looked up from the path kept by the presenter
					FileUtils2.getFileUri(presenter().cameraPhotoPath)?.let {
						CropImage.activity(it).setAspectRatio(1, 1).setRequestedSize(640, 640).start(this)
					}
				// cropped image result
				203 -> {
					// A null path from the presenter also leaves the list unchanged.
					if (data == null) return
					val resultPath = presenter().getImagePathFromIntent(data)
					resultPath?.let {
						screenshotPaths.add(resultPath)
						mAdapter.notifyDataSetChanged()
						mShotTitle.text = getString(R.string.report_shot, screenshotPaths.size.toString())
					}
				}
			}
		}
	}
	
	/**
	 * The browse container is always hidden and emptied, and super still runs afterwards, so the
	 * same back press also leaves the screen.
	 */
	override fun onBackPressed() {
		if (mBrowseFragmentContain.visibility == View.VISIBLE) {
			mBrowseFragmentContain.visibility = View.GONE
		}
		mBrowseFragmentContain.removeAllViews()
		super.onBackPressed()
	}
	
	override fun onDestroy() {
		// After this clear, ReportHelper.postSourceEvent returns without posting anything.
		ReportHelper.setSourceId(null)
		ReportHelper.setSource(null)
		if (blurHelper != null) blurHelper!!.detach()
		super.onDestroy()
	}
	
	/**
	 * Assigned only in onCreate and only on API 18 and above.
	 */
	private var blurHelper: KeyboardHelper.FullScreenKeyboardHandler? = null
}
