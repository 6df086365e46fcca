/*
 * Holds the share fields of a ranking page; Gson fills them from the JSON names in
 * @SerializedName, and Android components pass the object as a Parcelable.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * What a ranking page shares: the title, the text, the picture and the link.
 */
class RankShareInfo() : Parcelable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("pic")
    var pic: String? = null

    @SerializedName("link")
    var link: String? = null

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other swaps the values.
     */
    constructor(source: Parcel) : this() {
        title = source.readString()
        content = source.readString()
        pic = source.readString()
        link = source.readString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(pic)
        dest.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankShareInfo> = object : Parcelable.Creator<RankShareInfo> {
            override fun createFromParcel(source: Parcel): RankShareInfo = RankShareInfo(source)
            override fun newArray(size: Int): Array<RankShareInfo?> = arrayOfNulls(size)
        }
    }
}
