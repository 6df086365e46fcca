/*
 * Gson model of the reason list: the items array maps to reasons, each reason carrying an id and a
 * display text.
 */
package com.lorrenia.quasato.reported

import com.google.gson.annotations.SerializedName

class ReportReasons(
	@SerializedName("items")
	@JvmField var reasons: ArrayList<ReportReason2>?=null
) {
	
	/**
	 * Every parameter has a default, so Kotlin also generates a no-argument constructor and an
	 * absent id stays -1.
	 */
	class ReportReason2(
		@SerializedName("id")
		@JvmField var reasonId: Int?=-1,
		
		@SerializedName("reason")
		@JvmField var reasonText: String?=null
	)
}
