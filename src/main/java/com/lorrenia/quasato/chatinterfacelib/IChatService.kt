/*
 * Declares the chat operations that ChatServiceFacade forwards to, extending IService so the
 * facade can fetch an implementation through IService.getService. Lookups and refreshes return
 * RxJava Observables, while counts, token checks, message sending and lifecycle calls are plain
 * synchronous methods.
 */
package com.lorrenia.quasato.chatinterfacelib

import android.content.Context
import android.os.Bundle
import com.lorrenia.quasato.ChatEntity
import com.lorrenia.quasato.chatinterfacelib.bean.ChatGroupInfoBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserInfoBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatConversationBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.zeldaplugin.service.IService
import io.reactivex.Observable

@com.quavarex.service.annotation.ServiceImpl(value = "com.lorrenia.chatlib.ChatProvider")
interface IChatService : IService {

    @com.quavarex.service.annotation.ServiceInit
    fun init()

    fun initChat(context: Context)

    fun cleanImToken()

    fun disconnectChat()

    fun syncRequestMessageFromServer(): Observable<List<ChatEntity>>

    /**
     * The facade only calls this with a non-empty id and returns the nullable result as is.
     */
    fun getUserInfo(targetId: String): ChatUserInfoBean?

    fun getGroupInfo(groupId: String): ChatGroupInfoBean?

    fun decodeMessage(message: String): Bundle?

    fun updateUserInfo(targetId: String?): Observable<ChatUserBean>

    fun launchPrivateChatByUserModel(context: Context, user: UserModel)

    fun getConversationUnreadCount(): Observable<Int>

    /**
     * The facade substitutes 0L for this value when no implementation is registered.
     */
    fun getRequestMessageUnreadCount(): Long

    fun getLastestConversation(): Observable<ChatConversationBean>

    fun getLastestRequestMessage(): Observable<List<ChatEntity>>

    fun updateGroupInfo(groupId: String?): Observable<GroupDetailBean>

    /**
     * Called by the facade with an id already passed through UserIdEncoder.encodeUserId.
     */
    fun removePrivateConversation(userId: String)

    /**
     * The facade's updateImToken ignores this Boolean result.
     */
    fun updateImToken(token: String): Boolean

    fun hasImToken(): Boolean

    fun onFcmTokenRefresh(context: Context)

    /**
     * The facade forwards userId here unchanged, without the encoding it applies for
     * removePrivateConversation.
     */
    fun sendShareRecordingMessage(recording: ChatRecordingBean, userId: String)

    fun sendCustomShareMessage(shareBean: ChatShareBean, userId: String)

    fun sendCustomShareMessageV2(shareBean: ChatShareBean, userId: String)

    fun canShareToChat(): Boolean
}
