package com.lorrenia.quasato.publish.edit.location

import com.quavarex.lego.c

class UpdateRecordLocationAdapter(listener: OnItemClickListener) : c() {

    init {
        a(true)
        b(false)
        a(LocationComponent(listener))
        a(HideLocationComponent(listener))
    }

    interface OnItemClickListener {
        /**
         * item is the bound row model, either a LocationItem or a HideItem.
         */
        fun onItemClick(position: Int, item: Any)
    }
}
