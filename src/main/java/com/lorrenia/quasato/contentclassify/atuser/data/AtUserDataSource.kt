/*
 * Loads pages of users for the at-user list. The first page comes from atUserList through a cache
 * transformer. Later pages come from the pageUrl passed in. Each reply becomes a PageResponse
 * whose callback the caller passes back as pageUrl for the next page.
 */
package com.lorrenia.quasato.contentclassify.atuser.data

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.page.PageDataSource
import com.lorrenia.quasato.general.page.PageResponse
import com.lorrenia.quasato.user.model.BaseUserModel
import io.reactivex.Observable

class AtUserDataSource: PageDataSource<BaseUserModel> {

    companion object {
        /**
         * Cache key shared by every instance for the stored first-page reply.
         */
        private const val CACHE_KEY_AT_USER_LIST = "key_at_user_list"
    }

    private val httpClient = QuasaToApplication.getApplicationComponent().httpClient

    override fun loadPage(
        isFirstPage: Boolean,
        pageUrl: String?,
        vararg args: Any
    ): Observable<PageResponse<BaseUserModel>> {
        // The extra args are not used by this source.
        val observable: Observable<AtUserListModel> = if(isFirstPage) {
            httpClient.api().atUserList
                    .compose(CacheTransformers.cacheTransformer(CACHE_KEY_AT_USER_LIST, object : TypeToken<AtUserListModel>() {}.type))
        } else {
            httpClient.api().loadMoreSearchAtData(pageUrl)
        }
        // Copies users and callback as they are; both may be null.
        return observable.map {
            val next = PageResponse<BaseUserModel>()
            next.items = it.users
            next.callback = it.callback
            return@map next
        }
    }
}
