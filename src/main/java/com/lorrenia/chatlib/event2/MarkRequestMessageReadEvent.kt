/*
 * Immutable event carrying a type and an id. Equality and hashing cover both fields, in that
 * order, so two events are equal only when type and id both match.
 */
package com.lorrenia.chatlib.event2

class MarkRequestMessageReadEvent(val type: String, val id: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkRequestMessageReadEvent) return false

        if (type != other.type) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "MarkRequestMessageReadEvent(type=$type, id=$id)"
    }
}
