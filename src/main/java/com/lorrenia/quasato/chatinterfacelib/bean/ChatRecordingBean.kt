/*
 * Carries one recording's card data between Android components as a Parcelable. Its fields are
 * plain Java fields that callers fill directly. writeToParcel writes them in a fixed sequence, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same sequence. Adding,
 * removing or reordering a field means changing both methods together, or every later field is
 * read from the wrong slot.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.user.model.VerifiedInfoModel

/**
 * A recording to send into a chat: its owner, cover, song and description. recordingType is 2 for a
 * collab invite and 1 for a plain recording.
 */
class ChatRecordingBean() : Parcelable {
    @JvmField var userId: String? = null
    @JvmField var avatar: String? = null
    @JvmField var stageName: String? = null
    @JvmField var isVerified: Boolean = false
    @JvmField var verifiedInfoModel: VerifiedInfoModel? = null
    @JvmField var coverUrl: String? = null
    @JvmField var songName: String? = null
    @JvmField var shareDesc: String? = null
    @JvmField var recordingId: String? = null
    @JvmField var recordingType: Int = 1

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        avatar = parcel.readString()
        stageName = parcel.readString()
        // Booleans travel as one byte, 1 for true and 0 for false, so any nonzero byte reads as
        // true.
        isVerified = parcel.readByte() != 0.toByte()
        // The VerifiedInfoModel class loader lets the nested Parcelable be re-created here; a null
        // model written by writeParcelable comes back as null.
        verifiedInfoModel = parcel.readParcelable(VerifiedInfoModel::class.java.classLoader)
        coverUrl = parcel.readString()
        songName = parcel.readString()
        shareDesc = parcel.readString()
        recordingId = parcel.readString()
        recordingType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(avatar)
        parcel.writeString(stageName)
        parcel.writeByte(if (isVerified) 1 else 0)
        parcel.writeParcelable(verifiedInfoModel, flags)
        parcel.writeString(coverUrl)
        parcel.writeString(songName)
        parcel.writeString(shareDesc)
        parcel.writeString(recordingId)
        parcel.writeInt(recordingType)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks for the static field named CREATOR, which this named companion object
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<ChatRecordingBean> {
        override fun createFromParcel(parcel: Parcel): ChatRecordingBean = ChatRecordingBean(parcel)

        override fun newArray(size: Int): Array<ChatRecordingBean?> = arrayOfNulls(size)
    }
}
