/*
 * Holds a server response that Gson fills through the SerializedName keys, and can travel through
 * a Parcel. writeToParcel writes callback, banners, labels, tabs, songs, records, then postTabs.
 * The Parcel constructor reads the first six back in that same order, so any change to either side
 * must be mirrored in the other.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.ContainerType
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.general.bean.LiveKtvBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.TabBean

@Keep
class LibraryBean() : Parcelable {
    @SerializedName("callback")
    @JvmField
    var callback: String? = null

    @SerializedName("banner_list")
    @JvmField
    var banners: List<BannerBean>? = null

    @SerializedName("label_list")
    @JvmField
    var labels: List<LabelBean>? = null

    @SerializedName("collab_list")
    @JvmField
    var records: List<Recordings>? = null

    @SerializedName("tab_list")
    @JvmField
    var tabs: MutableList<TabBean>? = null

    /**
     * Elements are untyped. Any element present when writeToParcel runs must implement Parcelable,
     * because the unchecked cast is only tested when writeTypedList touches each element.
     */
    @SerializedName("library_tab_list")
    @JvmField
    var postTabs: MutableList<Any>? = null

    /**
     * SongBean here is the subclass in this package, which also parcels a stage name and recording
     * id.
     */
    @SerializedName("song_list")
    @JvmField
    var songs: MutableList<SongBean>? = null

    @SerializedName("live_ktv_list")
    @JvmField
    var live_ktv: List<LiveKtvBean>? = null

    @SerializedName("container_type")
    @JvmField
    var containerType: ContainerType? = null


    /**
     * Reads the lists in the order writeToParcel writes them. postTabs, whose elements have no
     * known type, and the unwritten fields keep their null defaults.
     */
    constructor(src: Parcel) : this() {
        // callback is written first, so it has to be read before the banners
        this.callback = src.readString()
        // createTypedArrayList gives null when a null list was written, so null lists survive the
        // round trip.
        this.banners = src.createTypedArrayList(BannerBean.CREATOR)
        this.labels = src.createTypedArrayList(LabelBean.CREATOR)
        this.tabs = src.createTypedArrayList(TabBean.CREATOR)
        this.songs = src.createTypedArrayList(SongBean.CREATOR)
        this.records = src.createTypedArrayList(Recordings.CREATOR)
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(callback)
            writeTypedList(banners)
            writeTypedList(labels)
            writeTypedList(tabs)
            writeTypedList(songs)
            writeTypedList(records)
            @Suppress("UNCHECKED_CAST")
            writeTypedList(postTabs as List<Parcelable>?)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryBean> = object : Parcelable.Creator<LibraryBean> {
            override fun createFromParcel(source: Parcel): LibraryBean = LibraryBean(source)

            override fun newArray(size: Int): Array<LibraryBean?> = arrayOfNulls(size)
        }
    }
}
