/*
 * Defines an abstract conversation-list entry whose subclasses store the last message text, its
 * time, the unread count and the pinned flag. The class supplies the shared behaviour: a public
 * shallow clone and a natural ordering used for sorting. Pinned entries come before unpinned ones,
 * and within the same pinned state newer last-message times come first.
 */
package com.lorrenia.chatlib.bean

abstract class BaseConversationItem : Cloneable, Comparable<BaseConversationItem> {
    /**
     * 最后一条消息
     */
    abstract fun getMessageLastMsg(): String?

    abstract fun setMessageLastMsg(lastMsg: String?)

    /**
     * 最后一条消息的时间
     */
    abstract fun getMessageLastTime(): Long?

    abstract fun setMessageLastTime(lastTime: Long?)

    /**
     * 未读消息数
     */
    abstract fun getMessageUnReadNum(): Int?

    abstract fun setMessageUnReadNum(unReadNum: Int?)

    /**
     * 是否置顶
     */
    abstract fun getMessageTop(): Boolean

    abstract fun setMessageTop(top: Boolean)


    /**
     * Widens the protected Object.clone to public; the copy is shallow.
     */
    public override fun clone() = super.clone()

    /**
     * Example: a pinned entry at time 100 against an unpinned one at 500 gives -1, so the pinned
     * entry goes first. Two unpinned entries at 500 and 100 give -1 for the 500 one, so the newer
     * entry sorts first.
     */
    override fun compareTo(other: BaseConversationItem): Int {
        val currentTime = this.getMessageLastTime()
        val otherTime = other.getMessageLastTime()
        val currentIsTop = this.getMessageTop()
        val otherIsTop = other.getMessageTop()
        if (currentTime != null && otherTime != null) {
            return if (currentIsTop == otherIsTop) {
                compareTime(currentTime, otherTime)
            } else {
                if (currentIsTop) -1 else 1
            }
        }
        // Reached when either time is null; the result is then 0 even if only one entry is pinned.
        return 0
    }

    /**
     * 对比时间的排序规则。
     * -1 表示前，0表示并列，1表示后面。
     */
    private fun compareTime(currentTime: Long, otherTime: Long): Int {
        return if (otherTime < currentTime) -1
        else if (otherTime == currentTime) 0
        else 1
    }
}
