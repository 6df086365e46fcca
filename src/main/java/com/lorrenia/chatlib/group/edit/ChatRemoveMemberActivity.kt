/*
 * Shows a group's members so the user can pick some to remove, with the presenter driving the
 * state. startRemoveMember passes the group id and member list. onCreate builds the views and then
 * hands the intent to the presenter. The presenter can call back through showMembers,
 * updateMember, showContent or showEmpty, setDoneEnabled and the progress methods. Tapping Done
 * asks the presenter to confirmRemove, and the presenter may open the confirm dialog through
 * showRemoveConfirmDialog. Confirming calls removeSelectedMembers, and onMembersRemoved closes the
 * screen.
 */
package com.lorrenia.chatlib.group.edit

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.connection.ConnectionAwareActivity
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.general.dialog.AlertDialogs

class ChatRemoveMemberActivity : ConnectionAwareActivity<GroupMembersContract.Presenter>(), GroupMembersContract.View2 {

    private val mToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private val mTvDone by lazy { findViewById<TextView>(R.id.tv_done) }

    private val mContentContainer by lazy { findViewById<ContentContainer>(R.id.content_container) }

    private val mRvMember by lazy { findViewById<RecyclerView>(R.id.contentcontainer_content) }

    private val mAdapter by lazy { ChatRemoveMemberAdapter() }

    private val mProgressBar by lazy { STProgress(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_chat_remove_member)
        // Views are set up before the presenter gets the intent, so the adapter is in place when
        // members arrive.
        setupViews()
        presenter().setIntent(intent)
    }

    override fun onConnectionReady() {
    }

    private fun setupViews() {
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        mTvDone.setOnClickListener {
            presenter().confirmRemove()
        }
        mRvMember.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvMember.adapter = mAdapter
        mRvMember.itemAnimator = LegoItemAnimator()
        // Done starts disabled and dims to half opacity until the presenter calls
        // setDoneEnabled(true).
        setDoneEnabled(false)
        // The container shows this message when showEmpty is called.
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.chatlib_no_friend))
    }

    override fun showMembers(model: List<Any>) {
        // The list is untyped, so the adapter decides how each element is displayed.
        mAdapter.setData(model)
    }

    override fun showRemoveConfirmDialog() {
        // The safe call means nothing is shown if the dialog helper returns null.
        createConfirmDialog()?.show()
    }

    override fun showContent() {
        mContentContainer.showContent()
    }

    override fun showEmpty() {
        mContentContainer.showEmpty()
    }

    override fun showProgress() {
        mProgressBar.show(false, false)
    }

    override fun hideProgress() {
        mProgressBar.dismiss()
    }

    /**
     * Only the positive button reaches the presenter, through removeSelectedMembers. Cancel just
     * dismisses.
     */
    private fun createConfirmDialog() = AlertDialogs.showTwoButtonDialogWithCancel(this,
            getString(R.string.chatlib_remove_member_title), getString(R.string.chatlib_remove_member_content),
            getString(R.string.chatlib_YES),
            DialogInterface.OnClickListener { _, _ ->
                presenter().removeSelectedMembers()
            },
            getString(R.string.chatlib_cancel),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }, null)

    override fun updateMember(model: Any) {
        // Refreshes one entry in place instead of replacing the whole list through setData.
        mAdapter.updateData(model)
    }

    override fun onMembersRemoved() {
        finish()
    }

    override fun createPresenter(): GroupMembersContract.Presenter = GroupEditPresenter()

    override fun setDoneEnabled(isEnabled: Boolean) {
        mTvDone.isEnabled = isEnabled
        if (isEnabled) {
            mTvDone.alpha = 1f
        } else {
            mTvDone.alpha = 0.5f
        }
    }

    companion object LAUNCHER {
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_GROUP_MEMBER_LIST = "group_member_list"

        fun startRemoveMember(ctx: Context, groupId: String?, memberList: ArrayList<ChatUserBean>) {
            // A null or empty group id returns without launching anything.
            if (groupId.isNullOrEmpty()) return
            val intent = Intent(ctx, ChatRemoveMemberActivity::class.java).apply {
                putExtra(EXTRA_GROUP_ID, groupId)
                // Members travel as a parcelable list under group_member_list, next to the group
                // id.
                putParcelableArrayListExtra(EXTRA_GROUP_MEMBER_LIST, memberList)
            }
            ctx.startActivity(intent)
        }
    }
}
