/*
 * Immutable event naming the target id and the type of an approved chat request. Equality and
 * hashing cover both fields, so events with the same targetId and type are equal and hash alike.
 */
package com.lorrenia.chatlib.event2

class ApproveChatRequestEvent(val targetId: String, val type:String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApproveChatRequestEvent) return false

        if (targetId != other.targetId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = targetId.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApproveChatRequestEvent(targetId=$targetId, type=$type)"
    }
}
