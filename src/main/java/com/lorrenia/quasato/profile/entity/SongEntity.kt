/*
 * A SongBean subtype that can be built empty, copied from another SongBean, or read from a Parcel.
 * Its CREATOR makes Android rebuild it as a SongEntity. Parcel reading and writing are inherited
 * unchanged from SongBean.
 */
package com.lorrenia.quasato.profile.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.SongBean

class SongEntity : SongBean {
    constructor()

    /**
     * Assigns the listed SongBean properties one by one onto the new instance. Any SongBean
     * property that is not listed here keeps its default, so a property added to SongBean must
     * also be added here if the copy is to carry it.
     */
    constructor(src: SongBean) {
        id = src.id
        artist = src.artist
        title = src.title
        total_time = src.total_time
        token_price = src.token_price
        is_vip = src.is_vip
        cover_image = src.cover_image
        sing_count = src.sing_count
        lyric_url = src.lyric_url
        instrumental = src.instrumental
        instrumental_low = src.instrumental_low
        instrumental_filesize = src.instrumental_filesize
        song_key = src.song_key
        description = src.description
        hookStart = src.hookStart
        hookEnd = src.hookEnd
        copyright = src.copyright
        song_quality = src.song_quality
        hd = src.hd
        chorus_enabled = src.chorus_enabled
        sing_start_time = src.sing_start_time
        duration = src.duration
        status = src.status
        crc32 = src.crc32
        crc32_low = src.crc32_low
        recommend_reason = src.recommend_reason
        showScore = src.showScore
    }

    /**
     * Reading is left entirely to SongBean, so the field order is whatever SongBean writes.
     */
    constructor(src: Parcel) : super(src)

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SongEntity> =
            object : Parcelable.Creator<SongEntity> {
                override fun createFromParcel(parcel: Parcel): SongEntity {
                    return readEntity(parcel)
                }

                override fun newArray(size: Int): Array<SongEntity?> {
                    return newEntities(size)
                }

                private fun readEntity(src: Parcel): SongEntity {
                    return SongEntity(src)
                }

                private fun newEntities(size: Int): Array<SongEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
