/*
 * Adapts HttpClient.getUserProfileSongs into a Function1 from user id to an observable of
 * ProfileMediaListBean.
 */
package com.lorrenia.quasato.profile.presenter

import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.profile.bean.ProfileMediaListBean
import io.reactivex.Observable

class UserSongsFetcher(private val apiClient: HttpClient) : Function1<String, Observable<ProfileMediaListBean>> {
    override fun invoke(userId: String): Observable<ProfileMediaListBean> {
        return apiClient.getUserProfileSongs(userId)
    }
}
