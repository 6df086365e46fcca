/*
 * Wraps a single name-suggestion adapter and forwards each name picked in it to this component's
 * own listener.
 */
package com.lorrenia.quasato.user.guide

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.quasato.user.adapter.SuggestNameAdapter

class NameSuggestComponent : ComponentAdapter() {

    var listener: NameSuggestListener? = null

    init {
        val suggestNameComponent = SuggestNameAdapter()
        suggestNameComponent.listener = object : SuggestNameAdapter.SuggestNameListener {
            override fun onNameSelected(name: String) {
                // The listener is read when a name is selected, so one assigned after construction
                // still receives names. If none is set, the name is dropped.
                listener?.onNameSuggested(name)
            }
        }
        addComponent(suggestNameComponent)
    }

    interface NameSuggestListener {
        fun onNameSuggested(name: String)
    }
}
