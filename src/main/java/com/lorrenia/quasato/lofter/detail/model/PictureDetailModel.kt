/*
 * Holds a picture and the user it belongs to, filled by Gson from the "image" and "user" keys,
 * plus a log record, and carries all three through a Parcel. The parcel constructor reads the
 * fields in the same order that writeToParcel writes them: picture, user, then log record. CREATOR
 * points Android's unparceling at that constructor.
 */
package com.lorrenia.quasato.lofter.detail.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.user.model.UserModel

class PictureDetailModel() : Parcelable {
    private val TAG = PictureDetailModel::class.java.simpleName

    @JvmField
    @SerializedName("image")
    var pictureModel: PictureModel? = null

    @JvmField
    @SerializedName("user")
    var user: UserModel? = null

    var logRecordBean: LogRecordBean? = null

    /**
     * The copy constructor shares the source's picture and user references and leaves
     * logRecordBean null.
     */
    constructor(pictureDetailModel: PictureDetailModel) : this() {
        this.pictureModel = pictureDetailModel.pictureModel
        this.user = pictureDetailModel.user
    }

    constructor(parcel: Parcel) : this() {
        // The read order must match writeToParcel exactly. Reordering either side would hand each
        // field another field's data.
        pictureModel = parcel.readParcelable(PictureModel::class.java.classLoader)
        user = parcel.readParcelable(UserModel::class.java.classLoader)
        logRecordBean = parcel.readParcelable(LogRecordBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(pictureModel, flags)
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(logRecordBean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = PictureDetailCreator
    }

    /**
     * 创建者
     */
    object PictureDetailCreator : Parcelable.Creator<PictureDetailModel> {
        override fun createFromParcel(parcel: Parcel): PictureDetailModel {
            return PictureDetailModel(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, as the Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<PictureDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
