package com.lorrenia.quasato.contentclassify.atuser.adapter

import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent
import com.quavarex.lego.ComponentAdapter

/**
 * The user rows of the mention lists; a tapped row's user id goes to the listener.
 */
class AtUserAdapter : ComponentAdapter() {

    private val userComponent = AtUserComponent()

    init {
        addComponent(userComponent)
    }

    fun setListener(listener: AtUserComponent.OnUserClickListener?) {
        userComponent.listener = listener
    }
}
