/*
 * Pairs a cover time in milliseconds with the picture used as the cover. Both fields are settable
 * after construction. When parceled, the time goes first and the nested picture second, matching
 * the read order of the Parcel constructor. A missing picture travels as null.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CaptureVideoCoverModel(
    /**
     * 封面时间点
     */
    @SerializedName("time_ms")
    var timeMs: Long = 0,

    /**
     * 封面对应的图片
     */
    @SerializedName("picture_item_info")
    var pictureItemInfo: CapturePictureItemInfo? = null
) : Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readParcelable(CapturePictureItemInfo::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timeMs)
        // writeParcelable records a null marker when no picture is set, and readParcelable turns
        // that marker back into null.
        parcel.writeParcelable(pictureItemInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureVideoCoverModel> {
        override fun createFromParcel(parcel: Parcel): CaptureVideoCoverModel {
            return CaptureVideoCoverModel(parcel)
        }

        override fun newArray(size: Int): Array<CaptureVideoCoverModel?> {
            return arrayOfNulls(size)
        }
    }
}
