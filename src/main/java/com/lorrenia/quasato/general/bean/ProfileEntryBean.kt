/*
 * Describes one profile entry (image, name, title, deep link, a list of second-level tabs and a
 * key), parsed by Gson and passed as a Parcelable. Fields go into the Parcel as imgUrl, name,
 * title, deepLinkUrl, tabs, key, and the Parcel constructor reads them back in that same order.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ProfileEntryBean() : Parcelable {

    @SerializedName("img_url")
    var imgUrl: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("deep_link_url")
    var deepLinkUrl: String? = null

    /**
     * Starts as an empty list but is nullable, so readers must handle null.
     */
    @SerializedName("second_tab_list")
    var tabs: List<TabBean>? = mutableListOf()

    @SerializedName("key")
    var key: String? = null

    constructor(parcel: Parcel) : this() {
        imgUrl = parcel.readString()
        name = parcel.readString()
        title = parcel.readString()
        deepLinkUrl = parcel.readString()
        // If a null tabs list was written, createTypedArrayList gives null back rather than an
        // empty list.
        tabs = parcel.createTypedArrayList(TabBean.CREATOR)
        key = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(deepLinkUrl)
        parcel.writeTypedList(tabs)
        parcel.writeString(key)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ProfileEntryCreator : Parcelable.Creator<ProfileEntryBean> {
        override fun createFromParcel(parcel: Parcel): ProfileEntryBean {
            return ProfileEntryBean(parcel)
        }

        override fun newArray(size: Int): Array<ProfileEntryBean?> {
            return arrayOfNulls(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR = ProfileEntryCreator()
    }
}
