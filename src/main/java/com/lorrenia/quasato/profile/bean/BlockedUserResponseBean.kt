/*
 * Carries one page of users plus a nullable flag for more pages.
 */
package com.lorrenia.quasato.profile.bean

import com.lorrenia.quasato.user.model.UserModel

data class BlockedUserResponseBean(
    val hasNextPage: Boolean?,
    val userList: List<UserModel>?
)
