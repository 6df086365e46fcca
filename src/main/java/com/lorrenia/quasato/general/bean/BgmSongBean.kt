/*
 * Holds one background-music track that Gson fills from JSON and that Android passes between
 * components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Any new field must go at the same position in both, or every later
 * field is read from the wrong bytes.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class BgmSongBean() : Parcelable {

    @SerializedName("bgm_id")
    @JvmField
    var bgmId: Long = 0

    @SerializedName("name")
    var song: String? = null

    @SerializedName("stage_name")
    var uploader: String? = null

    @SerializedName("title")
    var desc: String? = null

    @SerializedName("cover")
    var cover: String? = null

    @SerializedName("path")
    var url: String? = null

    @SerializedName("duration")
    var duration: Int = 0

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("can_edit")
    var canEdit: Boolean? = false

    @SerializedName("is_favored")
    var isFavor: Boolean? = false

    /**
     * Has no serialized name, so Gson keys it by its field name. Marked volatile so that a write
     * on one thread is seen by reads on another.
     */
    @Volatile
    var isPlay: Boolean? = false

    @SerializedName("use_num")
    var useNum: Int = 0

    /**
     * Nullable Booleans go through writeValue/readValue, which keep null apart from false. The
     * safe cast leaves null if anything other than a Boolean comes back.
     */
    constructor(parcel: Parcel) : this() {
        bgmId = parcel.readLong()
        song = parcel.readString()
        uploader = parcel.readString()
        desc = parcel.readString()
        cover = parcel.readString()
        url = parcel.readString()
        duration = parcel.readInt()
        userId = parcel.readString()
        canEdit = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isFavor = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        useNum = parcel.readInt()
        // isPlay is read last, after useNum, to match writeToParcel rather than the order of the
        // declarations.
        isPlay = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(bgmId)
        parcel.writeString(song)
        parcel.writeString(uploader)
        parcel.writeString(desc)
        parcel.writeString(cover)
        parcel.writeString(url)
        parcel.writeInt(duration)
        parcel.writeString(userId)
        parcel.writeValue(canEdit)
        parcel.writeValue(isFavor)
        parcel.writeInt(useNum)
        parcel.writeValue(isPlay)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<BgmSongBean> {
        override fun createFromParcel(parcel: Parcel): BgmSongBean {
            return BgmSongBean(parcel)
        }

        override fun newArray(size: Int): Array<BgmSongBean?> {
            return arrayOfNulls(size)
        }
    }

}
