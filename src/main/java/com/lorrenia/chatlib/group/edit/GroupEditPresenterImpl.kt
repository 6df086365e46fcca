/*
 * Edits a chat group's name or its description. setIntent reads the group id, the current text and
 * the mode from the intent, then sets up the view's title, length limit and content. uploadContent
 * picks the matching upload for the mode, and both uploads send their request through
 * sendGroupUpdate. Each upload shows a loading state for the length of the request. When a value
 * is received, it shows a success toast and closes the view with the new text; otherwise it only
 * shows a failure toast.
 */
package com.lorrenia.chatlib.group.edit

import android.content.Intent
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.request.UpdateGroupInfoRequest
import com.lorrenia.chatlib.network.ChatHttpClient
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

class GroupEditPresenterImpl :
    ChatEditTextContract.Presenter() {

    /**
     * Stays 0 until setIntent runs, so uploadContent does nothing before then.
     */
    private var editMode = 0

    /**
     * Both default to an empty string when the intent lacks the extra; groupId becomes the path
     * argument of every update request.
     */
    private var groupId = ""
    private var content = ""

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)

        groupId = intent.getStringExtra("group_id") ?: ""
        content = intent.getStringExtra("edit_content") ?: ""
        // A missing edit_mode extra falls back to 9961, so an intent without one opens the name
        // editor.
        editMode = intent.getIntExtra("edit_mode", 9961)

        // 9961 edits the group name, 9962 the group description
        when (editMode) {
            // Any other mode leaves the hint and max length unset, and uploadContent sends nothing.
            9961 -> {
                view?.showTitle(ResourceUtils.getString(R.string.chatlib_group_name))
                view?.setMaxLength(32)
            }
            9962 -> {
                view?.showTitle(ResourceUtils.getString(R.string.chatlib_group_description))
                view?.setMaxLength(140)
            }
        }

        // The current text is shown in every mode, including unrecognised ones.
        view?.showContent(content)
    }

    /**
     * Each call starts its own request and loading state; nothing here blocks a second call while
     * one is in flight.
     */
    override fun uploadContent(text: String) {
        when (editMode) {
            9961 -> {
                uploadGroupName(text)
            }
            9962 -> {
                uploadGroupDescription(text)
            }
        }
    }

    private fun uploadGroupName(text: String) {
        view?.showLoading(true)
        val subscriber = object : ApiSubscriber<GroupDetailBean>() {
            override fun onFinish() {
                view?.showLoading(false)
                // The toast and finishWithResult depend only on isReceivedValue. The empty callbacks
                // below leave all reporting to this method.
                if (isReceivedValue) {
                    ToastUtils.showShort(R.string.chatlib_upload_group_name_success)
                    view?.finishWithResult(text)
                } else {
                    ToastUtils.showShort(R.string.chatlib_upload_group_name_failed)
                }
            }

            override fun onSuccess(model: GroupDetailBean) {}
            override fun onApiError(code: Int, message: String?) {}
            override fun onNetworkError() {}

        }
        // Only the first request field carries the new name; the other two are left null.
        sendGroupUpdate(UpdateGroupInfoRequest(text, null, null), subscriber)
    }

    private fun uploadGroupDescription(text: String) {
        view?.showLoading(true)
        val subscriber = object : ApiSubscriber<GroupDetailBean>() {
            override fun onFinish() {
                view?.showLoading(false)
                if (isReceivedValue) {
                    ToastUtils.showShort(R.string.chatlib_upload_group_description_success)
                    view?.finishWithResult(text)
                } else {
                    ToastUtils.showShort(R.string.chatlib_upload_group_description_failed)
                }
            }

            override fun onSuccess(model: GroupDetailBean) {}
            override fun onApiError(code: Int, message: String?) {}
            override fun onNetworkError() {}

        }
        // The text goes in the third field and the first two stay null, so a description update
        // sends no name.
        sendGroupUpdate(UpdateGroupInfoRequest(null, null, text), subscriber)
    }

    /**
     * subscribe must run before addDisposable, because subscriber.disposable is read right after
     * subscribing and handed to the presenter's disposable tracking.
     */
    private fun sendGroupUpdate(request: UpdateGroupInfoRequest, subscriber: ApiSubscriber<GroupDetailBean>) {
        ChatHttpClient.api.updateGroupDetail(groupId, request)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Reports ChatEditTextContract.View as the view type, matching the contract whose Presenter
     * this class extends.
     */
    override fun getViewClass(): Class<*> {
        return ChatEditTextContract.View::class.java
    }

    companion object
}
