/*
 * Wraps one image produced by the creation view as a composer attachment of type 3 and carries it
 * across a Parcel. The path constructor builds an Item with image type 1 and source "creation".
 * Its width and height stay at -1 until the provider measures them. The Parcel constructor and
 * writeToParcel read and write just that single nullable Item.
 */
package com.lorrenia.quasato.lofter.composer.creation

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment

class CreationAttachment : ComposerAttachment {

    var imageItem: ImageAttachment.Item? = null

    constructor(parcel: Parcel) : super() {
        // This must mirror writeToParcel, which writes imageItem and nothing else.
        imageItem = parcel.readParcelable(ImageAttachment.Item::class.java.classLoader)
    }

    constructor(imgPath: String?) : super() {
        imageItem = ImageAttachment.Item(imgPath, 1).apply {
            source = "creation"
        }
    }

    override fun getAttachmentType() = 3

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(imageItem, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreationAttachment> {
        override fun createFromParcel(parcel: Parcel): CreationAttachment {
            return CreationAttachment(parcel)
        }

        override fun newArray(size: Int): Array<CreationAttachment?> {
            return arrayOfNulls(size)
        }
    }

}
