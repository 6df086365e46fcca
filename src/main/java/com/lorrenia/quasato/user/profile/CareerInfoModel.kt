/*
 * Holds one career entry, which Gson fills from the keys named in @SerializedName and which
 * travels between components as a Parcelable. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, an int and then five strings. Adding or moving a field
 * therefore means changing both methods together.
 */
package com.lorrenia.quasato.user.profile

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * CareerInfo
 */
@Keep
class CareerInfoModel(): Parcelable {
    /**
     * 序号
     */
    @JvmField
    @SerializedName("index")
    var infoId = -1

    /**
     * 职位
     */
    @JvmField
    @SerializedName("position")
    var careerPosition: String? = null

    /**
     * 公司名称
     */
    @JvmField
    @SerializedName("name")
    var careerCompany: String? = null

    /**
     * 在职时间段描述
     */
    @JvmField
    @SerializedName("during_time")
    var duringTime: String? = null

    /**
     * 开始工作时间
     */
    @JvmField
    @SerializedName("date_start")
    var startTime: String? = null

    /**
     * 结束工作时间
     */
    @JvmField
    @SerializedName("date_end")
    var endTime: String? = null

    /**
     * The read order must mirror writeToParcel; a mismatch shifts every later string into the
     * wrong field.
     */
    constructor(from: Parcel) : this() {
        this.infoId = from.readInt()
        this.careerPosition = from.readString()
        this.careerCompany = from.readString()
        this.duringTime = from.readString()
        this.startTime = from.readString()
        this.endTime = from.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.infoId)
        dest.writeString(this.careerPosition)
        dest.writeString(this.careerCompany)
        dest.writeString(this.duringTime)
        dest.writeString(this.startTime)
        dest.writeString(this.endTime)
    }

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<CareerInfoModel> {
        override fun createFromParcel(source: Parcel): CareerInfoModel = CareerInfoModel(source)
        override fun newArray(size: Int): Array<CareerInfoModel?> = arrayOfNulls(size)
    }
}
