/*
 * Request body carrying a single nullable status flag, written by Gson under "status" and also
 * passable between Android components as a Parcelable. The parcel constructor reads back exactly
 * the one value that writeToParcel writes.
 */
package com.lorrenia.quasato.bean.RequestBean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 内容语言设置 post data
 */
class ContentLanguageRequest(): Parcelable {
    @SerializedName("status")
    var status: Boolean? = null

    constructor(parcel: Parcel) : this() {
        // The safe cast leaves status null when a null was written, instead of throwing.
        status = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can rebuild instances from a parcel; newArray returns an array of
     * nulls.
     */
    companion object CREATOR : Parcelable.Creator<ContentLanguageRequest> {
        override fun createFromParcel(parcel: Parcel): ContentLanguageRequest {
            return ContentLanguageRequest(parcel)
        }

        override fun newArray(size: Int): Array<ContentLanguageRequest?> {
            return arrayOfNulls(size)
        }
    }
}
