/*
 * A process-wide object that holds lists of weak references to ad data grouped by integer key,
 * with put and remove synchronized on the object.
 */
package com.lorrenia.quasato.magicad

import com.mobimagic.adv.help.entity.AdvData

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

object AdvDataCache {
    private val adRefs = HashMap<Int, ArrayList<WeakReference<AdvData>>>()

    @Synchronized
    fun put(key: Int, advData: AdvData) {
    }

    @Synchronized
    fun remove(key: Int?) {
    }
}
