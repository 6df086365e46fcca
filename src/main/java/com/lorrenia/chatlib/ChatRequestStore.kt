/*
 * Persists chat request records through a DAO taken from the shared database session on each call.
 * Queries filter by owner id, and most of them return rows newest first by time. saveMessages
 * merges an incoming batch with the stored rows by their key and writes only new or newer records
 * in one transaction. It then calls trimOverflow, so each owner keeps at most messageLimit rows.
 * The read-state helpers set isRead or isShowed on loaded entities and write them back, and the
 * count methods report unread and not-shown totals per owner.
 */
package com.lorrenia.chatlib

import com.lorrenia.framework.database.DBHelper
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.ChatEntity
import com.lorrenia.quasato.RequestMessageEntityDao
import io.reactivex.Observable

class ChatRequestStore private constructor() {
    companion object {
        /**
         * Upper bound of rows kept per owner; trimOverflow deletes every row past this index in
         * the newest-first list.
         */
        private var messageLimit = 50

        fun getInstance(): ChatRequestStore {
            return InstanceHolder.get()
        }
    }

    /**
     * The instance is created on first access to the holder, so getInstance always hands out one
     * shared store.
     */
    private object InstanceHolder {
        private val instance = ChatRequestStore()

        fun get(): ChatRequestStore {
            return instance
        }
    }

    private fun requestMessageDao(): RequestMessageEntityDao {
        return DBHelper.daoSession().requestMessageEntityDao
    }

    fun getMessagesByOwnerId(ownerImId: String?): List<ChatEntity> {
        return requestMessageDao().queryBuilder()
                .orderDesc(RequestMessageEntityDao.Properties.time)
                .where(RequestMessageEntityDao.Properties.ownerId.eq(ownerImId))
                .build()
                .list()
    }

    /**
     * Filters by primary id, so at most one row comes back; an empty result maps to null.
     */
    fun getMessageByKeyId(keyId: Long?): ChatEntity? {
        val list = requestMessageDao().queryBuilder()
                .orderDesc(RequestMessageEntityDao.Properties.time)
                .where(RequestMessageEntityDao.Properties.id.eq(keyId))
                .limit(1)
                .build()
                .list()
        return if (list.isEmpty()) null else list[0]
    }

    /**
     * Because of limit(1), this returns at most one entity, the newest unread row for the owner;
     * an empty list means nothing is unread.
     */
    fun getUnreadMessageByOwnerId(ownerImId: String?): List<ChatEntity> {
        return requestMessageDao().queryBuilder()
                .orderDesc(RequestMessageEntityDao.Properties.time)
                .where(RequestMessageEntityDao.Properties.ownerId.eq(ownerImId),
                        RequestMessageEntityDao.Properties.isRead.eq(false))
                .limit(1)
                .list()
    }

    /**
     * The query runs only when subscribed, on whatever scheduler the caller applies.
     */
    fun observeUnreadMessageByOwnerId(ownerImId: String?): Observable<List<ChatEntity>> {
        return Observable.fromCallable { getUnreadMessageByOwnerId(ownerImId) }
    }

    fun countNotReadByOwnerId(ownerImId: String?): Long {
        return requestMessageDao()
                .queryBuilder()
                .where(RequestMessageEntityDao.Properties.ownerId.eq(ownerImId),
                        RequestMessageEntityDao.Properties.isRead.eq(false))
                .count()
    }

    /**
     * Counts rows whose isShowed flag is false, which is separate from the isRead count above.
     */
    fun countNotHandledByOwnerId(ownerImId: String?): Long {
        return requestMessageDao().queryBuilder()
                .where(RequestMessageEntityDao.Properties.ownerId.eq(ownerImId))
                .where(RequestMessageEntityDao.Properties.isShowed.eq(false))
                .count()
    }

    /**
     * Expects keyId to match a stored row; if the lookup returns null, the !! throws. saveMessage
     * then updates that row by its id.
     */
    fun markAsRead(keyId: Long?) {
        val entityFromDB = ChatRequestStore.getInstance().getMessageByKeyId(keyId)
        entityFromDB!!.isRead = true
        ChatRequestStore.getInstance().saveMessage(entityFromDB)
    }

    /**
     * Covers every row in the table regardless of owner, sets isShowed rather than isRead, and
     * writes them all in one transaction.
     */
    fun markAllRead() {
        val allMessage = requestMessageDao().queryBuilder().build().list()
        for (entity in allMessage) {
            entity.isShowed = true
        }
        requestMessageDao().updateInTx(allMessage)
    }

    /**
     * A null or empty batch does nothing.
     */
    fun saveMessages(ownerImId: String?, messageList: List<ChatEntity>?) {
        if (!CollectionUtils.isEmpty(messageList)) {
            val messageMap = HashMap<String?,ChatEntity?>()
            val messageNeedInsertOrUpdate = ArrayList<ChatEntity?>()
            val messageListInDB = getMessagesByOwnerId(ownerImId)
            // Indexes existing rows by key, so an incoming record replaces its stored counterpart
            // instead of adding a duplicate.
            for (existing in messageListInDB) {
                messageMap.put(existing.key, existing)
            }
            messageList?.forEach {
                val uniqueKey = it.key
                if (messageMap.containsKey(uniqueKey)) {
                    val entityExist = messageMap[uniqueKey]
                    val existEntityKey = entityExist?.id
                    // Only a strictly newer time wins. Example: stored key a has time 100 and id
                    // 7. An incoming a with time 120 takes id 7, so insertOrReplace overwrites row
                    // 7, while an incoming a with time 100 is dropped.
                    if ((it.time) > (entityExist?.time ?: 0L)) { // 替换已有对象
                        if (existEntityKey != null) {
                            it.id = existEntityKey
                        }
                        messageMap.put(uniqueKey, it)
                        // The map also holds earlier entries from this same batch, so a later
                        // duplicate key replaces the earlier pending entity instead of both being
                        // written.
                        messageNeedInsertOrUpdate.remove(entityExist)
                        messageNeedInsertOrUpdate.add(it)
                    }
                } else { //如果原来没有这个对象，就直接插入
                    // Recording the new key lets a later duplicate in the batch be compared
                    // against it.
                    messageMap.put(uniqueKey, it)
                    messageNeedInsertOrUpdate.add(it)
                }
            }
            requestMessageDao().insertOrReplaceInTx(messageNeedInsertOrUpdate)

            // Runs after the write, so newly inserted rows count toward the cap.
            trimOverflow(ownerImId)
        }
    }

    /**
     * Example: with the limit at 50 and 53 stored rows, the newest-first list is cut at indices 50
     * to 52, deleting the three oldest.
     */
    private fun trimOverflow(ownerImId: String?) {
        val requestMessageCount = countByOwnerId(ownerImId)
        if (requestMessageCount > messageLimit) { // 超过就删除多余的部分
            val messagesInDb = getMessagesByOwnerId(ownerImId)
            deleteMessages(messagesInDb.subList(messageLimit, requestMessageCount.toInt()))
        }
    }

    private fun countByOwnerId(ownerImId: String?): Long {
        return requestMessageDao()
                .queryBuilder()
                .where(RequestMessageEntityDao.Properties.ownerId.eq(ownerImId))
                .count()
    }

    /**
     * A plain insert without the key merge done in saveMessages; null or empty lists are skipped.
     */
    fun insertMessages(requestMessageEntities: List<ChatEntity>?) =
            if (!CollectionUtils.isEmpty(requestMessageEntities)) requestMessageDao().insertInTx(requestMessageEntities) else Unit

    /**
     * Issues an update by id, so the row must already exist; null input is ignored.
     */
    fun saveMessage(requestMessageEntity: ChatEntity?) {
        if (requestMessageEntity != null) {
            requestMessageDao().update(requestMessageEntity)
        }
    }

    fun deleteMessages(requestMessageEntities: List<ChatEntity?>?) =
            if (!CollectionUtils.isEmpty(requestMessageEntities)) requestMessageDao().deleteInTx(requestMessageEntities) else Unit

    fun deleteAll() = requestMessageDao().deleteAll()
    /**
     * Deletes only when both targetId and type are non-empty, and only rows that match owner,
     * target and type together.
     */
    fun deleteByTargetAndType(ownerImId: String?, targetId: String?, type: String?) {
        if (!targetId.isNullOrEmpty() && !type.isNullOrEmpty()) {
            val list = requestMessageDao().queryBuilder().where(RequestMessageEntityDao.Properties.ownerId.eq(ownerImId))
                    .where(RequestMessageEntityDao.Properties.targetId.eq(targetId))
                    .where(RequestMessageEntityDao.Properties.type.eq(type))
                    .build()
                    .list()
            requestMessageDao().deleteInTx(list)
        }
    }
}
