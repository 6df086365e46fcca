/*
 * Holds the settings of one background-music track and carries them between Android components as
 * a Parcelable. The settings are path, id, trim range, duration, volume, speed, mute flag, song
 * name, cover and enabled flag. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.ext.readBoolean
import com.lorrenia.framework.utils.ext.writeBoolean

class CaptureAudioModel : Parcelable {
    var path: String? = null
    var bgmId = 0L
    var trimStartMs = 0L
    var trimEndMs = 0L
    var durationMs = 0L
    /**
     * Starts at 50, and reset sets it back to 50.
     */
    var volume = 50
    var speed = 1f
    var isMuted = false
    var songName: String? = null
    var coverUrl: String? = null
    var isEnabled: Boolean = false

    constructor(path: String?) {
        this.path = path
    }

    /**
     * The path is read first through the delegating constructor, and the remaining fields then
     * follow in the order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this(parcel.readString()) {
        bgmId = parcel.readLong()
        trimStartMs = parcel.readLong()
        trimEndMs = parcel.readLong()
        durationMs = parcel.readLong()
        volume = parcel.readInt()
        speed = parcel.readFloat()
        // isMuted travels as a single byte with any non-zero value meaning true, while isEnabled
        // uses the readBoolean/writeBoolean extension pair; each side must keep the same encoding.
        isMuted = parcel.readByte() != 0.toByte()
        songName = parcel.readString()
        coverUrl = parcel.readString()
        isEnabled = parcel.readBoolean()
    }

    /**
     * Clears the track data so the same instance can be reused.
     */
    fun reset() {
        path = null
        bgmId = 0L
        trimStartMs = 0L
        trimEndMs = 0L
        durationMs = 0L
        volume = 50
        isMuted = false
        songName = null
        coverUrl = null
        isEnabled = false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(bgmId)
        parcel.writeLong(trimStartMs)
        parcel.writeLong(trimEndMs)
        parcel.writeLong(durationMs)
        parcel.writeInt(volume)
        parcel.writeFloat(speed)
        parcel.writeByte(if (isMuted) 1 else 0)
        parcel.writeString(songName)
        parcel.writeString(coverUrl)
        parcel.writeBoolean(isEnabled)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureAudioModel> {
        override fun createFromParcel(parcel: Parcel): CaptureAudioModel {
            return CaptureAudioModel(parcel)
        }

        override fun newArray(size: Int): Array<CaptureAudioModel?> {
            return arrayOfNulls(size)
        }
    }
}
