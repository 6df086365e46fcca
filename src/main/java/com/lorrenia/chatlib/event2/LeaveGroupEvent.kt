/*
 * Event naming a group by its groupId. component1 allows destructuring as val (groupId) = event,
 * and equality and hashing use groupId alone.
 */
package com.lorrenia.chatlib.event2

class LeaveGroupEvent(val groupId: String) {
    operator fun component1() = groupId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LeaveGroupEvent) return false

        if (groupId != other.groupId) return false

        return true
    }

    override fun hashCode(): Int {
        return groupId.hashCode()
    }

    override fun toString(): String {
        return "LeaveGroupEvent(groupId=$groupId)"
    }
}
