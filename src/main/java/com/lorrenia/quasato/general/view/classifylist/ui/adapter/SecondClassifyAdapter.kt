/*
 * Wraps a single SecondClassifyItemComponent in a ComponentAdapter and forwards that component's
 * item clicks to this adapter's own listener, so callers attach one listener to the adapter rather
 * than to the component it builds internally.
 */
package com.lorrenia.quasato.general.view.classifylist.ui.adapter

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.quasato.general.view.classifylist.ui.ClassifyViewStyle
import com.lorrenia.quasato.general.view.classifylist.ui.component.SecondClassifyItemComponent

class SecondClassifyAdapter(
    classifyViewStyleModel: ClassifyViewStyle
) : ComponentAdapter() {
    init {
        val secondClassifyComponent = SecondClassifyItemComponent(classifyViewStyleModel)
        secondClassifyComponent.listener = object :
                SecondClassifyItemComponent.ItemListener {
            override fun onSelected(id: Long?) {
                // The adapter's listener is read at click time, not captured in init, so a
                // listener assigned after construction still receives clicks; while it is null,
                // clicks are dropped.
                listener?.onSelected(id)
            }
        }
        addComponent(secondClassifyComponent)
    }

    var listener: SecondClassifyItemComponent.ItemListener? = null
}
