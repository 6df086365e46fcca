/*
 * Drives a screen for picking users, either to start a chat or to invite them into an existing
 * group. Intent extras seed the selection, and a group bean switches the screen to invite mode by
 * setting groupId and locking the existing members. Every known user is held once in mSelectMap by
 * id, while mSelectAvatarModel keeps the checked ones in the order they were picked. Check toggles
 * arrive through the event bus or uncheckUser and pass through updateUserChecked and
 * applyModelChecked, which enforce the member limit. listMode decides whether refreshView shows
 * the local map or paged server search results, and confirmSelection opens a private chat, creates
 * a group or sends invites.
 */
package com.lorrenia.chatlib.create

import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.request.CouldChatBean
import com.lorrenia.chatlib.bean.request.CreateGroupRequest
import com.lorrenia.chatlib.bean.request.InviteGroupRequest
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser
import com.lorrenia.chatlib.event2.CreateConversationCheckedEvent
import com.lorrenia.chatlib.group.edit.GroupEditContract
import com.lorrenia.chatlib.network.ChatHttpClient
import com.lorrenia.chatlib.util.GroupAvatarUploader
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.UserModel
import io.rong.imlib.model.Conversation
import java.util.ArrayList
import java.util.HashMap

class CreateConversationPresenter : GroupEditContract.Presenter() {
    /**
     * Guards loadMutualFollowers so that a call made while a request is still running does
     * nothing; it is cleared again in onFinish.
     */
    private var isRequesting = false
    /**
     * Ids of the existing group members; these users are shown checked but locked, and
     * inviteMembers never sends them.
     */
    private val disabledUserIds = ArrayList<String>()
    /**
     * Empty for a new conversation; a non-empty value makes confirmSelection invite members
     * instead of creating a chat.
     */
    private var groupId = ""
    /**
     * Number of users that are checked and not disabled, as last computed by updateConfirmState;
     * applyModelChecked compares against this cached value before recounting.
     */
    private var selectedCount = 0
    /**
     * Default cap for a new conversation, replaced by the group's own limit in invite mode.
     */
    private var maxMemberCount = 50

    private var searchKeyword = ""
    private var lastSearchKeyword = ""

    private var listMode = LIST_MODE_SELECTED
    /**
     * Keyed by user id; search results replace entries here, so the map and the search list share
     * the same model instances.
     */
    private val mSelectMap by lazy { HashMap<String, SelectableUser>() }
    /**
     * Checked users in the order they were picked, shown as the selected strip; removal matches by
     * id rather than by instance.
     */
    private val mSelectAvatarModel by lazy { ArrayList<SelectableUser>() }
    /**
     * Placeholder row appended to searchResults while the next page loads, and removed when that
     * page arrives.
     */
    private val mLoadMoreModel by lazy { LoadMoreComponent.Model(ResourceUtils.getString(R.string.load_more)) }

    /**
     * Search paging state; page starts at 1 and is bumped after each accepted response.
     */
    private var searchResults = PagedListState<Any>(ArrayList(), 1, false)

    override fun getViewClass(): Class<*> = GroupEditContract.View2::class.java

    override fun attachView(view: GroupEditContract.View2) {
        super.attachView(view)
        // The subscription is registered as a disposable so it ends with the presenter's other
        // requests; each event is routed into updateUserChecked.
        addDisposable(EventBus.getDefault().toObservable(CreateConversationCheckedEvent::class.java).subscribe { event ->
            updateUserChecked(event.id, event.isChecked)
        })
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        intent ?: return
        // Rebuilds the selected strip from the extras, so a repeated intent does not duplicate
        // entries in it.
        mSelectAvatarModel.clear()
        // 获取群成员数据
        val selectedUserList = intent.getParcelableArrayListExtra<UserModel>(CREATE_CONVERSATION_SELECTED_USER)
        selectedUserList?.forEach { user ->
            val userId = user.userID
            // Users without an id are dropped because the map is keyed by id.
            if (userId?.isNotEmpty().isTrue()) {
                // Preselected users are checked and disabled, so they cannot be unchecked and are
                // not counted by updateConfirmState.
                val model = SelectableUser.fromUserModel(user).apply {
                    checked = true
                    disabled = true
                }
                mSelectMap[userId!!] = model
                mSelectAvatarModel.add(model)
            }
        }
        // 获取群信息
        val groupDetailBean = intent.getParcelableExtra<GroupDetailBean>(CREATE_CONVERSATION_GROUP_BEAN)
        // A group bean means invite mode: the group's members become locked entries and the labels
        // change to invite wording.
        if (groupDetailBean != null) {
            updateGroupInfo(groupDetailBean)
            view?.setActionText(ResourceUtils.getString(R.string.DONE))
            view?.setToolbarTitle(ResourceUtils.getString(R.string.chatlib_invite))
        } else {
            view?.setActionText(ResourceUtils.getString(R.string.chatlib_create))
            view?.setToolbarTitle(ResourceUtils.getString(R.string.chatlib_title_new_message))
        }
        refreshSelectedList()
    }

    private fun updateGroupInfo(groupDetailBean: GroupDetailBean?) {
        if (groupDetailBean != null) {
            val members = groupDetailBean.members
            // A group with no members leaves groupId empty, so the screen stays in create mode.
            if (members.isNotEmpty()) {
                this.groupId = groupDetailBean.groupId
                this.maxMemberCount = groupDetailBean.maxMemberCount
                setDisabledUserIds(members.map { it.id })
            }
        }
    }

    /**
     * Replaces the list rather than appending to it. Only users already in the map are updated
     * here; users loaded later get the same treatment in loadMutualFollowers and searchUsers.
     */
    fun setDisabledUserIds(disableIdList: List<String>) {
        disabledUserIds.clear()
        disabledUserIds.addAll(disableIdList)
        disabledUserIds.forEach { id ->
            if (mSelectMap.containsKey(id)) {
                mSelectMap[id]?.disabled = true
                mSelectMap[id]?.checked = true
            }
        }
    }

    override fun loadMutualFollowers() {
        // 获取互相关注的人
        if (!isRequesting) {
            val callback = object : ApiSubscriber<List<SelectableUser>>() {
                override fun onSuccess(models: List<SelectableUser>) {
                    models.forEach { model ->
                        val userId = model.id
                        // Skipping ids already present keeps the state of preselected or already
                        // toggled users, instead of overwriting them with fresh unchecked models.
                        if (userId.isNullOrEmpty() || mSelectMap.containsKey(userId)) {
                            return@forEach
                        }
                        val disable = disabledUserIds.contains(userId)
                        if (disable) {
                            model.disabled = true
                            model.checked = true
                        }
                        mSelectMap[userId] = model
                    }
                    refreshView()
                }

                override fun onFinish() {
                    isRequesting = false
                }

                override fun onApiError(code: Int, message: String) {

                }

                override fun onNetworkError() {

                }
            }
            // Set just before subscribing so that a repeated call cannot start a second request.
            isRequesting = true
            ChatHttpClient.API.mutualFollowers
                    .map(MutualFollowersMapper)
                    .compose(CacheTransformers.ioMainTransformer())
                    .subscribe(callback)
            addDisposable(callback.disposable)
        }
    }

    /**
     * Filters the users already held locally by a case-insensitive match on stageName, so "ann"
     * matches "Joanna"; users with no stageName never match. It runs only when the text changed
     * and does not call refreshView, so the confirm state is left untouched.
     */
    override fun filterUsers(after: String) {
        listMode = LIST_MODE_SELECTED
        // 本地过滤搜索结果
        if (searchKeyword != after) {
            searchKeyword = after
            val searchResult = mSelectMap.values.mapNotNullTo(ArrayList()) { data ->
                if (data.stageName.isNullOrEmpty().not() && data.stageName!!.toLowerCase().contains(after.toLowerCase())) {
                    data
                } else {
                    null
                }
            }
            view?.updateMembers(searchResult)
        }
    }

    override fun search(text: String) {
        // Starts a fresh server search: earlier results are cleared and paging resets to page 1
        // before the request is made.
        listMode = LIST_MODE_SEARCH
        searchKeyword = text
        searchResults.items.clear()
        searchResults.page = 1
        view?.setLoading(true)
        searchUsers()
    }

    override fun uncheckUser(userId: String) {
        updateUserChecked(userId, false)
    }

    override fun loadMore() {
        when (listMode) {
            LIST_MODE_SEARCH -> {
                // lastSearchKeyword equals the current keyword only while a request for it is in
                // flight, so this skips duplicate page requests; onFinish clears it.
                if (searchKeyword != lastSearchKeyword) {
                    searchResults.items.add(mLoadMoreModel)
                    refreshView()
                    searchUsers()
                }
            }
        }
    }

    override fun confirmSelection() {
        if (groupId.isEmpty()) {
            startChatWithSelected()
        } else {
            inviteMembers()
        }
    }

    private fun searchUsers() {
        // Captured so that a response can be matched to the keyword it was requested for.
        val requestKeyword = searchKeyword
        val callBack = object : ApiSubscriber<List<SelectableUser>?>() {
            override fun onSuccess(users: List<SelectableUser>?) {
                users ?: return
                // A response for a keyword the user has since replaced is dropped; for example, a
                // slow reply for "jo" arrives after "joe" has been typed.
                if (searchKeyword == requestKeyword) {
                    searchResults.items.remove(mLoadMoreModel)
                    searchResults.page += 1
                    users.forEach { user ->
                        val userId = user.id
                        if (userId.isNullOrEmpty()) {
                            return@forEach
                        }
                        val selectedModel = mSelectMap[userId]
                        if (disabledUserIds.contains(userId)) {
                            user.disabled = true
                            user.checked = true
                        }
                        // Carries the local check state onto the fresh model and stores it in the
                        // map, so later toggles update the row that is shown in the list.
                        if (selectedModel != null) {
                            user.checked = selectedModel.checked
                            user.disabled = user.disabled || selectedModel.disabled
                            mSelectMap[userId] = user
                        }
                        // The current user is never listed, though their state may still have been
                        // merged into the map above.
                        if (userId != UserManager2.getCurrentUserId()) {
                            searchResults.items.add(user)
                        }
                    }
                    refreshView()
                }
            }

            override fun onFinish() {
                view?.setLoading(false)
                // Clears the in-flight marker only if no newer request has overwritten it.
                if (lastSearchKeyword == requestKeyword) {
                    lastSearchKeyword = ""
                }
            }

            override fun onApiError(code: Int, message: String?) {
                message?.also { ToastUtils.showShort(it) }
            }

            override fun onNetworkError() {
                ToastUtils.showShort(R.string.no_network_toast)
            }
        }
        // Marks this keyword as in flight for loadMore to check.
        lastSearchKeyword = searchKeyword
        ChatHttpClient.API.searchUser(lastSearchKeyword, searchResults.page)
                .map(SearchUserMapper)
                .compose(CacheTransformers.ioMainTransformer<List<SelectableUser>>())
                .subscribe(callBack)
        addDisposable(callBack.disposable)
    }

    private fun updateConfirmState() {
        selectedCount = mSelectMap.values.filter { user -> user.checked && !user.disabled }.size
        // Confirm is enabled only when the number of new picks is between 1 and the remaining
        // slots.
        if (selectedCount == 0 || selectedCount > getRemainingSlots()) {
            view?.setSaveEnabled(false)
        } else {
            view?.setSaveEnabled(true)
        }
    }

    /**
     * Slots left for new picks: the cap minus the existing members, counting at least one for the
     * current user when there are no members. For example, a cap of 50 with 3 members gives 47,
     * and a new conversation gives 49. The result is never below 0.
     */
    private fun getRemainingSlots(): Int {
        val count = 1.coerceAtLeast(disabledUserIds.size)
        return 0.coerceAtLeast(maxMemberCount - count)
    }

    private fun updateUserChecked(userId: String, isChecked: Boolean) {
        // forEach is inline, so this return leaves updateUserChecked entirely; the search list is
        // scanned only when no unlocked map entry matched.
        mSelectMap.values.forEach { user ->
            if (userId == user.id && !user.disabled) {
                user.checked = isChecked
                applyModelChecked(user)
                return
            }
        }
        // A search hit that is not yet in the map is added to it, so confirmSelection will see it.
        searchResults.items.forEach { item ->
            if (item is SelectableUser && userId == item.id && !item.disabled) {
                item.checked = isChecked
                if (!item.id.isNullOrEmpty()) {
                    mSelectMap[item.id!!] = item
                }
                applyModelChecked(item)
                return
            }
        }
    }

    private fun applyModelChecked(model: SelectableUser) {
        if (model.id.isNullOrEmpty()) {
            return
        }
        // Uses the count from before this toggle: with 2 slots and selectedCount at 2, checking a
        // third user reverts the check and shows the limit toast.
        if (model.checked && selectedCount >= getRemainingSlots()) {
            model.checked = false
            view?.refreshModel(model)
            ToastUtils.showShort(R.string.chatlib_group_exceed_limit)
        } else {
            if (model.checked) {
                mSelectAvatarModel.add(model)
                view?.clearSearchText()
            } else {
                mSelectAvatarModel.removeAll { it.id == model.id }
            }
            refreshSelectedList()
            view?.refreshModel(model)
            updateConfirmState()
        }
    }

    private fun refreshSelectedList() {
        view?.showMembers(mSelectAvatarModel)
    }

    private fun refreshView() {
        updateConfirmState()
        when (listMode) {
            LIST_MODE_SELECTED -> {
                // A snapshot of the map values, so rows appear in hash order rather than in the
                // order they were picked.
                val selectList = ArrayList(mSelectMap.values)
                view?.updateMembers(selectList)
            }
            LIST_MODE_SEARCH -> {
                view?.updateMembers(searchResults.items)
            }
        }
    }

    private fun startChatWithSelected() {
        val members = ArrayList<String>()
        // Locked preselected users are included too, since only checked is tested. One id opens a
        // private chat, and more than one creates a group.
        mSelectMap.values.forEach { user ->
            if (user.checked && user.id.isNullOrEmpty().not()) {
                members.add(user.id!!)
            }
        }
        if (members.isNotEmpty()) {
            if (members.size == 1) {
                openPrivateChat(members[0])
            } else {
                createGroup(members)
            }
        }
    }

    /**
     * 创建单聊
     */
    private fun openPrivateChat(userId: String) {
        val callBack = object : ApiSubscriber<CouldChatBean>() {
            override fun onSuccess(bean: CouldChatBean) {
                if (view == null) {
                    return
                }
                // 1: chat allowed, 2: chat not allowed
                val state = if (bean.couldChat) {
                    1
                } else {
                    2
                }
                view?.getActivityContext()?.also {
                    ChatActivity.launch(it, UserIdEncoder.encodeUserId(userId), Conversation.ConversationType.PRIVATE, state)
                }
            }

            override fun onFinish() {
                if (isReceivedValue) {
                    view?.finish()
                }
                view?.setLoading(false)
            }

            override fun onApiError(code: Int, message: String?) {
                message?.apply { ToastUtils.showShort(this) }
            }

            override fun onNetworkError() {
                ToastUtils.showShort(R.string.no_network_toast)
            }
        }
        // The loading indicator is cleared in onFinish for both success and error callbacks.
        view?.setLoading(true)
        ChatHttpClient.API.checkCouldChat(userId)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(callBack)
        addDisposable(callBack.disposable)
    }

    /**
     * 创建群组
     */
    private fun createGroup(members: List<String>) {
        // Only the member ids are filled in; the other three arguments are passed as empty
        // strings.
        val request = CreateGroupRequest("", members, "", "")
        val callBack = object : ApiSubscriber<GroupDetailBean>() {
            override fun onSuccess(model: GroupDetailBean) {
                openGroupChat(model)
            }

            override fun onFinish() {
                view?.setLoading(false)
            }

            override fun onApiError(code: Int, message: String?) {
                message?.apply { ToastUtils.showShort(this) }
            }

            override fun onNetworkError() {
                ToastUtils.showShort(R.string.no_network_toast)
            }
        }
        view?.setLoading(true)
        ChatHttpClient.API.createGroup(request)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(callBack)
        addDisposable(callBack.disposable)
    }

    /**
     * 打开群聊界面
     */
    private fun openGroupChat(model: GroupDetailBean?) {
        val groupId = model?.groupId
        if (model != null && groupId.isNullOrEmpty().not()) {
            val avatars = ArrayList<String>()
            // Up to five member avatars make up the group picture, and a missing profileImage
            // becomes an empty string entry.
            model.members?.take(5)?.mapTo(avatars) { user ->
                user.profileImage ?: ""
            }
            // 上传群头像
            ImageLoader.with(App.INSTANCE)
                    .asBitmap()
                    .load(if (avatars.size == 1) avatars[0] else avatars)
                    .into(object : SimpleTarget<Bitmap>(200, 200) {
                        // A single avatar is loaded as a plain string and several as the list, at
                        // 200x200. The upload starts only once the bitmap is ready, separately
                        // from the chat launch below.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            uploadAvatar(groupId!!, resource)
                        }
                    })
            view?.getActivityContext()?.also {
                ChatActivity.launch(it, model.groupId, Conversation.ConversationType.GROUP)
            }
        }
        // The screen closes even when model is null or has no group id; in that case no chat is
        // opened.
        view?.finish()
    }

    /**
     * 上传群头像
     */
    private fun uploadAvatar(groupId: String, resource: Bitmap?) {
        // The upload result goes to GroupDetailSaveCallback, which caches the group that is
        // returned.
        if (resource != null) {
            val callback = GroupDetailSaveCallback()
            val uploader = GroupAvatarUploader()
            uploader.uploadGroupAvatar(groupId, resource)
                    .subscribe(callback)
        }
    }

    private fun inviteMembers() {
        val members = ArrayList<String>()
        mSelectMap.values.forEach { user ->
            val id = user.id
            // Existing members are excluded, so only newly picked users are invited; nothing is
            // sent if none remain.
            if (user.checked && id.isNullOrEmpty().not() && !disabledUserIds.contains(id)) {
                members.add(id!!)
            }
        }
        if (members.isNotEmpty()) {
            val request = InviteGroupRequest(members)
            val callBack = object : ApiSubscriber<ApiResponse>() {
                override fun onSuccess(model: ApiResponse) {
                    ToastUtils.showShort(R.string.chatlib_invite_member_success)
                    view?.finish()
                }

                override fun onFinish() {
                    view?.setLoading(false)
                }

                override fun onApiError(code: Int, message: String?) {
                    // 如果没有返回错误提示，则不显示toast
                    if (message.isNullOrEmpty().not()) {
                        ToastUtils.showShort(message!!)
                    }
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(R.string.no_network_toast)
                }
            }
            view?.setLoading(true)
            ChatHttpClient.API.inviteGroup(groupId, request)
                    .compose(CacheTransformers.ioMainTransformer())
                    .subscribe(callBack)
            addDisposable(callBack.disposable)
        }
    }

    companion object {
        /**
         * Values for listMode.
         */
        private const val LIST_MODE_SELECTED = 1
        private const val LIST_MODE_SEARCH = 2
        /**
         * Intent extra keys read by setIntent.
         */
        private const val CREATE_CONVERSATION_SELECTED_USER = "CREATE_CONVERSATION_SELECTED_USER"
        private const val CREATE_CONVERSATION_GROUP_BEAN = "CREATE_CONVERSATION_GROUP_BEAN"
    }

}
