/*
 * Moves a chat user's ids and profile between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed sequence, and the Parcel constructor reads them back in that same
 * sequence. id and imId stay non-null, because a null read from the parcel becomes an empty
 * string.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.user.model.VerifiedInfoModel

/**
 * A chat user as the chat service describes it: the app user id, the chat (IM) id and the profile
 * shown in conversations.
 */
class ChatUserBean() : Parcelable {
    var id: String = ""
    var imId: String = ""
    var stageName: String? = null
    var profileImage: String? = null
    var signature: String? = null
    var isFollow: Boolean = false
    var isVerified: Boolean = false
    var verifiedInfo: VerifiedInfoModel? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        // The ?: "" fallback keeps the non-null String type when the parcel holds a null string.
        id = parcel.readString() ?: ""
        imId = parcel.readString() ?: ""
        stageName = parcel.readString()
        profileImage = parcel.readString()
        signature = parcel.readString()
        // These are two flag bytes in a row, so swapping these reads without swapping the writes
        // would exchange isFollow and isVerified.
        isFollow = parcel.readByte() != 0.toByte()
        isVerified = parcel.readByte() != 0.toByte()
        verifiedInfo = parcel.readParcelable(VerifiedInfoModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(imId)
        parcel.writeString(stageName)
        parcel.writeString(profileImage)
        parcel.writeString(signature)
        parcel.writeByte(if (isFollow) 1 else 0)
        parcel.writeByte(if (isVerified) 1 else 0)
        parcel.writeParcelable(verifiedInfo, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChatUserBean> {
        override fun createFromParcel(parcel: Parcel): ChatUserBean = ChatUserBean(parcel)

        override fun newArray(size: Int): Array<ChatUserBean?> = arrayOfNulls(size)
    }
}
