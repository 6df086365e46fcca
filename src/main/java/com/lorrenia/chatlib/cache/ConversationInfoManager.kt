/*
 * Caches chat users and group conversations in the local database and falls back to a
 * ConversationProvider on a miss. initialize must run before misses can reach the provider or
 * saves can reach the callback; before that, lookups answer only from stored rows. One lazily
 * built instance is shared through getInstance.
 */
package com.lorrenia.chatlib.cache

import com.lorrenia.framework.database.DBHelper
import com.lorrenia.quasato.ConversationEntity
import com.lorrenia.quasato.ConversationEntityDao
import com.lorrenia.quasato.UserInfoEntity
import com.lorrenia.quasato.UserInfoEntityDao

/**
 * Stores chat users (by app user id) and group conversations in the app's database. What is not
 * stored is asked of the provider; every save is told to the event callback.
 */
class ConversationInfoManager private constructor() {

    /**
     * Set only by initialize. While null, saves go unreported and misses return null.
     */
    private var eventCallback: ChatEventCallback? = null
    private var provider: ConversationProvider? = null

    fun initialize(eventCallback: ChatEventCallback, provider: ConversationProvider) {
        this.eventCallback = eventCallback
        this.provider = provider
    }

    fun getUserInfo(userId: String): UserInfoEntity? {
        // User rows are keyed by a number: "12345" loads row 12345, while "abc" returns null
        // without asking the provider.
        val id = userId.toLongOrNull() ?: return null
        // Whatever the provider answers is returned but not stored here.
        return userDao().load(id) ?: provider?.fetchUserInfo(userId)
    }

    fun getConversation(groupId: String?, type: String): ConversationEntity? {
        // A null or empty group id returns null with no query and no provider call.
        if (groupId.isNullOrEmpty()) return null
        return findConversation(groupId, type) ?: provider?.fetchGroupConversation(groupId, type)
    }

    fun saveUser(entity: UserInfoEntity) {
        userDao().insertOrReplace(entity)
        eventCallback?.onUserInfoChanged(entity)
    }

    /**
     * A group conversation replaces the one stored for the same group and type.
     */
    fun saveConversation(entity: ConversationEntity) {
        // Deleting by group and type first keeps a conversation with a new key from leaving an
        // older row for the same pair; insertOrReplace alone matches only by key. A conversation
        // without a group id skips the delete.
        val groupId = entity.groupId
        if (!groupId.isNullOrEmpty()) {
            conversationDao().queryBuilder()
                    .where(ConversationEntityDao.Properties.GroupId.eq(groupId),
                            ConversationEntityDao.Properties.Type.eq(entity.type))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
        }
        conversationDao().insertOrReplace(entity)
        // The callback runs after the write, so it sees the stored state.
        eventCallback?.onConversationChanged(entity)
    }

    private fun findConversation(groupId: String, type: String?): ConversationEntity? {
        // If several rows match, only the first one the query returns is used.
        return conversationDao().queryBuilder()
                .where(ConversationEntityDao.Properties.GroupId.eq(groupId),
                        ConversationEntityDao.Properties.Type.eq(type))
                .limit(1)
                .list()
                .firstOrNull()
    }

    private fun userDao(): UserInfoEntityDao = DBHelper.daoSession().userInfoEntityDao

    private fun conversationDao(): ConversationEntityDao = DBHelper.daoSession().conversationEntityDao

    companion object {
        /**
         * Built on the first getInstance call; Kotlin's default lazy is synchronized, so only one
         * instance is made.
         */
        private val sInstance by lazy { ConversationInfoManager() }

        @JvmStatic
        fun getInstance(): ConversationInfoManager = sInstance
    }
}
