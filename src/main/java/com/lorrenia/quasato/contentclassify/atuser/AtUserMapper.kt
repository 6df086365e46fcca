/*
 * Maps a BaseUserModel to an AtUserComponent Model, using its hash as id and an empty name when
 * stageName is null.
 */
package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent.Model
import com.lorrenia.quasato.user.model.BaseUserModel

fun toAtUserModel(user: BaseUserModel) = Model(
    id = user.hashCode(),
    userId = user.userID,
    userName = user.stageName ?: "",
    searchText = null,
    avatar = user.avatar
)
