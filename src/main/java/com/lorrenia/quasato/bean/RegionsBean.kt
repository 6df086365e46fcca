/*
 * Holds region lists, a located entry and a default string from JSON, plus a selectedBean that has
 * no serialized name, and passes all of them as a Parcelable. The parcel order is location,
 * default, hotList, provinceList, selectedBean. Reading must follow the same order.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RegionsBean() : Parcelable {
    @JvmField
    @SerializedName("hot_list")
    var hotList: List<CountryBean> = mutableListOf()
    @JvmField
    @SerializedName("province_list")
    var provinceList: List<CountryBean> = mutableListOf()
    @JvmField
    @SerializedName("location")
    var location: CountryBean? = null
    @JvmField
    @SerializedName("default")
    var default: String? = null

    @JvmField
    var selectedBean: CountryBean? = null

    constructor(parcel: Parcel) : this() {
        location = parcel.readParcelable(CountryBean::class.java.classLoader)
        default = parcel.readString()
        // Runs after the initializers, so hotList and provinceList are still the mutable lists
        // created there, which readTypedList fills with elements built by CountryBean.CREATOR.
        parcel.readTypedList(hotList, CountryBean.CREATOR)
        parcel.readTypedList(provinceList, CountryBean.CREATOR)
        selectedBean = parcel.readParcelable(CountryBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(location, flags)
        parcel.writeString(default)
        parcel.writeTypedList(hotList)
        parcel.writeTypedList(provinceList)
        parcel.writeParcelable(selectedBean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RegionsBean> {
        override fun createFromParcel(parcel: Parcel): RegionsBean {
            return RegionsBean(parcel)
        }

        override fun newArray(size: Int): Array<RegionsBean?> {
            return arrayOfNulls(size)
        }
    }
}
