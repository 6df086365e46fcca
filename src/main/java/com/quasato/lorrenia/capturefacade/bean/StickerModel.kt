/*
 * Holds one text sticker: a style id, the text to draw, a rotation, x and y scales, and an x and y
 * position. Each field has a snake_case Gson key. All fields start at zero or null, so scales
 * default to 0 rather than 1. The no-argument constructor gives both Gson and the Parcel
 * constructor an empty instance to fill in. writeToParcel and the Parcel constructor walk the same
 * sequence: an int, a string, then five floats in a fixed order.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StickerModel() : Parcelable {
    /**
     * The reads must follow writeToParcel exactly. Swapping any two float reads would silently
     * exchange values such as scaleX and positionX, because all five are the same type.
     */
    constructor(parcel: Parcel) : this() {
        styleId = parcel.readInt()
        drawText = parcel.readString()
        rotation = parcel.readFloat()
        scaleX = parcel.readFloat()
        scaleY = parcel.readFloat()
        positionX = parcel.readFloat()
        positionY = parcel.readFloat()
    }

    /**
     * 样式 ID
     */
    @SerializedName("style_id")
    var styleId: Int = 0

    /**
     * 绘制的文本信息
     */
    @SerializedName("draw_text")
    var drawText: String? = null

    /**
     * rotation
     */
    @SerializedName("rotation")
    var rotation: Float = 0F

    /**
     * scaleX
     */
    @SerializedName("scale_x")
    var scaleX: Float = 0F

    /**
     * scaleY
     */
    @SerializedName("scale_y")
    var scaleY: Float = 0F

    /**
     * x
     */
    @SerializedName("x")
    var positionX: Float = 0F

    /**
     * y
     */
    @SerializedName("y")
    var positionY: Float = 0F

    /**
     * This order is mirrored by the Parcel constructor: styleId, drawText, rotation, scaleX,
     * scaleY, positionX, positionY.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(styleId)
        parcel.writeString(drawText)
        parcel.writeFloat(rotation)
        parcel.writeFloat(scaleX)
        parcel.writeFloat(scaleY)
        parcel.writeFloat(positionX)
        parcel.writeFloat(positionY)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerModel> {
        override fun createFromParcel(parcel: Parcel): StickerModel {
            return StickerModel(parcel)
        }

        override fun newArray(size: Int): Array<StickerModel?> {
            return arrayOfNulls(size)
        }
    }

}
