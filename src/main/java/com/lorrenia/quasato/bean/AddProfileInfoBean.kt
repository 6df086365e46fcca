/*
 * Holds one profile entry of five strings, which Gson fills from JSON by the serialized names and
 * which Android passes between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in the same order: index, name, position, date_start, date_end.
 * That order must stay the same on both sides. A copy constructor builds a new entry from an
 * existing one, field by field.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 添加资料的个人数据
 */
class AddProfileInfoBean() : Parcelable {

    /**
     * Parcelable lookup object; the framework calls createFromParcel, which hands the parcel to
     * the Parcel constructor below.
     */
    companion object CREATOR : Parcelable.Creator<AddProfileInfoBean> {
        override fun createFromParcel(parcel: Parcel): AddProfileInfoBean {
            return AddProfileInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<AddProfileInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 编号
     */
    @JvmField
    @SerializedName("index")
    var index: String? = ""
    /**
     * 名称
     */
    @JvmField
    @SerializedName("name")
    var name: String? = ""
    /**
     * 职位
     */
    @JvmField
    @SerializedName("position")
    var position: String? = ""
    /**
     * 开始时间
     */
    @JvmField
    @SerializedName("date_start")
    var date_start: String? = ""
    /**
     * 结束时间
     */
    @JvmField
    @SerializedName("date_end")
    var date_end: String? = ""

    /**
     * Fields start as empty strings, but readString returns null where null was written, so a null
     * field comes back as null rather than as an empty string.
     */
    constructor(parcel: Parcel) : this() {
        index = parcel.readString()
        name = parcel.readString()
        position = parcel.readString()
        date_start = parcel.readString()
        date_end = parcel.readString()
    }


    constructor(addProfileInfoBean: AddProfileInfoBean) : this() {
        index = addProfileInfoBean.index
        name = addProfileInfoBean.name
        position = addProfileInfoBean.position
        date_start = addProfileInfoBean.date_start
        date_end = addProfileInfoBean.date_end
    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(index)
        parcel.writeString(name)
        parcel.writeString(position)
        parcel.writeString(date_start)
        parcel.writeString(date_end)
    }

    override fun describeContents(): Int {
        return 0
    }
}
