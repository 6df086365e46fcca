/*
 * Immutable event carrying a member id and its checked state. Equality and hashing cover both
 * fields, so two events for the same id differ only when their checked states differ.
 */
package com.lorrenia.chatlib.event2

class ChatMemberCheckedEvent(val id: String, val isChecked: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatMemberCheckedEvent) return false

        if (id != other.id) return false
        if (isChecked != other.isChecked) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (if (isChecked) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ChatMemberCheckedEvent(id=$id, isChecked=$isChecked)"
    }
}
