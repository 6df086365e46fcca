/*
 * Wraps a possibly null TopicModel as a composer attachment of type 9. It writes the topic with
 * writeParcelable, and CREATOR rebuilds the attachment through the Parcel constructor.
 */
package com.lorrenia.quasato.lofter.composer.topic

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class TopicAttachment(val topic: TopicModel?) : ComposerAttachment() {
    override fun getAttachmentType(): Int = 9

    /**
     * Reads the topic with TopicModel's class loader so the nested parcelable can be resolved. A
     * topic written as null comes back as null.
     */
    constructor(p: Parcel) : this(p.readParcelable(TopicModel::class.java.classLoader))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(topic, flags)
    }

    override fun describeContents() = 0

    class TopicCreator : Parcelable.Creator<TopicAttachment> {
        override fun createFromParcel(source: Parcel) = TopicAttachment(source)
        override fun newArray(size: Int): Array<out TopicAttachment?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = TopicCreator()
    }

}
