/*
 * Loads user search results by keyword. args[0] must be a String, or an error Observable is
 * returned. A true args[1] switches to searchAllUser paged by the number in args[2]. Otherwise the
 * first page comes from searchAtUser and later pages from pageUrl.
 */
package com.lorrenia.quasato.contentclassify.atuser.data

import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.page.PageDataSource
import com.lorrenia.quasato.general.page.PageResponse
import com.lorrenia.quasato.user.model.BaseUserModel
import io.reactivex.Observable

class AtUserSearchDataSource: PageDataSource<BaseUserModel> {

    private val httpClient = QuasaToApplication.getApplicationComponent().httpClient

    override fun loadPage(
        isFirstPage: Boolean,
        pageUrl: String?,
        vararg args: Any
    ): Observable<PageResponse<BaseUserModel>> {
        // A first argument that is not a String counts as missing.
        val keywords = if(args.isEmpty()) null else args[0] as? String
        if(keywords == null) {
            // The failure is emitted through the stream rather than thrown to the caller.
            return Observable.error(RuntimeException("StageName must not be null!!!"))
        }
        val isForSVideo: Boolean? = args.getOrNull(1) as? Boolean
        if(isForSVideo.isTrue()) {
            // Falls back to page 1 when args[2] is missing or not an Int.
            val page = args.getOrNull(2) as? Int
            return httpClient.api().searchAllUser(keywords, page ?: 1)
                .map { user ->
                    PageResponse<BaseUserModel>().apply {
                        items = user
                        // Here callback holds the requested page number as text, not a URL.
                        callback = page.toString()
                    }
                }
        } else {
            // isFirstPage and pageUrl only matter on this branch.
            val observable: Observable<AtUserListModel> = if(isFirstPage) {
                httpClient.api().searchAtUser(keywords)
            } else {
                httpClient.api().loadMoreSearchAtData(pageUrl)
            }
            return observable.map {
                val next = PageResponse<BaseUserModel>()
                next.items = it.users
                next.callback = it.callback
                return@map next
            }
        }
    }
}
