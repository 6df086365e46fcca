package com.lorrenia.quasato.general.entity

import android.os.Parcelable

/**
 * One section of a mixed list (sounds, labels, banners, tabs, songs), holding that section's items.
 */
abstract class SubListEntity<T> : Parcelable {
    @JvmField
    var list: List<T>? = null
}
