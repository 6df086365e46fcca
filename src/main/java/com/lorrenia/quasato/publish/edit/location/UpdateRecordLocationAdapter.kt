/*
 * Registers the two row components with one shared click listener and turns on diffing without
 * move detection. Clicks from either row type reach one handler along with the tapped row's model.
 */
package com.lorrenia.quasato.publish.edit.location

import com.quavarex.lego.ComponentAdapter

class UpdateRecordLocationAdapter(listener: OnItemClickListener) : ComponentAdapter() {

    init {
        setDiffEnabled(true)
        setDetectMoves(false)
        addComponent(LocationComponent(listener))
        addComponent(HideLocationComponent(listener))
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: Any)
    }
}
