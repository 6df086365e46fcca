/*
 * Supplies the at-user list from AtUserDataSource and turns each BaseUserModel into an
 * AtUserComponent Model with toAtUserModel. Each fetched batch then goes through
 * mergeWithLocalData, which folds in the users held in AtUserManager.cacheList. findModelById then
 * looks up the merged displayItems by userId.
 */
package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent.Model
import com.lorrenia.quasato.contentclassify.atuser.data.AtUserDataSource
import com.lorrenia.quasato.general.page.BasePresenter
import com.lorrenia.quasato.hashtag.AtUserManager
import com.lorrenia.quasato.hashtag.AtUserModel
import com.lorrenia.quasato.user.model.BaseUserModel

class AtUserListRepository : BasePresenter<BaseUserModel, AtUserListView>(
    sourceCreator = AtUserDataSource(),
    modelCreator = { toAtUserModel(it) },
    combineTransformarCreator = { dataList, isFresh ->
        mergeWithLocalData(dataList, isFresh)
    }
) {
    companion object {
        /**
         * When cacheList is null, dataList is returned as it is. Example: fetched [A, B, C] with
         * cache [B, D] gives [B, D, A, C] on a fresh load and [A, C] otherwise.
         */
        fun mergeWithLocalData(dataList: List<Any>, isFresh: Boolean): List<Any> {
            var mergeResult = dataList
            AtUserManager.cacheList?.let { localList ->
                val localDataIds = ArrayList<String>()
                // Cached entries with a null userId are skipped, so they never hide a fetched row.
                localList.forEach { localData -> localData.userId?.let { localDataIds.add(it) } }
                // Only Model rows are tested; items of any other type always pass through.
                mergeResult = mergeResult.filter { data ->
                    !(data is Model && localDataIds.contains(data.userId))
                }
                if (isFresh) {
                    val listWithLocal = mergeResult.toMutableList()
                    // Index 0 puts the cached users ahead of every fetched row. This is done only
                    // on a fresh load, so later pages do not repeat them.
                    listWithLocal.addAll(0, localList.toModels())
                    mergeResult = listWithLocal
                }
            }
            return mergeResult
        }

        /**
         * Builds the same Model shape as toAtUserModel, but from cached AtUserModel entries.
         */
        private fun List<AtUserModel>.toModels() = map { data ->
            Model(
                id = data.hashCode(),
                userId = data.userId,
                userName = data.userName ?: "",
                searchText = null,
                avatar = data.avatar
            )
        }
    }

    // Returns the first Model whose userId matches, or null if none does.
    fun findModelById(id: String?) = displayItems.firstOrNull { it is Model && it.userId == id } as? Model
}
