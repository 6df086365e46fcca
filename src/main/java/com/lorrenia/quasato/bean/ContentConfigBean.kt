/*
 * Carries content and feature switches that Gson reads from a JSON configuration, and passes them
 * between Android components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. A change to one side must be mirrored in the other, or every
 * later field is read from the wrong bytes. Nullable Booleans go through writeValue and readValue,
 * which keep null. Nullable Ints go through writeInt with a 0 fallback, so a null Int comes back
 * as 0.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.readBoolean
import com.lorrenia.framework.utils.ext.writeBoolean
import com.lorrenia.quasato.contentclassify.category.model.CreateEntranceModel

class ContentConfigBean() : Parcelable {
    companion object CREATOR : Parcelable.Creator<ContentConfigBean> {
        override fun createFromParcel(parcel: Parcel): ContentConfigBean {
            return ContentConfigBean(parcel)
        }

        override fun newArray(size: Int): Array<ContentConfigBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Defaults to null and stays null when the JSON lacks the key, since Gson only sets the fields
     * it finds; readValue keeps that null across a parcel.
     */
    @JvmField
    @SerializedName("category_status")
    var categoryStatus: Boolean? = null
    @JvmField
    @SerializedName("show_feed_photo")
    var feedImageOpen: Boolean? = null
    @JvmField
    @SerializedName("show_feed_collab")
    var feedCollabOpen: Boolean? = null

    @JvmField
    @SerializedName("default_tab")
    var songDetailDefaultTabIndex: Int? = 0

    /**
     * Starts at 2, but writeToParcel writes a null as 0, so a null indexTab is read back as 0
     * rather than 2.
     */
    @JvmField
    @SerializedName("index_tab")
    var indexTab: Int? = 2


    @JvmField
    @SerializedName("home_page_tab")
    var trendTabIndex: String? = ""

    @JvmField
    @SerializedName("recommend_song")
    var recommendSong: Int? = 0

    @SerializedName("recommend_play_duration")
    var recommendPlayDuration: Int? = 0

    @SerializedName("show_app")
    var showApp: Boolean? = false

    @JvmField
    @SerializedName("enable_cos_upload")
    var enableCosUpload: Boolean? = null

    /**
     * Declared as a val, so the Parcel constructor fills this existing list through readTypedList
     * instead of assigning a new one; each element is written and rebuilt with
     * CreateEntranceModel.CREATOR.
     */
    @JvmField
    @SerializedName("entry_post_list")
    val postEntryList: MutableList<CreateEntranceModel> = mutableListOf()


    @SerializedName("show_language_content")
    var isShowContentLang: Boolean? = false

    @SerializedName("show_language_content_nux")
    var isShowNuxLangPage: Boolean? = false

    @SerializedName("show_channel")
    var isShowTabChannel: Boolean? = false

    @SerializedName("support_downloading")
    var isSupportDownloading: Boolean? = false

    @SerializedName("support_resident_notification")
    var isSupportNotificationInSetting: Boolean? = false

    @SerializedName("open_resident_notification")
    var settingNotificationOpenStatus: Boolean? = true

    @SerializedName("card_type")
    var showFeedCardTYpe: Int? = 0

    /**
     * Non-null Int, so writeToParcel writes it with writeInt directly, with no fallback.
     */
    @SerializedName("tab_status")
    var tabStatus = 0

    /**
     * writeParcelable records null for a missing nvConfig and readParcelable then returns null, so
     * a missing nvConfig stays missing after the round trip.
     */
    @SerializedName("nv")
    var nvConfig: NvConfigBean? = null
    /**
     * The only non-null Boolean here, so it is parceled with the paired writeBoolean and
     * readBoolean extensions rather than with writeValue.
     */
    @SerializedName("show_follow_shoot")
    var supportDitto: Boolean = false

    /**
     * Must read in the same order as writeToParcel; the as? casts turn a stored null into a null
     * field instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        categoryStatus = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        feedImageOpen = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        feedCollabOpen = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        songDetailDefaultTabIndex = parcel.readInt()
        indexTab = parcel.readInt()
        recommendSong = parcel.readInt()
        enableCosUpload = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        parcel.readTypedList(postEntryList, CreateEntranceModel.CREATOR)
        isShowContentLang = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isShowTabChannel = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        tabStatus = parcel.readInt()
        nvConfig = parcel.readParcelable<NvConfigBean?>(NvConfigBean::class.java.classLoader) as? NvConfigBean
        supportDitto = parcel.readBoolean()
        showApp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        recommendPlayDuration = parcel.readInt()
        isShowNuxLangPage = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isSupportDownloading = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isSupportNotificationInSetting = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        settingNotificationOpenStatus = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        showFeedCardTYpe = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(categoryStatus)
        parcel.writeValue(feedImageOpen)
        parcel.writeValue(feedCollabOpen)
        parcel.writeInt(songDetailDefaultTabIndex ?: 0)
        parcel.writeInt(indexTab ?: 0)
        parcel.writeInt(recommendSong ?: 0)
        parcel.writeValue(enableCosUpload)
        parcel.writeTypedList(postEntryList)
        parcel.writeValue(isShowContentLang)
        parcel.writeValue(isShowTabChannel)
        parcel.writeInt(tabStatus)
        parcel.writeParcelable(nvConfig,0)
        parcel.writeBoolean(supportDitto)
        parcel.writeValue(showApp)
        parcel.writeInt(recommendPlayDuration ?: 0)
        parcel.writeValue(isShowNuxLangPage)
        parcel.writeValue(isSupportDownloading)
        parcel.writeValue(isSupportNotificationInSetting)
        parcel.writeValue(settingNotificationOpenStatus)
        parcel.writeInt(showFeedCardTYpe ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Turns the nullable isShowNuxLangPage into a plain Boolean through the isTrue extension.
     */
    fun isShowNuxLangPageWrap(): Boolean {
        return isShowNuxLangPage.isTrue()
    }
}
