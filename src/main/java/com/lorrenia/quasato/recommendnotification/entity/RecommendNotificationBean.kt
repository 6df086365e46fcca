/*
 * Holds one recommendation notification that Gson fills from JSON by the serialized key names, and
 * makes it Parcelable so it can travel in Intents and Bundles. writeToParcel and the Parcel
 * constructor must use the same field order: five strings, then the nested image bean. equals and
 * hashCode both cover all six fields, so beans with the same content compare equal.
 */
package com.lorrenia.quasato.recommendnotification.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The tweetType property is filled from the JSON key sm_type, not from a key of its own name.
 */
class RecommendNotificationBean(
		@SerializedName("user_id") private val userId: String?,
		@SerializedName("sm_id") val smId: String?,
		@SerializedName("description") val description: String?,
		@SerializedName("nick_name") val nickName: String?,
		@SerializedName("sm_type") val tweetType: String?,
		@SerializedName("img") val img : RecommendNotificationImgBean?
):Parcelable {
	/**
	 * This write order is the wire format that the Parcel constructor reads back; changing one
	 * side alone would shift every later value into the wrong field.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(userId)
		parcel.writeString(smId)
		parcel.writeString(description)
		parcel.writeString(nickName)
		parcel.writeString(tweetType)
		// writeParcelable also accepts a null img, and the read side then returns null.
		parcel.writeParcelable(img, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun toString(): String {
		return "RecommendNotificationBean(userId=$userId, smId=$smId, description=$description, nickName=$nickName, tweetType=$tweetType, img=$img)"
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is RecommendNotificationBean) return false

		if (userId != other.userId) return false
		if (smId != other.smId) return false
		if (description != other.description) return false
		if (nickName != other.nickName) return false
		if (tweetType != other.tweetType) return false
		if (img != other.img) return false

		return true
	}

	override fun hashCode(): Int {
		// Each null field adds 0, and each step multiplies the total so far by 31. For example,
		// when all six fields are null the result is 0.
		var result = userId?.hashCode() ?: 0
		result = 31 * result + (smId?.hashCode() ?: 0)
		result = 31 * result + (description?.hashCode() ?: 0)
		result = 31 * result + (nickName?.hashCode() ?: 0)
		result = 31 * result + (tweetType?.hashCode() ?: 0)
		result = 31 * result + (img?.hashCode() ?: 0)
		return result
	}

	/**
	 * The image bean's class loader is passed so readParcelable can resolve the nested
	 * RecommendNotificationImgBean type.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readParcelable(RecommendNotificationImgBean::class.java.classLoader)) {
	}

	/**
	 * Android looks up this CREATOR object to rebuild beans and arrays of beans from a Parcel.
	 */
	companion object CREATOR : Parcelable.Creator<RecommendNotificationBean> {
		override fun createFromParcel(parcel: Parcel): RecommendNotificationBean {
			return RecommendNotificationBean(parcel)
		}

		override fun newArray(size: Int): Array<RecommendNotificationBean?> {
			return arrayOfNulls(size)
		}
	}
}
