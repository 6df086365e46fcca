package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A chat group as the chat service describes it: name, image, description, owner and members.
 * memberCount is the service's count, which may exceed the members listed; maxMemberCount is the
 * group's limit.
 */
data class GroupDetailBean(
    var groupId: String = "",
    var groupName: String? = null,
    var image: String? = null,
    var description: String? = null,
    var ownerUserId: String? = null,
    var members: MutableList<ChatUserBean> = ArrayList(),
    var memberCount: Int = 0,
    var maxMemberCount: Int = 0
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(ChatUserBean.CREATOR) ?: ArrayList(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupId)
        parcel.writeString(groupName)
        parcel.writeString(image)
        parcel.writeString(description)
        parcel.writeString(ownerUserId)
        parcel.writeTypedList(members)
        parcel.writeInt(memberCount)
        parcel.writeInt(maxMemberCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GroupDetailBean> {
        override fun createFromParcel(parcel: Parcel): GroupDetailBean = GroupDetailBean(parcel)

        override fun newArray(size: Int): Array<GroupDetailBean?> = arrayOfNulls(size)
    }
}
