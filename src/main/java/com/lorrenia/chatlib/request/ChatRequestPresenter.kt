/*
 * Holds the pending chat requests and group invites shown to one view and keeps them in step with
 * stored data and bus events. attachView starts the event subscriptions, and loadData turns cached
 * ChatEntity rows into request models and adds the new ones. The models live in two places: an
 * ordered list that drives the display, and an ArrayMap keyed by
 * ChatHelper.conversationKeyFromType(type, targetId) for lookups. Every insert or removal updates
 * both, and every change ends in refreshView.
 */
package com.lorrenia.chatlib.request

import android.support.v4.util.ArrayMap
import com.lorrenia.chatlib.ChatRequestStore
import com.lorrenia.chatlib.SMRongChatHelper
import com.lorrenia.chatlib.bean.ChatRequestBase
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.chatlib.event2.ApproveChatRequestEvent
import com.lorrenia.chatlib.event2.DeclineChatRequestEvent
import com.lorrenia.chatlib.event2.MarkRequestMessageReadEvent
import com.lorrenia.chatlib.inbox.InboxRepository
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.ChatEntity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.rong.imlib.model.Group
import io.rong.imlib.model.UserInfo

class ChatRequestPresenter : ChatRequestContract.Presenter() {

    /**
     * Display order is the order in which loadData appended the models; refreshView reads only
     * this list.
     */
    private val mChatRequestConversationModel: MutableList<ChatRequestBase> by lazy {
        mutableListOf<ChatRequestBase>()
    }

    /**
     * Values are the same objects held in the list, so changing a model found here (read flag,
     * avatar, name) also changes what the list shows on the next refreshView.
     */
    private val mChatRequestMessages: ArrayMap<String, ChatRequestBase> by lazy {
        ArrayMap<String, ChatRequestBase>()
    }

    /**
     * The event subscriptions start only after super.attachView has run, and they are kept with
     * addDisposable.
     */
    override fun attachView(view: ChatRequestContract.View2) {
        super.attachView(view)
        observeEvents()
    }

    private fun observeEvents() {
        addDisposable(EventBus.getInstance().observe(MarkRequestMessageReadEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The key is rebuilt from the event's type and id; an event for a key that is
                    // not stored is ignored, and a match is flagged read in memory and in the
                    // store by its entityId.
                    val type = it.type
                    val id = it.id
                    val message = mChatRequestMessages[ChatHelper.conversationKeyFromType(type, id)]
                    message?.let {
                        it.setIsRequestRead(true)
                        ChatRequestStore.getInstance().markAsRead(it.entityId)
                        refreshView()
                    }
                })
        // Approving and declining are handled the same way here: the request leaves both
        // structures and the store.
        addDisposable(EventBus.getInstance().observe(ApproveChatRequestEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    removeRequest(it.targetId, it.type)
                })
        addDisposable(EventBus.getInstance().observe(DeclineChatRequestEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    removeRequest(it.targetId, it.type)
                })

        // User updates only reach "chat" entries; a null portrait or name becomes an empty string
        // here, unlike convertEntity, which falls back to the target id for the name.
        addDisposable(EventBus.getInstance().observe(UserInfo::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val message = mChatRequestMessages.get(ChatHelper.conversationKeyFromType("chat", it.userId))
                    if (message != null) {
                        message.updateAvatar(it.portraitUri?.toString() ?: "")
                        message.updateName(it.name ?: "")
                        refreshView()
                    }
                })

        // Group updates only reach "group_invite" entries, using the group's id as the target.
        addDisposable(EventBus.getInstance().observe(Group::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val message = mChatRequestMessages.get(ChatHelper.conversationKeyFromType("group_invite", it.id))
                    if (message != null) {
                        message.updateAvatar(it.portraitUri?.toString() ?: "")
                        message.updateName(it.name ?: "")
                        refreshView()
                    }

                })
    }

    override fun loadData() {
        // The conversion step sits before the io/main transformer, while the merge into the list
        // and map runs in the subscriber after it.
        addDisposable(InboxRepository.getCachedRequestMessages()
                .map {
                    val models = mutableListOf<ChatRequestBase>()
                    // Rows whose type is neither "chat" nor "group_invite" are dropped because
                    // convertEntity returns null for them.
                    it.forEach {
                        val model = convertEntity(it)
                        if (model != null) {
                            models.add(model)
                        }
                    }
                    models
                }

                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe { model ->
                    for (chatRequestModel in model) {
                        // This check keeps repeated loads from appending the same request twice;
                        // for a given key, the first model added stays.
                        if (!isDuplicate(chatRequestModel)) {
                            mChatRequestMessages[ChatHelper.conversationKeyFromType(chatRequestModel.requestType, chatRequestModel.requestTargetId)] = chatRequestModel
                            mChatRequestConversationModel.add(chatRequestModel)
                        }
                    }
                    refreshView()
                })
    }

    /**
     * 判断消息是否重复
     */
    private fun isDuplicate(requestModel: ChatRequestBase): Boolean {
        // A model with an empty target id is treated as a duplicate, so it is never added.
        if (requestModel.requestTargetId.isEmpty()) {
            return true
        }

        if (mChatRequestMessages.containsKey(ChatHelper.conversationKeyFromType(requestModel.requestType, requestModel.requestTargetId))) {
            val storedMessage = mChatRequestMessages[ChatHelper.conversationKeyFromType(requestModel.requestType, requestModel.requestTargetId)]

            // A key match counts as a duplicate only when the stored type equals the new one. With
            // a different type, the check returns false, the map entry is overwritten, and the
            // list keeps both models.
            return storedMessage?.requestType == requestModel.requestType

        } else {
            return false
        }
    }


    /**
     * For example, a "chat" row with targetId "u1" and no cached user gives name "u1" and avatar
     * "". A "group_invite" row also passes the entity's key on to its model.
     */
    private fun convertEntity(entityFromDB: ChatEntity): ChatRequestBase? {
        when (entityFromDB.type) {
            "chat" -> {
                val userInfo = ChatInfoCache.getInstance().getUserInfo(entityFromDB.targetId)
                val name = userInfo?.name ?: entityFromDB.targetId
                val avatar = userInfo?.portraitUri?.toString() ?: ""
                return ChatRequestComponent.RequestModel(
                        entityFromDB.id,
                        avatar,
                        entityFromDB.isRead,
                        entityFromDB.targetId,
                        name,
                        entityFromDB.time,
                        entityFromDB.message,
                        entityFromDB.isSender,
                        entityFromDB.type)
            }
            "group_invite" -> {
                val group = ChatInfoCache.getInstance().getGroup(entityFromDB.targetId)
                val name = group?.name ?: entityFromDB.targetId
                val avatar = group?.portraitUri?.toString() ?: ""
                return ChatGroupInviteComponent.GroupInviteModel(entityFromDB.id,
                        avatar,
                        entityFromDB.isRead,
                        entityFromDB.targetId,
                        name,
                        entityFromDB.time,
                        entityFromDB.message,
                        entityFromDB.isSender,
                        entityFromDB.type,
                        entityFromDB.key)
            }
            else -> {
                return null
            }
        }
    }

    /**
     * The in-memory flags are set first, so the refresh shows every item read right away.
     */
    override fun markAllRead() {
        mChatRequestConversationModel.forEach {
            it.setIsRequestRead(true)
        }
        ChatRequestStore.getInstance().markAllRead()
        refreshView()
    }

    /**
     * Every model with this entityId is removed, not just the first one.
     */
    override fun removeItem(entityIdInDB: Long) {
        // The in-memory entries are removed on the calling thread. The store body runs on the io
        // scheduler through getIoMainTransformer, and the callbacks arrive on the main thread.
        val removedItems = mutableListOf<ChatRequestBase>()
        mChatRequestConversationModel.forEach {
            if (it.entityId == entityIdInDB) {
                removedItems.add(it)
            }
        }
        mChatRequestConversationModel.removeAll(removedItems)
        for (requestModel in removedItems) {
            val conversationIdKey = ChatHelper.conversationKeyFromType(requestModel.requestType, requestModel.requestTargetId)
            mChatRequestMessages.remove(conversationIdKey)
        }
        Observable.fromCallable {
            // If there is no current user id, nothing is deleted from the store, but the in-memory
            // removal above has already happened.
            val currentUserId = SMRongChatHelper.getInstance().getCurrentUserId()
            for (requestModel in removedItems) {
                currentUserId?.let { ChatRequestStore.getInstance().deleteByTargetAndType(it, requestModel.requestTargetId, requestModel.requestType) }
            }
            return@fromCallable true
        }.compose(CacheTransformers.getIoMainTransformer())
                .subscribe(object : Observer<Boolean> {
                    override fun onNext(t: Boolean) {
                    }

                    // The view is updated on completion or error. onNext does nothing.
                    override fun onComplete() {
                        view?.hideProgress()
                        refreshView()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Adding the subscription to the presenter's disposables ties the
                        // background delete to the presenter's lifetime.
                        d?.let { addDisposable(it) }
                    }

                    override fun onError(e: Throwable) {
                        refreshView()
                    }

                })
    }


    /**
     * Events with a null or empty target or type are dropped, and so are keys not held in the map.
     */
    private fun removeRequest(targetId: String?, type: String?) {
        if (targetId.isNullOrEmpty() || type.isNullOrEmpty()) return
        if (mChatRequestMessages.containsKey(ChatHelper.conversationKeyFromType(type!!, targetId!!))) {
            val currentUserId = SMRongChatHelper.getInstance().getCurrentUserId()
            // This store delete runs directly on the thread of the event handler, which is the
            // main thread because of observeOn.
            ChatRequestStore.getInstance().deleteByTargetAndType(currentUserId, targetId, type)
            mChatRequestMessages.remove(ChatHelper.conversationKeyFromType(type, targetId))
            val iterator = mChatRequestConversationModel.iterator()
            while (iterator.hasNext()) {
                val entity = iterator.next()
                if (entity.requestTargetId == targetId && entity.requestType == type) {
                    iterator.remove()
                    // Only the first list entry with this target and type is removed, matching the
                    // single map entry just removed.
                    break
                }
            }
            refreshView()
        }
    }

    private fun refreshView() {
        // The view gets a new list, so later changes to the list itself do not alter what it was
        // handed, although the model objects are shared.
        val result = mutableListOf<Any>()
        result.addAll(mChatRequestConversationModel)
        view?.showItems(result)
    }

    /**
     * Returns the View2 contract class.
     */
    override fun getViewClass(): Class<*>? {
        return ChatRequestContract.View2::class.java
    }
}
