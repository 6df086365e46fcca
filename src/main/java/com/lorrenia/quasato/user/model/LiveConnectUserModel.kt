/*
 * Extends the base user profile with connection details read by Gson, and in a parcel it carries
 * connectType and starlight after every base value. Its own CREATOR makes unparcelling through
 * this class build a LiveConnectUserModel rather than a base model. The parcel constructor and
 * writeToParcel each call the base version first, so the two appended values always sit at the end
 * of the parcel.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class LiveConnectUserModel : BaseUserModel {

    /**
     * how to connect
     */
    @JvmField
    @SerializedName("connect_type")
    var connectType: String? = null

    /**
     * 玩伴星光
     */
    @JvmField
    @SerializedName("starlight")
    var starlight: Int = 0

    @JvmField
    var isSelectedToDelete: Boolean = false

    @JvmField
    @SerializedName("can_connect")
    var canConnect: Boolean = false

    constructor() : super() {
    }

    /**
     * super(parcel) consumes every base value first, so connectType and starlight are read from
     * where writeToParcel appended them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        connectType = parcel.readString()
        starlight = parcel.readInt()
    }

    /**
     * The base values go first, and these two appended values must keep the order the parcel
     * constructor reads them in.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(connectType)
        parcel.writeInt(starlight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = LiveConnectUserCreator()
    }

    class LiveConnectUserCreator : Parcelable.Creator<LiveConnectUserModel> {
        override fun createFromParcel(parcel: Parcel): LiveConnectUserModel {
            return LiveConnectUserModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveConnectUserModel?> {
            return arrayOfNulls(size)
        }
    }

}
