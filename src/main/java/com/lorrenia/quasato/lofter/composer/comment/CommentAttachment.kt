/*
 * A composer attachment that holds one int comment type, is parceled as that single int, and is
 * keyed by the fixed type 8 in a CompositeAttachment.
 */
package com.lorrenia.quasato.lofter.composer.comment

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class CommentAttachment(isComment: Int) : ComposerAttachment() {
    private var commentType: Int = 2

    init {
        commentType = isComment
    }

    /**
     * Reads back the single int that writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(parcel.readInt())

    fun getCommentType(): Int {
        return commentType
    }

    /**
     * Because the key is fixed, a CompositeAttachment keeps at most one comment attachment.
     */
    override fun getAttachmentType(): Int {
        return 8
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(commentType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentAttachment> {
        override fun createFromParcel(parcel: Parcel): CommentAttachment {
            return CommentAttachment(parcel)
        }

        override fun newArray(size: Int): Array<CommentAttachment?> {
            return arrayOfNulls(size)
        }
    }
}
