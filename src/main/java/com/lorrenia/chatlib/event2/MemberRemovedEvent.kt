/*
 * Event naming a group and the ids of the members removed from it. component1 and component2 allow
 * destructuring into groupId and memberIds. Equality compares the lists element by element in
 * order, so the same ids in a different order are not equal.
 */
package com.lorrenia.chatlib.event2

class MemberRemovedEvent(val groupId: String, val memberIds: List<String>) {
    operator fun component1() = groupId

    operator fun component2() = memberIds

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemberRemovedEvent) return false

        if (groupId != other.groupId) return false
        if (memberIds != other.memberIds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = groupId.hashCode()
        result = 31 * result + memberIds.hashCode()
        return result
    }

    override fun toString(): String {
        return "MemberRemovedEvent(groupId=$groupId, memberIds=$memberIds)"
    }
}
