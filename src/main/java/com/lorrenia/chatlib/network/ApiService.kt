package com.lorrenia.chatlib.network

import com.lorrenia.chatlib.bean.request.ChatApprove
import com.lorrenia.chatlib.bean.request.ChatRequest
import com.lorrenia.chatlib.bean.request.CouldChatBean
import com.lorrenia.chatlib.bean.request.CreateGroupRequest
import com.lorrenia.chatlib.bean.request.GroupAvatarUploadUrl
import com.lorrenia.chatlib.bean.request.ImTokenBean
import com.lorrenia.chatlib.bean.request.InviteGroupRequest
import com.lorrenia.chatlib.bean.request.UpdateGroupInfoRequest
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessageList
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The chat API: chat tokens, chat users, groups and their members, and chat requests.
 */
interface ApiService {

    /** A new chat token for the user (app user id). */
    @POST("/api/v17/android/jal/{language}/phone/{density}/chat/users/{user_id}/token")
    fun refreshToken(@Path("user_id") userId: String?): Observable<ImTokenBean>

    /** The chat profiles of the given users, by app user id. */
    @POST("/api/v17/android/jal/{language}/phone/{density}/chat/users/info")
    fun getUserInfo(@Body userIds: List<String>): Observable<List<ChatUserBean>>

    /** The users who follow the current user and whom the current user follows. */
    @get:GET("/api/v17/android/jal/{language}/phone/{density}/chat/mutual-followers")
    val mutualFollowers: Observable<List<ChatUserBean>>

    @GET("/api/v17/android/jal/{language}/phone/{density}/chat/users/search")
    fun searchUser(@Query("keyword") keyword: String?, @Query("page") page: Int): Observable<List<ChatUserBean>>

    /** Whether the current user may chat with the user directly, or must send a chat request. */
    @GET("/api/v17/android/jal/{language}/phone/{density}/chat/users/{user_id}/could-chat")
    fun checkCouldChat(@Path("user_id") userId: String?): Observable<CouldChatBean>

    @POST("/api/v17/android/jal/{language}/phone/{density}/chat/groups")
    fun createGroup(@Body request: CreateGroupRequest): Observable<GroupDetailBean>

    @GET("/api/v17/android/jal/{language}/phone/{density}/chat/groups/{group_id}")
    fun getGroupDetail(@Path("group_id") groupId: String?): Observable<GroupDetailBean>

    @PUT("/api/v17/android/jal/{language}/phone/{density}/chat/groups/{group_id}")
    fun updateGroupDetail(@Path("group_id") groupId: String?, @Body request: UpdateGroupInfoRequest): Observable<GroupDetailBean>

    @POST("/api/v17/android/jal/{language}/phone/{density}/chat/groups/{group_id}/members")
    fun inviteGroup(@Path("group_id") groupId: String?, @Body request: InviteGroupRequest): Observable<ApiResponse>

    /** Removes the given "members" from the group (the current user leaving, or the owner removing); answers the ids removed. */
    @POST("/api/v17/android/jal/{language}/phone/{density}/chat/groups/{group_id}/members/remove")
    fun leaveGroup(@Path("group_id") groupId: String?, @Body params: Map<String, @JvmSuppressWildcards Any?>?): Observable<List<String>>

    @GET("/api/v17/android/jal/{language}/phone/{density}/chat/groups/{group_id}/avatar-upload-url")
    fun getGroupAvatarUploadUrl(@Path("group_id") groupId: String?): Observable<GroupAvatarUploadUrl>

    /** Joins the group with the invite "key". */
    @POST("/api/v17/android/jal/{language}/phone/{density}/chat/groups/{group_id}/join")
    fun approveJoinGroupChat(@Path("group_id") groupId: String?, @Body params: Map<String, @JvmSuppressWildcards Any?>?): Observable<ApiResponse>

    /** The chat requests and group invites the current user sent and received. */
    @GET("/api/v17/android/jal/{language}/phone/{density}/chat/requests")
    fun requestChatRequestMessage(): Observable<ChatRequestMessageList>

    @POST("/api/v17/android/jal/{language}/phone/{density}/chat/requests")
    fun requestChatMessage(@Body request: ChatRequest): Observable<ApiResponse>

    @POST("/api/v17/android/jal/{language}/phone/{density}/chat/requests/approve")
    fun approveChatMessage(@Body request: ChatApprove): Observable<ApiResponse>
}
