/*
 * Carries a conversation's id, name, image and type for Gson, each nullable so that absent JSON
 * fields deserialize as null.
 */
package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/**
 * @param conversationImage 会话的头像
 * @param conversationName  会话的名称
 * @param conversationId    会话的ID
 * @param conversationType  会话的类型
 */
data class RefreshConversationInfoModel(
    @SerializedName("conversationId")
    val conversationId: String?,
    @SerializedName("conversationName")
    val conversationName: String?,
    @SerializedName("conversationImage")
    val conversationImage: String?,
    @SerializedName("conversationType")
    val conversationType: String?
) {
    /**
     * The printed label is RefreshConversationInfoResponseModel rather than this class name, so
     * log searches must use that label; null fields print as "null".
     */
    override fun toString(): String {
        return "RefreshConversationInfoResponseModel(conversationId=$conversationId, conversationName=$conversationName, conversationImage=$conversationImage, conversationType=$conversationType)"
    }
}
