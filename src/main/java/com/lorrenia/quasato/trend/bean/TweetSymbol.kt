/*
 * A tweet's symbol, made of a description and an icon string. Gson reads it from "desc" and
 * "icon", and it is passed between Android components as a Parcelable.
 */
package com.lorrenia.quasato.trend.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TweetSymbol(@SerializedName("desc") var symBolDesc: String?, @SerializedName("icon") var symBolIcon: String?) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match the Parcel constructor, which reads desc first and then icon.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(symBolDesc)
        writeString(symBolIcon)
    }

    constructor(source: Parcel) : this(source.readString(), source.readString())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TweetSymbol> = object : Parcelable.Creator<TweetSymbol> {
            override fun createFromParcel(source: Parcel): TweetSymbol = TweetSymbol(source)
            override fun newArray(size: Int): Array<TweetSymbol?> = arrayOfNulls(size)
        }
    }

}
