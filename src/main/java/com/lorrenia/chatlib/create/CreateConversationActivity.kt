/*
 * Lets the user pick users for a new conversation through a vertical candidate list, a horizontal
 * strip of selected avatars, a search box and a confirm button. `onCreate` wires the views and
 * then hands the launching intent to the presenter before asking it to load mutual followers.
 * Every user input is forwarded to the presenter: typing, the search key, scrolling near the end,
 * avatar taps and confirm. The presenter pushes results back through the `View2` methods, such as
 * `showMembers`, `updateMembers`, `refreshModel` and `setSaveEnabled`. `showMembers` and
 * `updateMembers` switch to the UI thread themselves, so they can be called from any thread.
 */
package com.lorrenia.chatlib.create

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.LegoAdapter
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.connection.ConnectionAwareActivity
import com.lorrenia.chatlib.group.edit.GroupEditContract
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.model.UserModel

/**
 * Screen for picking users to start a chat. createPresenter builds its presenter, and the presenter
 * drives the lists through the View2 callbacks below.
 */
class CreateConversationActivity : ConnectionAwareActivity<GroupEditContract.Presenter>(), AvatarClickListener,
    GroupEditContract.View2 {
    private val mToolbar by bindView<Toolbar>(R.id.toolbar)
    private val mContentContainer by bindView<ContentContainer>(R.id.content_container)
    private val mAvatarContainer by bindView<RecyclerView>(R.id.avatar_container)
    private val mList by bindView<RecyclerView>(R.id.contentcontainer_content)
    private val mSearchIcon by bindView<ImageView>(R.id.search_icon)
    private val mSearchEdit by bindView<EditText>(R.id.edit_search)
    private val mActionBtn by bindView<TextView>(R.id.btn_create)
    /**
     * Built lazily on first use in `initViews`; it receives this activity, which implements
     * `AvatarClickListener`.
     */
    private val mAvatarAdapter: CreateConversationAvatarAdapter by lazy {
        CreateConversationAvatarAdapter(
            this
        )
    }
    private val mAdapter: LegoAdapter by lazy {
        ConversationListAdapter()
    }
    private val mProgressBarUtil: STProgress by lazy {
        STProgress(this)
    }

    companion object {
        /**
         * 发起单聊/群聊的入口
         */
        fun start(context: Context) {
            val intent = Intent(context, CreateConversationActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * 携带已选中的用户打开
         */
        fun startWithUsers(context: Context, selectedUserList: ArrayList<UserModel>) {
            val intent = Intent(context, CreateConversationActivity::class.java)
            // The extra key is a plain string literal; whatever reads the intent passed to
            // `presenter().setIntent` needs this exact key, and the same holds for the group key
            // below.
            intent.putParcelableArrayListExtra("CREATE_CONVERSATION_SELECTED_USER", selectedUserList)
            context.startActivity(intent)
        }

        /**
         * 携带群详情 Bean 打开
         */
        fun startWithGroup(context: Context, group: GroupDetailBean) {
            val intent = Intent(context, CreateConversationActivity::class.java)
            intent.putExtra("CREATE_CONVERSATION_GROUP_BEAN", group)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): GroupEditContract.Presenter =
        CreateConversationPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_create_conversation)
        initViews()
        // `setIntent` comes first so any selected users or group passed in the extras are
        // available before the first load.
        presenter().setIntent(intent)
        presenter().loadMutualFollowers()
    }


    private fun initViews() {
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.chatlib_no_search_result))
        mActionBtn.setOnClickListener {
            presenter().confirmSelection()
        }
        mList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mList.adapter = mAdapter
        mList.itemAnimator = LegoItemAnimator()
        mList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = mList.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // 接近列表底部时加载更多
                if (totalItemCount <= lastVisibleItem + 3) {
                    // Example: with 50 items and last visible position 47, 50 <= 50, so this
                    // fires; it fires again on every further scroll while the end stays in view.
                    presenter().loadMore()
                }
            }
        })
        mAvatarContainer.layoutManager = LinearLayoutManager(
            this, RecyclerView.HORIZONTAL,
            false
        )
        mAvatarContainer.adapter = mAvatarAdapter
        mAvatarContainer.itemAnimator = LegoItemAnimator()
        mSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // This runs on every edit, including the clear done by clearSearchText, so the
                    // presenter also receives "".
                    presenter().filterUsers(it.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        mSearchEdit.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // An empty query returns false and leaves the default editor action; a
                    // non-empty one searches, hides the keyboard and consumes the action.
                    if (mSearchEdit.text.isNullOrEmpty()) {
                        false
                    } else {
                        presenter().search(mSearchEdit.text.toString())
                        KeyboardHelper.hideKeyboard(this)
                        true
                    }
                }
                else -> false
            }
        }
        // The confirm button starts disabled and dimmed until the presenter enables it.
        setSaveEnabled(false)
    }

    /**
     * A null id is ignored; otherwise the presenter unchecks that user.
     */
    override fun onAvatarClick(userId: String?) {
        if (userId != null) {
            presenter().uncheckUser(userId)
        }
    }

    override fun showMembers(data: List<Any>) {
        runOnUiThread {
            // The search icon shows only while nothing is selected; with 3 selected users the
            // strip scrolls to position 2, the newest avatar.
            mSearchIcon.visibility = if (data.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mAvatarAdapter.updateModels(data)
            if (data.isNotEmpty()) {
                mAvatarContainer.smoothScrollToPosition(data.size - 1)
            }
        }
    }

    override fun updateMembers(data: List<Any>) {
        runOnUiThread {
            mAdapter.updateModels(data)
        }
        // The empty/content switch is posted 200 ms after the adapter update is queued and is
        // decided from the same `data` list.
        HandlerUtils.postDelayed({
            if (data.isEmpty()) {
                mContentContainer.showEmpty()
            } else {
                mContentContainer.showContent()
            }
        }, 200)
    }

    override fun refreshModel(model: Any?) {
        if (model != null) {
            // Only non-null models reach the adapter's `notifyModelChanged`.
            mAdapter.notifyModelChanged(model)
        }
    }

    override fun getActivityContext(): Context? =
        this

    override fun setLoading(loading: Boolean) {
        if (loading) {
            mProgressBarUtil.show()
        } else {
            mProgressBarUtil.dismiss()
        }
    }

    /**
     * Besides the enabled flag, a disabled button is drawn at half opacity.
     */
    override fun setSaveEnabled(enabled: Boolean) {
        mActionBtn.isEnabled = enabled
        if (enabled) {
            mActionBtn.alpha = 1f
        } else {
            mActionBtn.alpha = 0.5f
        }
    }

    override fun clearSearchText() {
        // Skipping `setText` when the box is already empty avoids firing `afterTextChanged`, and
        // with it an extra `filterUsers("")`.
        if (!mSearchEdit.editableText.isNullOrEmpty()) {
            mSearchEdit.setText("")
        }
    }

    override fun setToolbarTitle(name: String) {
        mToolbar.title = name
    }

    /**
     * No work is needed when the connection becomes ready.
     */
    override fun onConnectionReady() {

    }

    override fun setActionText(text: String) {
        mActionBtn.text = text
    }
}
