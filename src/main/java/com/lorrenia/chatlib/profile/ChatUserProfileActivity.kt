/*
 * Shows the chat settings for one user and turns taps into presenter calls, while the presenter
 * updates the screen through the show and open methods. launch takes the user from ChatInfoCache
 * by target id, or builds a minimal one, and always requests a fresh profile load. onCreate reads
 * the user from the intent, gives the intent to the presenter and binds listeners. It then loads
 * the profile only if the intent asks for it. Clearing history and blocking each go through a
 * confirmation dialog before the presenter acts.
 */
package com.lorrenia.chatlib.profile

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.connection.ConnectionAwareActivity
import com.lorrenia.chatlib.create.CreateConversationActivity
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.model.UserModel
import java.util.concurrent.TimeUnit

class ChatUserProfileActivity : ConnectionAwareActivity<ChatUserProfileContract.ChatUserProfilePresenter>(), ChatUserProfileContract.ChatUserProfileView {

    companion object Launcher {
        /**
         * A cached bean takes priority over the passed profile. key_need_update_data is always
         * true here, so onCreate always calls loadProfile for screens opened through launch.
         */
        fun launch(context: Context, chatTargetProfileBean: ChatTargetProfileBean) {
            val chatUserBean = ChatInfoCache.getInstance()
                    .getCachedUser(chatTargetProfileBean.targetId)
                    ?: buildChatUser(chatTargetProfileBean)
            val intent = Intent(context, ChatUserProfileActivity::class.java).apply {
                putExtra("key_chat_user_bean", chatUserBean)
                putExtra("key_need_update_data", true)
            }
            context.startActivity(intent)
        }

        /**
         * Fills only the id, imId, portrait and stage name; id is the decoded target id, while
         * imId keeps the raw target id.
         */
        private fun buildChatUser(chatTargetProfileBean: ChatTargetProfileBean): ChatUserBean {
            return ChatUserBean().apply {
                id = UserIdEncoder.decodeUserId(chatTargetProfileBean.targetId)
                imId = chatTargetProfileBean.targetId
                profileImage = chatTargetProfileBean.portrait
                stageName = chatTargetProfileBean.stageName
            }
        }
    }

    /**
     * Null if the intent has no key_chat_user_bean; tapping create group then builds a UserModel
     * whose fields are all null.
     */
    private var chatUserBean: ChatUserBean? = null
    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mUserProfileHeader: ChatUserProfileHeaderView by bindView(R.id.rl_user_profile_header)
    private val mMuteNotification: CheckBox by bindView(R.id.cb_mute_notification)
    private val mPinToChat: CheckBox by bindView(R.id.cb_pin_to_chat)
    private val mTvCreateGroup: TextView by bindView(R.id.tv_create_group)
    private val mTvCleanHistory: TextView by bindView(R.id.tv_clean_history)
    private val mTvBlock: TextView by bindView(R.id.tv_block)
    private val mTvReport: TextView by bindView(R.id.tv_report)
    /**
     * Passed to AppRouter.jumpToReport when openReport opens the report screen.
     */
    private val requestCode = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_chat_user_profile)
        chatUserBean = intent.getParcelableExtra("key_chat_user_bean")
        // The presenter receives the intent before loadProfile runs, which is why this call comes
        // first.
        presenter().setIntent(intent)
        bindListeners()
        // Defaults to false, so a start that bypasses launch and omits the extra never calls
        // loadProfile here.
        if (intent.getBooleanExtra("key_need_update_data", false)) {
            presenter().loadProfile()
        }
    }

    private fun bindListeners() {
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Starts group creation with this one user, copying id, stage name and avatar from
        // chatUserBean.
        mTvCreateGroup.setOnClickListener {
            val userModel = UserModel()
            userModel.userID = chatUserBean?.id
            userModel.stageName = chatUserBean?.stageName
            userModel.avatar = chatUserBean?.profileImage
            CreateConversationActivity.startWithUsers(this, arrayListOf(userModel))
        }

        mTvCleanHistory.setOnClickListener {
            presenter().confirmClearHistory()
        }

        mTvBlock.setOnClickListener {
            presenter().reportUser()
        }

        mTvReport.setOnClickListener {
            presenter().blockOrUnblock()
        }

        // Only taps reach the presenter, not the states it shows. Only the last state within
        // 500 ms reaches the presenter, so rapid toggling sends one update instead of one per tap.
        RxView.clicks(mMuteNotification).map { mMuteNotification.isChecked }
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe { presenter().setMuteNotification(it) }

        // debounce with no scheduler argument emits on RxJava's computation scheduler, so both
        // setMuteNotification and setTopConversation run off the main thread.
        RxView.clicks(mPinToChat).map { mPinToChat.isChecked }
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe { presenter().setTopConversation(it) }
    }

    override fun createPresenter(): ChatUserProfileContract.ChatUserProfilePresenter {
        return ChatUserProfileDefaultPresenter()
    }

    /**
     * Gives the intent to the presenter again once the connection is ready, but does not call
     * loadProfile.
     */
    override fun onConnectionReady() {
        presenter().setIntent(intent)
    }

    override fun showUser(userBean: ChatUserBean) {
        // The header shows the user, and the stage name becomes the toolbar title.
        mUserProfileHeader.setUserBean(userBean)
        mToolbar.title = userBean.stageName
    }

    override fun showBlocked(isBlocked: Boolean) {
        // The label offers the opposite action: unblock while blocked, block otherwise.
        if (isBlocked) {
            mTvBlock.text = getString(R.string.chatlib_privatemessage_chat_setting_unblock)
        } else {
            mTvBlock.text = getString(R.string.chatlib_privatemessage_chat_setting_block)
        }
    }

    override fun showMuted(isMuted: Boolean) {
        mMuteNotification.isChecked = isMuted
    }

    override fun showTop(isTop: Boolean) {
        mPinToChat.isChecked = isTop
    }

    override fun showClearHistoryDialog() {
        createClearHistoryDialog().show()
    }

    override fun showBlockDialog(userName: String) {
        // userName is inserted into the title string resource.
        val blockTitle = ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_block_dialog_title, userName)
        createBlockDialog(blockTitle).show()
    }

    override fun openReport(emUserId: String) {
        AppRouter.jumpToReport(this, requestCode, emUserId)
    }

    private fun createBlockDialog(title: String): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(this)
        // The dialog is created before its view is set, so the button listeners below can capture
        // it and dismiss it.
        val dialog = dialogBuilder.create()
        // Inflated with no parent, so layout params on the layout's root element are not applied.
        val contentView = LayoutInflater.from(this)
                .inflate(R.layout.chatlib_layout_chat_user_profile_block_dialog, null, false)
        (contentView.findViewById<View>(R.id.title) as TextView).text = title
        (contentView.findViewById<View>(R.id.btn_cancel) as TextView).setOnClickListener {
            dialog.dismiss()
        }
        (contentView.findViewById<View>(R.id.btn_block) as TextView).setOnClickListener {
            // Dismisses first, then blocks; Cancel only dismisses.
            dialog.dismiss()
            presenter().blockUser()
        }
        (contentView.findViewById<View>(R.id.content) as TextView).text = ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_block_dialog_content)
        // The custom view supplies the title, text and buttons, since the builder sets none of its
        // own.
        dialog.setView(contentView)
        return dialog
    }

    private fun createClearHistoryDialog(): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(this)
        // Choosing YES clears the history, and AlertDialog dismisses itself after either button is
        // pressed.
        dialogBuilder.setPositiveButton(ResourceUtils.getString(R.string.chatlib_YES)) { _: DialogInterface, _: Int ->
            presenter().clearChatHistory()
        }
        dialogBuilder.setNegativeButton(ResourceUtils.getString(R.string.chatlib_CANCEL)) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        dialogBuilder.setMessage(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_dialog_content))
        return dialogBuilder.create()
    }
}
