/*
 * Turns a checkbox toggle for one SelectableUser into a CreateConversationCheckedEvent posted on
 * the default EventBus. It never writes the new state back to the model itself.
 */
package com.lorrenia.chatlib.create

import android.widget.CompoundButton
import com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser
import com.lorrenia.chatlib.event2.CreateConversationCheckedEvent
import com.lorrenia.framework.utils.cache.EventBus

class SelectionChangeListener(private val model: SelectableUser) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        // Posts only when the new state differs from model.checked, so with model.checked=true and
        // isChecked=true nothing is sent. Users with a null or empty id are skipped.
        if (model.checked != isChecked) {
            val id = model.id
            if (id.isNullOrEmpty()) {
                return
            }
            EventBus.getDefault().post(CreateConversationCheckedEvent(id, isChecked))
        }
    }
}
