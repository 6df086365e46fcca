/*
 * Extends the general song model with a stage name and recording id that Gson maps by key. It
 * parcels them after the parent's fields, and the Parcel constructor reads them back in that same
 * order.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SongBean : com.lorrenia.quasato.general.bean.SongBean {
    constructor() : super()

    /**
     * super(parcel) consumes the parent's fields first, so the two extras come next in the order
     * writeToParcel appends them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        stageName = parcel.readString()
        recordingId = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(stageName)
        dest.writeString(recordingId)
    }

    override fun describeContents(): Int {
        return 0
    }

    @SerializedName("stage_name")
    @JvmField
    var stageName: String? = null

    @SerializedName("recording_id")
    @JvmField
    var recordingId: String? = null

    companion object {
        /**
         * Its own CREATOR lets unparcelling through it yield this subclass with both extras.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SongBean> = object : Parcelable.Creator<SongBean> {
            override fun createFromParcel(parcel: Parcel): SongBean {
                return SongBean(parcel)
            }

            override fun newArray(size: Int): Array<SongBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
