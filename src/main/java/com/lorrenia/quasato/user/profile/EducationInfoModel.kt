/*
 * Holds one education entry, which Gson fills from the @SerializedName keys and which is carried
 * as a Parcelable. Reading and writing the Parcel use the same fixed order, one int and then five
 * strings. Any field change must update the constructor and writeToParcel together.
 */
package com.lorrenia.quasato.user.profile

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * EducationInfo
 */
@Keep
class EducationInfoModel(): Parcelable {

    /**
     * 序号
     */
    @JvmField
    @SerializedName("index")
    var infoId = -1

    /**
     * 专业
     */
    @JvmField
    @SerializedName("field")
    var concentrations: String? = null

    /**
     * 学校名称
     */
    @JvmField
    @SerializedName("name")
    var school: String? = null

    /**
     * 在校时间段描述
     */
    @JvmField
    @SerializedName("during_time")
    var duringTime: String? = null

    /**
     * The start and end dates stay as raw strings, as the JSON supplies them; nothing here parses
     * them.
     */
    @JvmField
    @SerializedName("date_start")
    var startTime: String? = null

    @JvmField
    @SerializedName("date_end")
    var endTime: String? = null

    /**
     * Must read in writeToParcel's order; otherwise later strings land in the wrong fields.
     */
    constructor(from: Parcel) : this() {
        this.infoId = from.readInt()
        this.concentrations = from.readString()
        this.school = from.readString()
        this.duringTime = from.readString()
        this.startTime = from.readString()
        this.endTime = from.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.infoId)
        dest.writeString(this.concentrations)
        dest.writeString(this.school)
        dest.writeString(this.duringTime)
        dest.writeString(this.startTime)
        dest.writeString(this.endTime)
    }

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * The companion named CREATOR appears as the static CREATOR field that Parcelable looks up.
     */
    companion object CREATOR : Parcelable.Creator<EducationInfoModel> {
        override fun createFromParcel(source: Parcel): EducationInfoModel = EducationInfoModel(source)
        override fun newArray(size: Int): Array<EducationInfoModel?> = arrayOfNulls(size)
    }
}
