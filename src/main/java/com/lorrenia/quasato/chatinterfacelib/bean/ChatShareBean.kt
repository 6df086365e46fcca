/*
 * Describes a card shared into chat: the owner's identity and verification, the shared item's
 * title, text and image, an optional action button with label and link, and an icon style type.
 * The Parcel constructor reads thirteen values in the same order writeToParcel writes them, so
 * both lists must change together. Booleans travel as single bytes, 1 for true and 0 for false.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.user.model.VerifiedInfoModel

data class ChatShareBean(
    @JvmField var ownerId: String?,
    @JvmField var ownerAvatar: String?,
    @JvmField var ownerName: String?,

    @JvmField var ownerIsVerified: Boolean = false,
    @JvmField var ownerVerifiedInfoModel: VerifiedInfoModel? = null,

    @JvmField var shareId: String?,
    @JvmField var shareTitle: String?,
    @JvmField var shareDesc: String?,
    @JvmField var shareImageURL: String?,

    @JvmField var isShowButton: Boolean = false,
    @JvmField var shareActionButtonName: String?,
    @JvmField var shareActionLink: String?,

    @JvmField var shareFeaturesIconType: String? = "none"//聊天分享样式类型
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(VerifiedInfoModel::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ownerId)
        parcel.writeString(ownerAvatar)
        parcel.writeString(ownerName)
        parcel.writeByte(if (ownerIsVerified) 1 else 0)
        parcel.writeParcelable(ownerVerifiedInfoModel, flags)
        parcel.writeString(shareId)
        parcel.writeString(shareTitle)
        parcel.writeString(shareDesc)
        parcel.writeString(shareImageURL)
        parcel.writeByte(if (isShowButton) 1 else 0)
        parcel.writeString(shareActionButtonName)
        parcel.writeString(shareActionLink)
        // A null icon type is written as null and read back as null; the "none" default applies
        // only when the constructor is called without this argument.
        parcel.writeString(shareFeaturesIconType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR exposes it as the static CREATOR field that Parcel looks
     * up when unparceling this class.
     */
    companion object CREATOR : Parcelable.Creator<ChatShareBean> {
        override fun createFromParcel(parcel: Parcel): ChatShareBean {
            return ChatShareBean(parcel)
        }

        override fun newArray(size: Int): Array<ChatShareBean?> {
            return arrayOfNulls(size)
        }
    }
}
