/*
 * Wraps a single upload URL; toString prints it as GroupAvatarUploadUrlResponseBean.
 */
package com.lorrenia.chatlib.bean.request

data class GroupAvatarUploadUrl(val uploadUrl: String) {
    override fun toString(): String {
        return "GroupAvatarUploadUrlResponseBean(uploadUrl=$uploadUrl)"
    }
}
