/*
 * Holds one block of mixed content from JSON: containerType tags the block, callback carries a
 * string, and four typed lists hold songs, labels, banners and tabs. It is parcelled field by
 * field with writeValue, writeString and writeTypedList. The to*Entity methods each build a new
 * entity whose list is set from one of these lists, for code that works with entities rather than
 * the bean.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.entity.BannerEntity
import com.lorrenia.quasato.general.entity.BgmSongEntity
import com.lorrenia.quasato.general.entity.LabelEntity
import com.lorrenia.quasato.general.entity.TabEntity

class ChaosBean() : Parcelable {

    @SerializedName("container_type")
    @JvmField
    var containerType: ContainerType? = null

    @SerializedName("callback")
    @JvmField
    var callback: String? = null

    @SerializedName("bgm_list")
    @JvmField
    var bgmSongs: List<BgmSongBean>? = null

    @SerializedName("label_list")
    @JvmField
    var labels: List<LabelBean>? = null

    @SerializedName("banner_list")
    @JvmField
    var banners: List<BannerBean>? = null

    @SerializedName("tab_list")
    @JvmField
    var tabs: List<TabBean>? = null

    /**
     * Reads must follow the writeToParcel order: container type, callback, songs, labels, banners, then tabs.
     */
    constructor(parcel: Parcel) : this() {
        // Enums are Serializable, so writeValue can store the constant and readValue restores it.
        // A null type round-trips as null.
        containerType = parcel.readValue(ContainerType::class.java.classLoader) as ContainerType?
        callback = parcel.readString()
        // Each list is rebuilt with its element type's CREATOR. A list written as null is read
        // back as null.
        bgmSongs = parcel.createTypedArrayList(BgmSongBean.CREATOR)
        labels = parcel.createTypedArrayList(LabelBean.CREATOR)
        banners = parcel.createTypedArrayList(BannerBean.CREATOR)
        tabs = parcel.createTypedArrayList(TabBean.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(containerType)
        dest.writeString(callback)
        dest.writeTypedList(bgmSongs)
        dest.writeTypedList(labels)
        dest.writeTypedList(banners)
        dest.writeTypedList(tabs)
    }

    /**
     * Of the four converters, this one alone also carries callback, which it stores in the
     * entity's bgmId.
     */
    fun toBgmSongEntity(): BgmSongEntity {
        val songEntity = BgmSongEntity()
        songEntity.list = bgmSongs
        songEntity.bgmId = callback
        return songEntity
    }

    fun toLabelEntity(): LabelEntity {
        val labelEntity = LabelEntity()
        labelEntity.list = labels
        return labelEntity
    }

    fun toBannerEntity(): BannerEntity {
        val entity = BannerEntity()
        entity.list = banners
        return entity
    }

    fun toTabEntity(): TabEntity {
        val entity = TabEntity()
        entity.list = tabs
        return entity
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChaosBean> = object : Parcelable.Creator<ChaosBean> {
            override fun newArray(size: Int): Array<ChaosBean?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): ChaosBean {
                return ChaosBean(source)
            }

        }
    }
}
