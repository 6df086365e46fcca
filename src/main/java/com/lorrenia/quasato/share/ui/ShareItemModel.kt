/*
 * Describes one share channel as it appears in the panel: its display name, panel icon, feed icon
 * and channel type id. As a Parcelable, it writes the name and three ints in a fixed order and
 * reads them back in the same order. resolveTag, and fhTracker through it, turn the item into a
 * label, using the ShareType tag for five known channel ids and the display name otherwise.
 * buildMore creates an item from a RecordingShareType with both icons at 0, ready for
 * setImageResId to fill.
 */
package com.lorrenia.quasato.share.ui

import android.os.Parcel
import android.os.Parcelable

import com.lorrenia.quasato.share.RecordingShareType
import com.lorrenia.quasato.share.model.ShareType

class ShareItemModel(
    @JvmField var shareTypeName: String,
    @JvmField var icon: Int,
    @JvmField var feedIcon: Int,
    /**
     * 分享渠道的类型
     */
    @JvmField var typeId: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is ShareItemModel
            && shareTypeName == other.shareTypeName
            && icon == other.icon
            && feedIcon == other.feedIcon
            && typeId == other.typeId
    }

    override fun hashCode(): Int {
        // shareTypeName is non-null, so its hash is used directly. The result is name hash × 31³ +
        // icon × 31² + feedIcon × 31 + typeId, wrapping on overflow.
        var result = shareTypeName.hashCode()
        result = 31 * result + icon
        result = 31 * result + feedIcon
        result = 31 * result + typeId
        return result
    }

    override fun toString(): String {
        return "ShareItemModel(shareTypeName=$shareTypeName, icon=$icon, feedIcon=$feedIcon, typeId=$typeId)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order must match the reads in the Parcel constructor.
        parcel.writeString(this.shareTypeName)
        parcel.writeInt(this.icon)
        parcel.writeInt(this.feedIcon)
        parcel.writeInt(this.typeId)
    }

    /**
     * The !! throws if a null sits where the name belongs. writeToParcel writes the non-null
     * shareTypeName, so a parcel written by this class reads back without throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    /**
     * 特定渠道返回其标签，否则返回渠道名称
     */
    fun resolveTag(): String = when (typeId) {
        // The branches compare typeId against each channel in turn. For example, an item whose
        // typeId equals TYPE_EMAIL.typeId yields TYPE_EMAIL.tag instead of its shareTypeName.
        ShareType.TYPE_MESSAGE.typeId -> ShareType.TYPE_MESSAGE.tag
        ShareType.TYPE_EMAIL.typeId -> ShareType.TYPE_EMAIL.tag
        ShareType.TYPE_COPY_LINK.typeId -> ShareType.TYPE_COPY_LINK.tag
        ShareType.TYPE_MORE.typeId -> ShareType.TYPE_MORE.tag
        ShareType.TYPE_FRIEND.typeId -> ShareType.TYPE_FRIEND.tag
        else -> shareTypeName
    }


    /**
     * Sets the channel's icon, in the panel and in the feed, and returns this item.
     */
    fun setImageResId(resId: Int): ShareItemModel {
        // Returning this lets the call be chained onto the result of buildMore.
        icon = resId
        feedIcon = resId
        return this
    }

    /**
     * The channel as the share logs name it.
     */
    fun fhTracker(): String = resolveTag()

    companion object {
        /**
         * An item for a channel of the share panel, without an icon yet.
         */
        @JvmStatic
        fun buildMore(type: RecordingShareType): ShareItemModel =
            ShareItemModel(type.shareType.type, 0, 0, type.shareType.typeId)

        // @JvmField makes CREATOR a static field, where Android's Parcelable lookup expects it.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShareItemModel> {
            override fun createFromParcel(parcel: Parcel): ShareItemModel {
                return ShareItemModel(parcel)
            }

            override fun newArray(size: Int): Array<ShareItemModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
