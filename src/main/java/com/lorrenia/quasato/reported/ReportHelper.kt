/*
 * Serves as the static entry point and shared state for reporting. startReport stores the source
 * type and id in companion fields and launches ReportActivity with them as extras. postSourceEvent
 * later reads those fields to post an event on the app EventBus, and ReportActivity.onDestroy
 * clears them. It also builds OkHttp request bodies for text and image parts.
 */
package com.lorrenia.quasato.reported

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.comment.input.entity.CommentReportEvent
import com.lorrenia.quasato.tweet.TweetIdHolder
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

class ReportHelper {
	companion object {
		const val FILE_REPORT_TYPE = "report_type"
		const val FILE_REPORT_SOURCE = ""
		const val FILE_REPORT_CONTENT_GRADE = "report_content_grade"
		
		/**
		 * These fields live in the process-wide companion, so only one report source is held at a
		 * time and a second startReport overwrites the first.
		 */
		private var currentSource: Int? = null
		private var currentSourceId: String? = null
		
		fun setSource(source: Int?) {
			currentSource = source
		}
		
		fun setSourceId(sourceId: String?) {
			currentSourceId = sourceId
		}
		
		fun getSource(): Int? = currentSource
		fun getSourceId(): String? = currentSourceId
		
		fun startReport(mContext: Context, source: Int, sourceId: String, grade: Int = 0) {
			setSource(source)
			setSourceId(sourceId)
			val intent = Intent(mContext, ReportActivity::class.java)
			intent.putExtra(FILE_REPORT_TYPE, source)
			intent.putExtra(FILE_REPORT_SOURCE, sourceId)
			intent.putExtra(FILE_REPORT_CONTENT_GRADE, grade)
			// A context that is not an Activity has no task to launch into, so Android requires
			// FLAG_ACTIVITY_NEW_TASK.
			if (mContext !is Activity) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}
			mContext.startActivity(intent)
		}

		/**
		 * text 非空参数
		 */
		fun createTextBody(text: String): RequestBody {
			return RequestBody.create(MediaType.parse("text/plain"), text)
		}

		fun createImageBody(file: File): RequestBody {
			return RequestBody.create(MediaType.parse("image/*"), file)
		}


		/**
		 * Posts nothing when no source is stored or the type matches neither group. Types 3, 10
		 * and 8 post CommentReportEvent(true, id), and types 9 and 7 post TweetIdHolder(id); for
		 * example, source 7 with id "x" posts TweetIdHolder("x").
		 */
		fun postSourceEvent() {
			val type = getSource() ?: return
			val reType = when {
				type == 3
					|| type == 10
					|| type == 8 -> CommentReportEvent(true, getSourceId())
				type == 9 || type == 7 -> TweetIdHolder(getSourceId())
				else -> return
			}
			EventBus.getInstance().post(reType)
		}
	}
}
