package com.lorrenia.quasato.chatinterfacelib.bean

/**
 * A chat group as the chat service describes it: name, image, description, owner and members.
 * memberCount is the service's count, which may exceed the members listed; maxMemberCount is the
 * group's limit.
 */
data class GroupDetailBean(
    var groupId: String = "",
    var groupName: String? = null,
    var image: String? = null,
    var description: String? = null,
    var ownerUserId: String? = null,
    var members: List<ChatUserBean> = emptyList(),
    var memberCount: Int = 0,
    var maxMemberCount: Int = 0
)
