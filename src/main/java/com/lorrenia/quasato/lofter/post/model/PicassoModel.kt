package com.lorrenia.quasato.lofter.post.model

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.common.location.LocationModel

/**
 * An image post handed to PicassoPostService: the local id of the post, the picture file, its
 * type, description and place; imageId is the server's id once uploaded.
 */
class PicassoModel(
        val id: Long,
        val type: Int,
        val picture: String,
        val description: String?,
        val location: LocationModel?
) : Parcelable {
    var imageId: String = ""

    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readParcelable(LocationModel::class.java.classLoader)) {
        imageId = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeString(picture)
        parcel.writeString(description)
        parcel.writeParcelable(location, flags)
        parcel.writeString(imageId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PicassoModel> {
        override fun createFromParcel(parcel: Parcel): PicassoModel = PicassoModel(parcel)

        override fun newArray(size: Int): Array<PicassoModel?> = arrayOfNulls(size)
    }
}
