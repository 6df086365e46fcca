/*
 * Shows a group's members from the launching intent, tracks which of them the user checks, and
 * removes the checked ones through the chat API. setIntent turns the intent's parcelable member
 * list into check models off the main thread and hands them to the view. attachView subscribes to
 * check events on the event bus, and each event flips a model's checked flag, updates mSelectedIds
 * and toggles the Done button. Removal is a two-step path: confirmRemove only shows a dialog, then
 * removeSelectedMembers sends the selected ids to leaveGroup and broadcasts a MemberRemovedEvent
 * on success.
 */
package com.lorrenia.chatlib.group.edit

import android.content.Intent
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent
import com.lorrenia.chatlib.event2.ChatMemberCheckedEvent
import com.lorrenia.chatlib.event2.MemberRemovedEvent
import com.lorrenia.chatlib.network.ChatHttpClient
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

class GroupEditPresenter : GroupMembersContract.Presenter() {
    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        intent?.apply {
            loadMembers(this)
        }
    }

    /**
     * Ids of the checked members, in the order they were checked; its size drives the Done button
     * and its contents are sent as the members to remove.
     */
    private val mSelectedIds by lazy {
        arrayListOf<String>()
    }
    /**
     * The rows currently shown; each load replaces them all, and check events find their row here
     * by userId.
     */
    private val mModels by lazy {
        arrayListOf<ChatUserIntroWithCheckComponent.Model>()
    }
    /**
     * Stays empty when the intent has no group_id extra, and is sent as is to leaveGroup and
     * MemberRemovedEvent.
     */
    private var groupId: String = ""

    override fun attachView(view: GroupMembersContract.View2) {
        super.attachView(view)
        observeMemberChanges()
    }

    private fun observeMemberChanges() {
        addDisposable(EventBus.getInstance()
            .observe<ChatMemberCheckedEvent>(ChatMemberCheckedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Events are observed on the main thread, so mModels and mSelectedIds are only
                // changed from that thread.
                updateSelection(it.id, it.isChecked)
            })
    }

    private fun updateSelection(userId: String, isChecked: Boolean) {
        // An event for a user not in mModels changes no model or selection, but the Done state
        // below is still re-evaluated.
        val model = mModels.firstOrNull {
            userId == it.userId
        }
        model?.apply {
            if (isChecked) {
                mSelectedIds.add(userId)
            } else {
                mSelectedIds.remove(userId)
            }
            this.checked = isChecked
            updateModelView(this)
        }
        // Checking A, checking B, then unchecking A leaves one id selected, so Done stays enabled.
        view?.setDoneEnabled(mSelectedIds.size != 0)
    }

    private fun updateModelView(model: ChatUserIntroWithCheckComponent.Model) {
        // Models with a null or empty userId are never pushed to the view.
        if (!model.userId.isNullOrEmpty()) {
            view?.updateMember(model)
        }
    }

    private fun loadMembers(intent: Intent) {
        groupId = intent.getStringExtra("group_id") ?: ""
        val subscriber = object : ApiSubscriber<List<ChatUserIntroWithCheckComponent.Model>>() {
            override fun onNetworkError() {

            }

            // Replacing rather than appending keeps a repeated load of the same intent from
            // duplicating rows.
            override fun onSuccess(model: List<ChatUserIntroWithCheckComponent.Model>) {
                mModels.clear()
                mModels.addAll(model)
            }

            // The empty or content state comes from mModels rather than from the received list.
            override fun onFinish() {
                if (mModels.isEmpty()) {
                    view?.showEmpty()
                } else {
                    view?.showContent()
                }
                view?.showMembers(mModels)
            }

            override fun onApiError(code: Int, message: String?) {

            }

        }
        // When the member-list extra is absent the callable yields null, which RxJava 2 signals as
        // an error rather than an empty list; mapNotNull drops beans that fromBean maps to null.
        Observable.fromCallable {
            intent.getParcelableArrayListExtra<ChatUserBean>("group_member_list")?.mapNotNull {
                ChatUserIntroWithCheckComponent.Model.fromBean(it)
            }
        }
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(subscriber)
        // Registering the disposable lets the presenter's teardown cancel a load still in flight.
        addDisposable(subscriber.disposable)
    }

    // Done asks to confirm the removal; its YES calls removeSelectedMembers.
    override fun confirmRemove() {
        view?.showRemoveConfirmDialog()
    }

    override fun removeSelectedMembers() {
        // With nothing selected, no progress is shown and no request is sent.
        if (mSelectedIds.isNotEmpty()) {
            view?.showProgress()
            val removeSub = object : ApiSubscriber<List<String>>() {
                override fun onNetworkError() {
                    ToastUtils.showShort(R.string.network_error)
                }

                override fun onSuccess(model: List<String>) {
                    ToastUtils.showShort(R.string.chatlib_remove_member_success)
                    // The event carries the list of ids returned by the server, not mSelectedIds.
                    EventBus.getInstance().post(MemberRemovedEvent(groupId, model))
                }

                override fun onFinish() {
                    view?.hideProgress()
                    // onMembersRemoved runs only if a value was actually received.
                    if (isReceivedValue) {
                        view?.onMembersRemoved()
                    }
                }

                override fun onApiError(code: Int, message: String?) {
                    ToastUtils.showShort(R.string.chatlib_remove_member_failed)
                }

            }

            // The selected ids go under the key members, together with the group id taken from the
            // intent.
            ChatHttpClient.api.leaveGroup(groupId, MapUtils.of("members", mSelectedIds))
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(removeSub)
            addDisposable(removeSub.disposable)
        }
    }

    override fun getViewClass(): Class<*>? =
        GroupMembersContract.View2::class.java

}
