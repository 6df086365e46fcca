/*
 * Holds one picture's data, filled by Gson from the JSON keys named in each @SerializedName and
 * passed between Android components as a Parcelable. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and CREATOR hands Android a PictureCreator that
 * calls that constructor. isCommentOpen has no stored meaning of its own: it is a view over
 * commentStatus. pictureDescSpannable is neither serialized nor parceled, so it holds only what is
 * set in memory.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PictureModel() : Parcelable {

    @JvmField
    @SerializedName("categories")
    var categories: MutableList<Category> = ArrayList()

    @JvmField
    @SerializedName("image_id")
    var id: String? = null
    @JvmField
    @SerializedName("user_id")
    var authorId: String? = null
    @JvmField
    @SerializedName("url")
    var pictureUrl: String? = null
    @JvmField
    @SerializedName("web_url")
    var linkUrl: String? = null
    @JvmField
    @SerializedName("desc")
    var pictureDesc: String? = null
    @JvmField
    @SerializedName("like_num")
    var likeNum: Int = 0

    @JvmField
    @Transient
    var pictureDescSpannable: CharSequence? = null

    @JvmField
    @SerializedName("width")
    var width: Int = 0
    @JvmField
    @SerializedName("height")
    var height: Int = 0
    @JvmField
    @SerializedName("is_public")
    var isPublic: Boolean = false

    @JvmField
    @SerializedName("comment_status")
    var commentStatus: Int = 0
    /**
     * The getter ignores the backing field and reads commentStatus, so only status 1 counts as
     * open: status 2 reads false. The setter writes 1 or 0, so setting true on a status of 2 turns
     * it into 1.
     */
    var isCommentOpen: Boolean = false
    get() = commentStatus == 1
    set(value) {
        field = value
        commentStatus = if (value) 1 else 0
    }

    @JvmField
    @SerializedName("is_favored")
    var isFavored: Boolean = false
    @JvmField
    @SerializedName("is_liked")
    var isLiked: Boolean = false
    @JvmField
    @SerializedName("comment_num")
    var commentCount: Int = 0
    @JvmField
    @SerializedName("display_num")
    var viewCount: Int = 0
    @JvmField
    @SerializedName("share_num")
    var shareCount: Int = 0


    /**
     * Booleans travel as single bytes, and any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        authorId = parcel.readString()
        pictureUrl = parcel.readString()
        linkUrl = parcel.readString()
        pictureDesc = parcel.readString()
        likeNum = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        isPublic = parcel.readByte() != 0.toByte()
        commentStatus = parcel.readInt()
        isFavored = parcel.readByte() != 0.toByte()
        isLiked = parcel.readByte() != 0.toByte()
        commentCount = parcel.readInt()
        viewCount = parcel.readInt()
        shareCount = parcel.readInt()
        // writeTypedList on the non-null categories list means a list is always written, which the
        // !! relies on; categories must stay last on both sides.
        categories = parcel.createTypedArrayList(Category.CREATOR)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(authorId)
        parcel.writeString(pictureUrl)
        parcel.writeString(linkUrl)
        parcel.writeString(pictureDesc)
        parcel.writeInt(likeNum)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeInt(commentStatus)
        parcel.writeByte(if (isFavored) 1 else 0)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeInt(commentCount)
        parcel.writeInt(viewCount)
        parcel.writeInt(shareCount)
        parcel.writeTypedList(categories)
    }

    override fun describeContents(): Int {
        return 0
    }

    class PictureCreator : Parcelable.Creator<PictureModel> {
        override fun createFromParcel(parcel: Parcel): PictureModel {
            return PictureModel(parcel)
        }

        override fun newArray(size: Int): Array<PictureModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = PictureCreator()
    }
}
