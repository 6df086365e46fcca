/*
 * Models a category tree from JSON in which each node may hold child categories of the same type.
 * Parcelling writes the node's own fields, then its children through writeTypedList. Each child is
 * rebuilt by this same constructor, so the whole tree round-trips to its full depth.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.ext.readBoolean
import com.lorrenia.framework.utils.ext.writeBoolean

class Category() : Parcelable {

    @SerializedName("id")
    @JvmField
    var id: Long = 0

    @SerializedName("name")
    @JvmField
    var name: String = ""

    @SerializedName("icon")
    @JvmField
    var imageUrl: String = ""

    @SerializedName("language")
    @JvmField
    var language: String = ""

    @SerializedName("link")
    @JvmField
    var actionUrl: String = ""

    @SerializedName("new_tag")
    @JvmField
    var isNew: Boolean = false

    @SerializedName("children")
    @JvmField
    var secondCategoryList: List<Category>? = null

    constructor(source: Parcel) : this() {
        this.id = source.readLong()
        // The !! assertions expect each string to have been written non-null. A null written by
        // writeToParcel makes unparcelling throw here.
        this.name = source.readString()!!
        this.imageUrl = source.readString()!!
        this.language = source.readString()!!
        this.actionUrl = source.readString()!!
        this.isNew = source.readBoolean()
        // Uses this class's own CREATOR, so nested levels unparcel recursively. A null list
        // written by writeTypedList comes back as null, not empty.
        this.secondCategoryList = source.createTypedArrayList(CREATOR)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {

            override fun createFromParcel(source: Parcel): Category = Category(source)

            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
            writeString(name)
            writeString(imageUrl)
            writeString(language)
            writeString(actionUrl)
            writeBoolean(isNew)
            writeTypedList(secondCategoryList)
        }
    }
}
