/*
 * Keeps in-memory LRU caches of chat user and group details and bridges them to
 * ConversationInfoManager. The manager stores users and conversations, which are converted here
 * into the IM library's UserInfo and Group models. setSelfId must run first: its first call
 * registers the event and provider listeners with the manager, and getUserInfo and getGroup return
 * null until then. fetchUser and fetchGroup load from the network and pass each result through
 * cacheUser or cacheGroup, which write both the memory cache and the manager. Manager change
 * events are posted on EventBus as IM models, and requests for missing data trigger a posted
 * network fetch while null is returned at once.
 */
package com.lorrenia.chatlib.cache

import android.net.Uri
import android.support.v4.util.LruCache
import com.lorrenia.chatlib.network.ChatHttpClient
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.rx.applyNetworkSchedulers
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.ConversationEntity
import com.lorrenia.quasato.UserInfoEntity
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import io.reactivex.Observable
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.UserInfo
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 聊天界面的用户和群缓存信息
 */
class ChatInfoCache private constructor() {

    companion object {
        /**
         * The holder creates the single instance on first access.
         */
        @Synchronized
        fun getInstance(): ChatInfoCache {
            return InstanceHolder.instance
        }
    }

    private object InstanceHolder {
        val instance = ChatInfoCache()
    }

    /**
     * Account whose data the caches currently hold; a different id clears both caches.
     */
    private var currentSelfId: String? = null
    /**
     * Starts false and flips to true once, guarding the one-time listener registration in
     * setSelfId.
     */
    private val initialized by lazy { AtomicBoolean() }
    /**
     * Keyed by imId and holds at most 256 users; groupBeanCache is keyed by groupId and holds up
     * to 128.
     */
    private val userBeanCache by lazy { LruCache<String, ChatUserBean>(256) }
    private val groupBeanCache by lazy { LruCache<String, GroupDetailBean>(128) }
    private val chatCacheManager by lazy { ConversationInfoManager.getInstance() }

    /**
     * 设置自己的id
     */
    fun setSelfId(selfId: String) {
        // compareAndSet lets only the first caller register the listeners, even if calls race.
        if (initialized.compareAndSet(false, true)) {
            chatCacheManager.initialize(eventListener, providerListener)
        }
        // Switching accounts drops the previous account's memory entries; data stored in the
        // manager is left as is.
        if (currentSelfId == null || currentSelfId != selfId) {
            userBeanCache.evictAll()
            groupBeanCache.evictAll()
            currentSelfId = selfId
        }
    }

    //region 获取缓存信息
    /**
     * 获取用户的缓存信息
     * @param userImId 用户的IMid
     */
    fun getUserInfo(userImId: String?): UserInfo? {
        return if (isInitialized()) {
            // A null id becomes an empty string before decoding, and the manager is queried with
            // the decoded id. A null entity, or one without imId, yields null.
            val userId = UserIdEncoder.decodeUserId(userImId ?: "")
            chatCacheManager.getUserInfo(userId).toUserInfo()
        } else {
            null
        }
    }

    /**
     * 获取群组的缓存信息
     * @param groupId 群组的ID
     */
    fun getGroup(groupId: String?): Group? {
        return if (isInitialized()) {
            // Only GROUP conversations are looked up; a missing one, or one without groupId, gives
            // null.
            chatCacheManager.getConversation(groupId, Conversation.ConversationType.GROUP.name)?.toGroup()
        } else {
            null
        }
    }

    /**
     * 内存中获取用户信息缓存
     * @param imId 用户ImId
     */
    fun getCachedUser(imId: String?): ChatUserBean? {
        // Memory-only lookup; null or empty ids return null without touching the cache.
        return if (imId.isNullOrEmpty()) null else userBeanCache[imId]
    }
    //endregion

    //region 获取缓存信息
    /**
     * 内存中获取群组信息缓存
     * @param groupId 群组ID
     */
    fun getCachedGroup(groupId: String?): GroupDetailBean? {
        return if (groupId.isNullOrEmpty()) null else groupBeanCache[groupId]
    }

    /**
     * 将ChatUserBean信息缓存到内存和数据库
     * @param bean ChatUserBean
     */
    fun cacheUser(bean: ChatUserBean?) {
        if (bean != null) {
            // A null avatar is normalized to an empty string before caching.
            if (bean.profileImage == null) {
                bean.profileImage = ""
            }
            userBeanCache.put(bean.imId, bean)
            // saveUserToDb converts the bean via toUserEntity, which puts it into the cache again
            // and persists it through the manager.
            saveUserToDb(bean)
        }
    }

    /**
     * 将GroupDetailBean信息缓存到内存和数据库
     * @param groupDetailBean GroupDetailBean
     */
    fun cacheGroup(groupDetailBean: GroupDetailBean) {
        val conversation = ConversationEntity()
        conversation.groupId = groupDetailBean.groupId
        conversation.type = Conversation.ConversationType.GROUP.name
        conversation.image = groupDetailBean.image
        conversation.name = groupDetailBean.groupName
        // Member ids are stored as a JSON array only when at least one member exists; otherwise
        // memberIds stays unset.
        val memberIds = groupDetailBean.members?.map { it.id }
        if (memberIds?.isNotEmpty().isTrue()) {
            conversation.memberIds = GsonProvider.getGson().toJson(memberIds)
        }
        groupBeanCache.put(groupDetailBean.groupId, groupDetailBean)
        saveConversation(conversation)
    }
    //endregion

    //region 请求网络获取缓存信息
    /**
     * 发送请求查询用户信息，并缓存结果
     * @param userId 用户的ID
     */
    fun fetchUser(userId: String?): Observable<ChatUserBean> {
        // A blank id fails the stream immediately, without sending a request.
        if (userId.isNullOrBlank()) return Observable.error(Exception("user id is null or empty"))

        return ChatHttpClient.API.getUserInfo(listOf(userId!!))
                .map { list ->
                    list.forEach {
                        cacheUser(it)
                    }
                    // Every returned user is cached, but only the first is emitted. An empty list
                    // makes this index throw, so the stream ends with an error.
                    list[0]
                }
                .compose(applyNetworkSchedulers())
    }

    /**
     * 发送请求查询群信息，并缓存结果
     * @param groupId 群组的ID
     */
    fun fetchGroup(groupId: String?): Observable<GroupDetailBean> {
        if (groupId.isNullOrBlank()) return Observable.error(Exception("group id is null or empty"))

        return ChatHttpClient.API.getGroupDetail(groupId)
                .doOnNext {
                    // doOnNext caches the group and passes it on unchanged.
                    cacheGroup(it)
                }
                .compose(applyNetworkSchedulers())
    }
    //endregion


    fun saveUserToDb(bean: ChatUserBean) {
        chatCacheManager.saveUser(bean.toUserEntity())
    }

    fun saveConversation(entity: ConversationEntity) {
        chatCacheManager.saveConversation(entity)
    }

    /**
     * Turns manager change notifications into IM models and posts them on EventBus. User entities
     * without imId and non-group conversations are not posted.
     */
    private val eventListener = object : ChatEventCallback {
        override fun onUserInfoChanged(userInfo: UserInfoEntity?) {
            userInfo.toUserInfo()?.let {
                EventBus.getDefault().post(it)
            }
        }

        override fun onConversationChanged(conversation: ConversationEntity?) {
            if (conversation?.type == Conversation.ConversationType.GROUP.name) {
                val group = conversation.toGroup()
                if (group != null) {
                    EventBus.getDefault().post(group)
                }
            }
        }
    }

    /**
     * The manager asks here for data it lacks. Each method posts a fetch through HandlerUtils and
     * returns null right away. The fetched result reaches the caches only through fetchUser or
     * fetchGroup, since the subscriber callbacks are empty.
     */
    private val providerListener = object : ConversationProvider {
        override fun fetchUserInfo(userId: String): UserInfoEntity? {
            HandlerUtils.post(Runnable {
                fetchUser(userId)
                        .subscribe(object : ApiSubscriber<ChatUserBean>() {
                            override fun onSuccess(model: ChatUserBean?) {
                            }

                            override fun onFinish() {
                            }

                            override fun onApiError(code: Int, message: String) {
                            }

                            override fun onNetworkError() {
                            }

                        })
            })
            return null
        }

        override fun fetchGroupConversation(groupId: String, type: String): ConversationEntity? {
            HandlerUtils.post(Runnable {
                fetchGroup(groupId)
                        .subscribe(object : ApiSubscriber<GroupDetailBean>() {
                            override fun onSuccess(model: GroupDetailBean) {
                            }

                            override fun onFinish() {
                            }

                            override fun onApiError(code: Int, message: String) {
                            }

                            override fun onNetworkError() {
                            }

                        })
            })
            return null
        }

    }


    private fun isInitialized() = initialized.get()

    private fun UserInfoEntity?.toUserInfo(): UserInfo? {
        return if (this != null && !this.imId.isNullOrEmpty()) {
            // A missing avatar is parsed from an empty string instead of passing null to
            // Uri.parse.
            UserInfo(this.imId, this.stageName, Uri.parse(this.avatar ?: ""))
        } else {
            null
        }
    }

    private fun ConversationEntity?.toGroup(): Group? {
        return if (this != null && !this.groupId.isNullOrEmpty()) {
            Group(this.groupId, this.name, Uri.parse(this.image ?: ""))
        } else {
            null
        }
    }

    /**
     * Besides building the entity, this normalizes profileImage and stores the bean in
     * userBeanCache.
     */
    private fun ChatUserBean.toUserEntity(): UserInfoEntity {
        if (profileImage == null) {
            profileImage = ""
        }
        userBeanCache.put(imId, this)
        val info = UserInfoEntity()
        try {
            // A non-numeric id leaves info.id unassigned, because the parse error is swallowed.
            info.id = id.toLong()
        } catch (e: Exception) {
        }
        info.imId = imId
        info.avatar = profileImage
        info.setIsVerified(isVerified)
        info.stageName = stageName
        return info
    }
}
