/*
 * Describes a ranking tag on a recording: a numeric rank type, a name, a description and a URL,
 * parsed by Gson and passed as a Parcelable. The companion holds the seven rank-type codes, the
 * CREATOR Android uses to rebuild the bean, and getTagBackground, which maps a type code to its
 * background drawable. Writing and reading through a Parcel follow the fixed order rankType,
 * rankName, desc, url.
 */
package com.lorrenia.quasato.general.bean

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R

open class RecordingRankTagBean() : Parcelable {

    /**
     * Defaults to RANK_TYPE_BEST_SOLO (1), so a bean built without a type from JSON or code
     * reports best solo.
     */
    @JvmField
    @SerializedName("type")
    var rankType: Int = RANK_TYPE_BEST_SOLO

    @JvmField
    @SerializedName("name")
    var rankName: String? = null
    @JvmField
    @SerializedName("desc")
    var desc: String? = null
    @JvmField
    @SerializedName("url")
    var url: String? = null

    companion object {

        const val RANK_TYPE_BEST_SOLO = 1
        const val RANK_TYPE_BEST_COLLAB = 2
        const val RANK_TYPE_MOST_SHARED = 3
        const val RANK_TYPE_POPULAR_COUNTRY = 4
        const val RANK_TYPE_POPULAR_PROVINCE = 5
        const val RANK_TYPE_SONG_DAILY = 6
        const val RANK_TYPE_SONG_TOP = 7

        @JvmField
        val CREATOR: Parcelable.Creator<RecordingRankTagBean> = object : Parcelable.Creator<RecordingRankTagBean> {
            override fun createFromParcel(source: Parcel): RecordingRankTagBean {
                return RecordingRankTagBean(source)
            }

            override fun newArray(size: Int): Array<RecordingRankTagBean?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Any code outside 1 to 7, such as 0 or 9, falls back to the best-solo background, the
         * same one used for type 1.
         */
        @JvmStatic
        fun getTagBackground(type: Int): Drawable {
            val bg = when (type) {
                RANK_TYPE_BEST_SOLO -> R.drawable.bg_user_rank_recording_tag_best_solo
                RANK_TYPE_BEST_COLLAB -> R.drawable.bg_user_rank_recording_tag_best_collab
                RANK_TYPE_MOST_SHARED -> R.drawable.bg_user_rank_recording_tag_most_shared
                RANK_TYPE_POPULAR_COUNTRY -> R.drawable.bg_user_rank_recording_tag_popular_country
                RANK_TYPE_POPULAR_PROVINCE -> R.drawable.bg_user_rank_recording_tag_popular_province
                RANK_TYPE_SONG_DAILY -> R.drawable.bg_user_rank_recording_tag_song_daily
                RANK_TYPE_SONG_TOP -> R.drawable.bg_user_rank_recording_tag_song_top
                else -> R.drawable.bg_user_rank_recording_tag_best_solo
            }
            return ResourceUtils.getDrawable(bg)
        }
    }

    constructor(source: Parcel) : this() {
        rankType = source.readInt()
        rankName = source.readString()
        desc = source.readString()
        url = source.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match the Parcel constructor above: int, then three strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(rankType)
        writeString(rankName)
        writeString(desc)
        writeString(url)
    }
}
