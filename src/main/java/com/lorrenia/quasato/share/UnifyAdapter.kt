package com.lorrenia.quasato.share

import android.content.Context
import com.lorrenia.common.component.StickySepComponent
import com.lorrenia.quasato.share.component.CheckableFriendComponent
import com.quavarex.lego.ComponentAdapter

/**
 * The list of a pick-friends share page: section titles and checkable friend rows in one adapter.
 */
class UnifyAdapter(context: Context) : ComponentAdapter() {

    init {
        addComponent(StickySepComponent())
        addComponent(CheckableFriendComponent(context))
    }

    /** The rows shown now. */
    val data: List<Any>
        get() = models

    /** Shows these rows in place of the current ones. */
    fun commitData(list: List<Any>) {
        updateModels(ArrayList(list))
    }
}
