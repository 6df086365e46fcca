/*
 * Supplies at-user search results from AtUserSearchDataSource, turning each BaseUserModel into a
 * Model. No merge with local data is done.
 */
package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent.Model
import com.lorrenia.quasato.contentclassify.atuser.data.AtUserSearchDataSource
import com.lorrenia.quasato.general.page.BasePresenter
import com.lorrenia.quasato.user.model.BaseUserModel

class AtUserSearchRepository : BasePresenter<BaseUserModel, AtUserView2>(
    sourceCreator = AtUserSearchDataSource(),
    modelCreator = { toAtUserModel(it) },
    combineTransformarCreator = null
) {
    companion object {
        /**
         * Shared by every instance through the companion. It is read each time an item is
         * converted, so the value set beforehand becomes that item's searchText.
         */
        var cachedStageName: String = ""

        /**
         * Same mapping as the top-level mapper, except that searchText is filled from
         * cachedStageName.
         */
        fun toAtUserModel(user: BaseUserModel) =
            Model(
                id = user.hashCode(),
                userId = user.userID,
                userName = user.stageName ?: "",
                searchText = cachedStageName,
                avatar = user.avatar
            )
    }

    fun findModelById(id: String?) = displayItems.firstOrNull { it is Model && it.userId == id } as? Model
}
