/*
 * Describes one captured picture: its source path, its output path, the stickers placed on it, and
 * where it sits in a set of pictures. Only the two paths carry Gson names. It is Parcelable:
 * writeToParcel sends the two strings, then the sticker list, then index and count. The Parcel
 * constructor must read them back in exactly that order, or every later field gets the wrong
 * bytes.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CapturePictureItemInfo(
    /**
     * 原始的图片路径
     */
    @SerializedName("origin_path") val originPath: String?,
    /**
     * 输出的图片路径
     */
    @SerializedName("output_path") var outputPath: String?
) : Parcelable {
    /**
     * The two strings go straight to the primary constructor. The remaining fields are filled in
     * the body, because they are properties rather than constructor parameters.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
        // The property initializers run during the primary constructor call, before this body
        // runs, so these reads replace the defaults. If createTypedArrayList returns null, the
        // list falls back to an empty list.
        stickers = parcel.createTypedArrayList(StickerModel.CREATOR)?.asIterable()?.toList()?: listOf()
        index = parcel.readInt()
        count = parcel.readInt()
    }

    /**
     * 贴纸列表
     */
    var stickers: List<StickerModel> = mutableListOf()

    /**
     * 图片序列
     */
    var index: Int = 0

    /**
     * 总图片数量
     */
    var count: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originPath)
        parcel.writeString(outputPath)
        // writeTypedList writes a count followed by each sticker, which createTypedArrayList reads
        // back as a whole list.
        parcel.writeTypedList(stickers)
        parcel.writeInt(index)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CapturePictureItemInfo> {
        override fun createFromParcel(parcel: Parcel): CapturePictureItemInfo {
            return CapturePictureItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<CapturePictureItemInfo?> {
            return arrayOfNulls(size)
        }
    }

}
