/*
 * Carries one tool entry's name and link, filled from the JSON keys mytools_name and mytools_url
 * and passed between Android components as a Parcelable. CREATOR rebuilds it through the parcel
 * constructor, which reads the two strings back in the order writeToParcel writes them.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 我的工具类
 */
class MyToolsModel(@JvmField
                   @SerializedName("mytools_name")
                   var myToolsName: String?,

                   @JvmField
                   @SerializedName("mytools_url")
                   var myToolsUrl: String?) : Parcelable {

    /**
     * Writes the name, then the URL. Reordering these without changing the parcel constructor
     * would swap the two fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(myToolsName)
        dest.writeString(myToolsUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    companion object CREATOR : Parcelable.Creator<MyToolsModel> {
        override fun createFromParcel(parcel: Parcel): MyToolsModel {
            return MyToolsModel(parcel)
        }

        override fun newArray(size: Int): Array<MyToolsModel?> {
            return arrayOfNulls(size)
        }
    }
}
