package com.lorrenia.chatlib.bean.request

/**
 * 修改群信息请求
 * @param groupName 群名称
 * @param refreshImage 是否刷新群头像
 * @param description 群描述
 */
data class UpdateGroupInfoRequest(val groupName: String?, val refreshImage: Boolean?, val description: String?)
