/*
 * Holds one create entrance: id, name, icon URL and target URL. Gson fills it from JSON through
 * the SerializedName keys, and it moves between Android components as a Parcelable. The parcel
 * constructor reads the fields in the same order writeToParcel writes them, so both must change
 * together.
 */
package com.lorrenia.quasato.contentclassify.category.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * CreateEntranceModel
 *
 */
data class CreateEntranceModel(
    /**
     * ID
     */
    @JvmField
    @SerializedName("id")
    var id: Long?,

    /**
     * 名称
     */
    @JvmField
    @SerializedName("name")
    var name: String?,

    /**
     * 图片URL
     */
    @JvmField
    @SerializedName("icon")
    var imageUrl: String?,

    /**
     * 跳转URL
     */
    @JvmField
    @SerializedName("url")
    var jumpUrl: String?
) : Parcelable {

    /**
     * readValue keeps a null id; the as? cast turns anything that is not a Long into null instead
     * of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue is used instead of writeLong because id may be null.
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(jumpUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreateEntranceModel> {
        override fun createFromParcel(parcel: Parcel): CreateEntranceModel {
            return CreateEntranceModel(parcel)
        }

        override fun newArray(size: Int): Array<CreateEntranceModel?> {
            return arrayOfNulls(size)
        }
    }
}
