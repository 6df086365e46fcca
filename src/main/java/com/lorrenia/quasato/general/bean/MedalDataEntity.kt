/*
 * Models a medal a user holds, filled by Gson from JSON and carried as a Parcelable. The parcel
 * constructor reads the ten fields in the order writeToParcel writes them. equals and hashCode
 * compare those same ten fields, so two separately built beans with matching values count as
 * equal. toString gives a one-line summary for logs.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MedalDataEntity() : Parcelable {
    @SerializedName("privilege_id")
    var medalId: String? = null

    @SerializedName("user_privilege_id")
    var userMedalId: String? = null

    @SerializedName("end_time")
    var endTime: String? = null

    @SerializedName("sort")
    var sort: String? = null

    @SerializedName("is_hight")
    var isHight: Boolean? = null

    /**
     * Has no serialized name, so Gson keys it by its field name. It still takes part in
     * parcelling, equals and hashCode.
     */
    var hasEquip: Boolean? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("icon")
    var imgUrl: String? = null

    @SerializedName("metal_detail_image")
    var medalDetailImage: String? = null

    @SerializedName("description")
    var desc: String? = null

    constructor(parcel: Parcel) : this() {
        medalId = parcel.readString()
        userMedalId = parcel.readString()
        endTime = parcel.readString()
        sort = parcel.readString()
        // Nullable Booleans use readValue so that null survives the round trip; the safe cast
        // yields null for any other value.
        isHight = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        hasEquip = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        name = parcel.readString()
        imgUrl = parcel.readString()
        medalDetailImage = parcel.readString()
        desc = parcel.readString()
    }

    /**
     * Leaves out medalDetailImage, so two beans that differ only in that field print the same.
     */
    override fun toString(): String {
        return "{medalId=$medalId, userMedalId=$userMedalId, endTime=$endTime, sort=$sort, isHight=$isHight, hasEquip=$hasEquip, name=$name, imgUrl=$imgUrl, desc=$desc}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(medalId)
        parcel.writeString(userMedalId)
        parcel.writeString(endTime)
        parcel.writeString(sort)
        parcel.writeValue(isHight)
        parcel.writeValue(hasEquip)
        parcel.writeString(name)
        parcel.writeString(imgUrl)
        parcel.writeString(medalDetailImage)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all ten fields with ==, which is null-safe. Every field is a var, so a bean mutated
     * after being put in a hash-based set or map may no longer be found there.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MedalDataEntity) return false

        if (medalId != other.medalId) return false
        if (userMedalId != other.userMedalId) return false
        if (endTime != other.endTime) return false
        if (sort != other.sort) return false
        if (isHight != other.isHight) return false
        if (hasEquip != other.hasEquip) return false
        if (name != other.name) return false
        if (imgUrl != other.imgUrl) return false
        if (medalDetailImage != other.medalDetailImage) return false
        if (desc != other.desc) return false

        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash, counting null as 0, over the same
     * fields as equals. For example, with only hasEquip set to true, its hash 1231 is multiplied
     * by 31 four more times: 1231 × 923521 = 1136854351.
     */
    override fun hashCode(): Int {
        var result = medalId?.hashCode() ?: 0
        result = 31 * result + (userMedalId?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (sort?.hashCode() ?: 0)
        result = 31 * result + (isHight?.hashCode() ?: 0)
        result = 31 * result + (hasEquip?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (imgUrl?.hashCode() ?: 0)
        result = 31 * result + (medalDetailImage?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<MedalDataEntity> {
        override fun createFromParcel(parcel: Parcel): MedalDataEntity {
            return MedalDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<MedalDataEntity?> {
            return arrayOfNulls(size)
        }
    }


}
