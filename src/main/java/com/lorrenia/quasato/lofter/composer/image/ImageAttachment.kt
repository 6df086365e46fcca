/*
 * Holds a list of image Items as a composer attachment of type 2 and moves it through a Parcel.
 * The list is written with writeTypedList and read back with readTypedList using Item.CREATOR.
 * Because of this, each Item's writeToParcel and its Parcel constructor must keep the same field
 * order.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class ImageAttachment() : ComposerAttachment() {


    /**
     * Being a val, this list is only ever mutated, never replaced. It is filled by the secondary
     * constructors or by callers.
     */
    val imageList: ArrayList<Item> by lazy { ArrayList<Item>() }


    constructor(parcel: Parcel) : this() {
        parcel.readTypedList(imageList, Item.CREATOR)
    }

    constructor(imgList: List<String>?) : this() {
        imgList?.forEach {
            // Each path becomes an Item of image type 2 sized -1 by -1. A null list gives an empty
            // attachment.
            imageList.add(Item(it, 2))
        }
    }

    override fun getAttachmentType() = 2

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(imageList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageAttachment> {
        override fun createFromParcel(parcel: Parcel): ImageAttachment {
            return ImageAttachment(parcel)
        }

        override fun newArray(size: Int): Array<ImageAttachment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A width or height of -1 means the image has not been measured yet. The providers fill both
     * in from the file before building an attachment.
     */
    data class Item(
        var imagePath: String? = null,
        var imageType: Int = 2,
        var imageWidth: Int = -1,
        var imageHeight: Int = -1
    ) : Parcelable {

        var mediaId: Long? = null
        var localPath: String? = null
        var source: String? = "album"

        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        ) {
            // writeValue and readValue keep a null mediaId apart from any number; the safe cast
            // yields null for anything that is not a Long.
            mediaId = parcel.readValue(Long::class.java.classLoader) as? Long
            localPath = parcel.readString()
            source = parcel.readString()
        }

        /**
         * The order must match the Parcel constructor: path, type, width, height, mediaId,
         * localPath, then source.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imagePath)
            parcel.writeInt(imageType)
            parcel.writeInt(imageWidth)
            parcel.writeInt(imageHeight)
            parcel.writeValue(mediaId)
            parcel.writeString(localPath)
            parcel.writeString(source)
        }

        override fun describeContents(): Int {
            return 0
        }


        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }

}
