package com.lorrenia.quasato.contentclassify.category.ui.adapter

import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceComponent
import com.quavarex.lego.ComponentAdapter

/**
 * The entrance grid of the create-entrance sheet; a tapped entrance's id goes to the listener.
 */
class CreateEntranceAdapter : ComponentAdapter() {

    private val entranceComponent = CreateEntranceComponent()

    init {
        addComponent(entranceComponent)
    }

    fun setListener(listener: CreateEntranceComponent.OnItemClickListener?) {
        entranceComponent.listener = listener
    }
}
