/*
 * Holds the fields of a recorded song attachment for the composer and carries them across a
 * Parcel. The parcel constructor reads the six strings in the order writeToParcel writes them
 * (filePath, songName, score, tag, duration, type), followed by the nested bean, so any change to
 * one side must be made to the other.
 */
package com.lorrenia.quasato.lofter.composer.record

import android.os.Parcel
import android.os.Parcelable

import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class RecordAttachment() : ComposerAttachment() {

    /**
     * Same value that RecordAttachmentHolder.getType and RecordElementView.getType return.
     */
    override fun getAttachmentType(): Int = 6

    var songName: String? = null
    var score: String? = null
    var tag: String? = null
    var duration: String? = null
    var filePath: String? = null
    var type: String? = null
    var bean: PublishRecordBean? = null

    /**
     * Values are read purely by position, so swapping two reads would put each value into the
     * wrong field without any error.
     */
    constructor(parcel: Parcel) : this() {
        filePath = parcel.readString()
        songName = parcel.readString()
        score = parcel.readString()
        tag = parcel.readString()
        duration = parcel.readString()
        type = parcel.readString()
        // Passing the bean class's own class loader lets the nested parcelable be found when it is
        // read back.
        bean = parcel.readParcelable(PublishRecordBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filePath)
        parcel.writeString(songName)
        parcel.writeString(score)
        parcel.writeString(tag)
        parcel.writeString(duration)
        parcel.writeString(type)
        parcel.writeParcelable(bean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordAttachment> {
        override fun createFromParcel(parcel: Parcel): RecordAttachment {
            return RecordAttachment(parcel)
        }

        override fun newArray(size: Int): Array<RecordAttachment?> {
            return arrayOfNulls(size)
        }
    }
}
