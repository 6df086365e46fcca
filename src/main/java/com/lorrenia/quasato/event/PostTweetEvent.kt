/*
 * Pairs a task id with a draft id and makes the pair Parcelable, so it can be put into an Intent
 * or Bundle. writeToParcel writes the Int and then the Long, and the Parcel constructor reads them
 * back in that order.
 */
package com.lorrenia.quasato.event

import android.os.Parcel
import android.os.Parcelable

/**
 * 发布推文事件
 *
 * @property jobId 任务id
 * @property draftId 任务草稿id
 */
data class PostTweetEvent(
    val jobId: Int,
    val draftId: Long
) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, the Int before the Long; swapping the two
     * reads would corrupt both fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(jobId)
        parcel.writeLong(draftId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostTweetEvent> {
        override fun createFromParcel(parcel: Parcel): PostTweetEvent {
            return PostTweetEvent(parcel)
        }

        override fun newArray(size: Int): Array<PostTweetEvent?> {
            return arrayOfNulls(size)
        }
    }
}
