/*
 * Extends the base user model with profile, count and verification fields that Gson fills from
 * JSON and that can travel through an Android Parcel. Serialization is layered: the base class
 * writes and reads its own fields first, and then this class adds its own fields in one fixed
 * sequence. The Parcel constructor must read them back in exactly that sequence. CREATOR, exposed
 * as a static field, rebuilds a UserModel from a Parcel through that constructor.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.profile.CareerInfoModel
import com.lorrenia.quasato.user.profile.EducationInfoModel

@Keep
open class UserModel : AdvanceUserModel {
    /**
     * The initial values below stay in place for keys missing from the JSON, because the no-arg
     * constructor runs before Gson sets fields.
     */
    @SerializedName("full_name")
    @JvmField
    var fullName: String? = ""
    @SerializedName("name")
    @JvmField
    var name: String? = ""
    @SerializedName("hometown")
    @JvmField
    var hometown: String? = ""
    @SerializedName("cover_image")
    @JvmField
    var coverImage: String? = ""
    @SerializedName("background_image")
    @JvmField
    var backgroundImage: String? = ""
    @SerializedName("is_public")
    @JvmField
    var isPublic: Boolean = true
    @SerializedName("edu_list")
    @JvmField
    var education: List<EducationInfoModel>? = null
    @SerializedName("career_list")
    @JvmField
    var career: List<CareerInfoModel>? = null
    @SerializedName("follower_count")
    @JvmField
    var followerCount: Int = 0
    @SerializedName("followee_count")
    @JvmField
    var followeeCount: Int = 0
    @SerializedName("song_count")
    @JvmField
    var songCount: Int = 0
    @SerializedName("recording_count")
    @JvmField
    var recordingCount: Int = 0
    @SerializedName("is_email_verified")
    @JvmField
    var isEmailVerify: Boolean = false
    @SerializedName("should_verify_age")
    @JvmField
    var isNeedAgeVerify: Boolean = false
    @SerializedName("angels_info")
    @JvmField
    var angelsInfo: AngelsInfoModel? = null

    //user age
    @SerializedName("age")
    @JvmField
    var age: String? = null

    @SerializedName("is_new_user")
    @JvmField
    var isNewUser: Boolean? = null

    @SerializedName("sid")
    @JvmField
    var sId: Long = 0

    constructor() : super()

    /**
     * Calls super(parcel) first so the base fields are read before this class's fields, mirroring
     * writeToParcel. Any field added here must be read and written at the same position in both
     * methods.
     */
    constructor(parcel: Parcel) : super(parcel) {
        fullName = parcel.readString()
        name = parcel.readString()
        hometown = parcel.readString()
        education = parcel.createTypedArrayList(EducationInfoModel.CREATOR)
        career = parcel.createTypedArrayList(CareerInfoModel.CREATOR)
        coverImage = parcel.readString()
        backgroundImage = parcel.readString()
        followerCount = parcel.readInt()
        followeeCount = parcel.readInt()
        songCount = parcel.readInt()
        recordingCount = parcel.readInt()
        // Each boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        isEmailVerify = parcel.readByte() != 0.toByte()
        isNeedAgeVerify = parcel.readByte() != 0.toByte()
        isPublic = parcel.readByte() != 0.toByte()
        angelsInfo = parcel.readParcelable(AngelsInfoModel::class.java.classLoader)
        age = parcel.readString()
        // writeValue tags the value with its type, so a null isNewUser comes back as null, and a
        // true or false comes back as that Boolean.
        isNewUser = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        sId = parcel.readLong()
    }

    override fun toString(): String {
        return "${super.toString()}UserModel(fullName=$fullName, name=$name, hometown=$hometown, education=$education, career=$career, coverImage=$coverImage, backgroundImage=$backgroundImage, followerCount=$followerCount, followeeCount=$followeeCount, songCount=$songCount, recordingCount=$recordingCount, isEmailVerify=$isEmailVerify, isNeedAgeVerify=$isNeedAgeVerify, isPublic=$isPublic, angelsInfo=$angelsInfo, age=$age)"
    }

    /**
     * Writes in this sequence: base fields, three strings, the education and career lists, two
     * image strings, four counts, three flag bytes, angelsInfo, age, isNewUser, then sId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(fullName)
        parcel.writeString(name)
        parcel.writeString(hometown)
        parcel.writeTypedList(education)
        parcel.writeTypedList(career)
        parcel.writeString(coverImage)
        parcel.writeString(backgroundImage)
        parcel.writeInt(followerCount)
        parcel.writeInt(followeeCount)
        parcel.writeInt(songCount)
        parcel.writeInt(recordingCount)
        parcel.writeByte(if (isEmailVerify) 1 else 0)
        parcel.writeByte(if (isNeedAgeVerify) 1 else 0)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeParcelable(angelsInfo, flags)
        parcel.writeString(age)
        parcel.writeValue(isNewUser)
        parcel.writeLong(sId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A named creator class, exposed through the static CREATOR field that Android looks up for
     * Parcelable types.
     */
    class UserModelCreator : Parcelable.Creator<UserModel> {
        override fun createFromParcel(parcel: Parcel): UserModel {
            return UserModel(parcel)
        }

        override fun newArray(size: Int): Array<UserModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = UserModelCreator()
    }
}
