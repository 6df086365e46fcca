/*
 * Holds the image attached to a recommendation notification: its width, its height and its url
 * from JSON. It is parcelled inside RecommendNotificationBean. Width and height are nullable, so
 * they go through writeValue and readValue, which store a type tag so that a null survives the
 * round trip.
 */
package com.lorrenia.quasato.recommendnotification.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The class has no equals override, so RecommendNotificationBean.equals finds two img values equal
 * only when they are the same object.
 */
class RecommendNotificationImgBean(
		@SerializedName("width")private val width : Int?,
	@SerializedName("height")private val height : Int?,
	@SerializedName("url") val url: String?
) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeValue(width)
		parcel.writeValue(height)
		parcel.writeString(url)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The as? Int cast turns a value read back as null into null instead of throwing.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readValue(Int::class.java.classLoader) as? Int,
			parcel.readValue(Int::class.java.classLoader) as? Int,
			parcel.readString()
	)

	companion object CREATOR : Parcelable.Creator<RecommendNotificationImgBean> {
		override fun createFromParcel(parcel: Parcel): RecommendNotificationImgBean {
			return RecommendNotificationImgBean(parcel)
		}

		override fun newArray(size: Int): Array<RecommendNotificationImgBean?> {
			return arrayOfNulls(size)
		}
	}
}
