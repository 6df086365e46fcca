/*
 * Abstract base for the profile entity types. It lets one be made from an existing Recordings by
 * assigning its seven properties, or be read back from a Parcel.
 */
package com.lorrenia.quasato.profile.entity

import android.os.Parcel
import com.lorrenia.quasato.general.bean.Recordings

abstract class ProductEntity : Recordings {
    constructor()

    /**
     * Calls the no-argument Recordings constructor and then assigns each property, so any mutable
     * objects among them are shared with src and not duplicated.
     */
    constructor(src: Recordings) {
        recording = src.recording
        user = src.user
        song = src.song
        shared_by = src.shared_by
        user_invite = src.user_invite
        contest = src.contest
        star = src.star
    }

    constructor(src: Parcel) : super(src)
}
