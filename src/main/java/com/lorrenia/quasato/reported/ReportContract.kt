/*
 * Defines the split between ReportActivity and its presenter. The view takes callbacks for adding
 * and removing screenshots and for toggling reasons. The presenter builds the reason list, runs
 * the photo source choice, submits, and extracts cropped image paths. cameraPhotoPath is state
 * shared between them across the camera round trip.
 */
package com.lorrenia.quasato.reported

import android.content.Intent
import android.widget.LinearLayout
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

interface ReportContract {
	interface ReportView: BaseView {
		fun onAddScreenshotClick()
		fun onScreenshotRemoved(position: Int)
		fun onReasonChecked(checkedReason: Boolean, reason: Int)
	}
	
	abstract class  ReportPresenter:BasePresenter<ReportContract.ReportView>(){

		/**
		 * 生成选定的列表
		 */
		abstract fun buildReasonList(layout: LinearLayout, reportType:Int)

		/**
		 * 移除截图
		 */
		abstract fun onScreenshotClick(position: Int)
		/**
		 * ReportActivity reads this when request code 2 returns, to find the captured photo; it
		 * starts as an empty string.
		 */
		var cameraPhotoPath: String? = ""
		
		/**
		 * 提交
		 */
		abstract fun submitReport(activity: ReportActivity)
		
		abstract fun showPhotoSourceDialog()
		abstract fun getImagePathFromIntent(data: Intent): String?
		
	}
}
