/*
 * Lets the user pick friends and share one of five kinds of content with them; the kind comes from
 * the "share_to_friend_type" extra set by the companion launch helpers. onCreate reads that type,
 * builds the matching presenter, passes it the launch intent and starts loading the friend list
 * into a recycler view. Check events from RxBus and taps on the share button are forwarded to the
 * presenter. The presenter calls back through the View2 methods to show progress, refresh rows,
 * report results or close the page.
 */
package com.lorrenia.quasato.share.friend

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.common.adapter.SeparatorAdapter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.share.UnifyAdapter
import com.lorrenia.quasato.share.model.FriendCheckedEvent
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Screen hosting the friend list, the share button and loading, warning and result feedback, with
 * all share logic left to a presenter picked by share type.
 */
class ShareToFriendsActivity : PresenterActivity<FriendShareContract.Presenter, FriendShareContract.View2>(), FriendShareContract.View2 {

    val mToolbar: Toolbar by findView(R.id.toolbar)
    val mBtnShare: TextView by findView(R.id.btn_share)
    val mFriendsAdapter by lazy { UnifyAdapter(this) }
    val mRvFriends: RecyclerView by findView(R.id.rv_friends)
    val mContainer: ContentContainer by findView(R.id.container)
    val mStickyHeaderRecyclerViewContainer by findView<StickyHeaderRecyclerViewContainer>(R.id.sticky_container)

    /**
     * Share type from the launch intent: 1 song recording, 2 chat recording, 3 VIP, 4 chat share,
     * 5 chat share dialog; -1 means the extra was absent.
     */
    private var shareType: Int = 1

    private val mProgress by lazy { STProgress(this) }

    /**
     * Any value outside 1–5, including -1, falls back to the song presenter. With type 4, for
     * example, a ChatShareFriendPresenter is built.
     */
    override fun createPresenter(): FriendShareContract.Presenter {
        return when (shareType) {
            1 -> SongShareFriendPresenter()
            2 -> ChatRecordingSharePresenter()
            3 -> VipShareFriendPresenter()
            4 -> ChatShareFriendPresenter()
            5 -> ChatShareDialogPresenter()
            else -> {
                return SongShareFriendPresenter()
            }
        }
    }

    override fun getPage(): String {
        return "share_to_friend"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that createPresenter sees the launch value instead of the
        // default 1, if the base class builds the presenter there.
        shareType = intent.getIntExtra("share_to_friend_type", -1)
        if (shareType == -1) {
            // super.onCreate must still run before finishing, since Android requires every
            // onCreate to call through to it.
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_to_friends)
        initViews()
        subscribeCheckFriendEvent()
        // The extras written by the launch helpers reach the presenter here, before any friends
        // are loaded.
        presenter().setIntent(intent)
        loadFriends()
    }

    private fun initViews() {
        setSupportActionBar(mToolbar)
        // Only the VIP flow (type 3) gets an OK button and its own title; every other type uses
        // Share.
        if (shareType == 3) {
            mBtnShare.text = ResourceUtils.getString(R.string.OK)
            mToolbar.setTitle(R.string.share_vip_to_friends)
        } else {
            mBtnShare.text = ResourceUtils.getString(R.string.SHARE)
            mToolbar.setTitle(R.string.share_to_friend_act_title)
        }
        mToolbar.setNavigationOnClickListener { finish() }
        // Sets the empty-list warning up front; it can later be replaced by the error state in
        // handleLoadError.
        setNoFriendsWarning()
        mRvFriends.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvFriends.adapter = mFriendsAdapter
        mRvFriends.itemAnimator = LegoItemAnimator()

        mStickyHeaderRecyclerViewContainer
            .setStickyComponent(SeparatorAdapter().createStickyHeader())

        mBtnShare.setOnClickListener {
            presenter().share()
        }
        // The loading state stays visible until loadFriends reports success or an error.
        mContainer.showLoading()

    }

    /**
     * The subscription is added to the activity's disposables, so check events stop reaching the
     * presenter once those are cleared.
     */
    private fun subscribeCheckFriendEvent() {
        addDisposable(RxBus.getInstance()
            .toObservable(FriendCheckedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null friend id is passed on as an empty string.
                presenter()
                    .onFriendChecked(it.id ?: "", it.checked)
            })
    }

    private fun loadFriends() {

        // Results are moved to the main thread because onSuccess and the error handlers touch
        // views.
        val maybeFriends = presenter()
            .loadFriends()
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = object : ApiSubscriber<List<Any>>() {

            override fun onSuccess(model: List<Any>) {

                if (model.isEmpty()) {
                    // Restores the no-friends message and find-friends action, because an earlier
                    // failed load may have replaced them with the reconnect warning.
                    setNoFriendsWarning()
                    mContainer.showWarning()
                } else {
                    mContainer.showContent()
                }
                // The adapter gets the list even when it is empty, so old rows are cleared.
                mFriendsAdapter
                    .commitData(model)

            }

            override fun onFinish() {}

            override fun onApiError(code: Int, message: String) {
                handleLoadError(message)
            }

            override fun onNetworkError() {
                handleLoadError(ResourceUtils.getString(R.string.network_error))
            }

        }
            .also {
                // The subscriber is attached before its disposable is taken and registered, so an
                // open request can be cancelled with the activity.
                maybeFriends.subscribe(it)
            }
            .getDisposable()
        addDisposable(disposable)
    }


    private fun setNoFriendsWarning() {
        mContainer.setWarningMessage(ResourceUtils.getString(R.string.share_to_friend_no_friend))
        mContainer.setWarningButtonText(ResourceUtils.getString(R.string.share_to_friend_no_friend_button))
        // The warning button opens the find-friends deep link and closes this page.
        mContainer.setWarningClickListener {
            UrlRouter.openUrl(this, DeepLinks.findFriendUrl())
            finish()
        }
    }

    /**
     * With no rows yet, the whole page becomes a warning whose Reconnect button shows loading
     * again and repeats loadFriends. If rows are already shown, they stay and the message only
     * appears as a toast.
     */
    private fun handleLoadError(message: String?) {
        if (mFriendsAdapter.data.isEmpty()) {
            mContainer.setWarningMessage(message)
            mContainer.setWarningButtonText(ResourceUtils.getString(R.string.RECONNECT))
            mContainer.setWarningClickListener {
                mContainer.showLoading()
                loadFriends()
            }
            mContainer.showWarning()
        } else {
            message?.run { ToastUtils.showShort(this) }
            mContainer.showContent()
        }
    }

    /**
     * The presenter's tip replaces the Share or OK label on the button.
     */
    override fun showTip(msg: String?) {
        mBtnShare.text = msg
    }

    override fun showLoading() {
        mProgress.show(false, false)
    }

    override fun hideLoading() {
        mProgress.dismiss()
    }

    override fun updateFriend(model: Any) {
        LogUtils.debug("notify model change $model")
        mFriendsAdapter.notifyModelChanged(model)
    }

    override fun showShareResult(isNeedJumpToInbox: Boolean, dialogContent: String) {
        // Returns without showing anything once the activity is no longer alive, which can happen
        // when a share finishes after the user has left.
        if (!ActivityUtils.isActivityAlive(this@ShareToFriendsActivity)) {
            return
        }
        // When the presenter asks for it, the success dialog has a second button that opens the
        // chat inbox. Either button dismisses the dialog and closes this page.
        if (isNeedJumpToInbox) {
            AlertDialogs.showTwoButtonDialog(
                this,
                ResourceUtils.getString(R.string.share_to_friend_success),
                dialogContent,
                ResourceUtils.getString(R.string.share_to_friend_check_inbox),
                DialogInterface.OnClickListener { dialog, _ ->
                    ChatServiceFacade.openChatInbox(this)
                    dialog.dismiss()
                    finish()
                },
                ResourceUtils.getString(R.string.OK),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
            )?.show()
        } else {
            // Otherwise a single OK button closes the page.
            AlertDialogs.showMessageDialog(
                this,
                ResourceUtils.getString(R.string.share_to_friend_success),
                dialogContent,
                ResourceUtils.getString(R.string.OK),
                DialogInterface.OnClickListener { dialog, _ ->
                    finish()
                }
            )?.show()
        }
    }

    override fun closePage() {
        finish()
    }

    override fun showError(msg: String?) {
        msg?.run { ToastUtils.showShort(this) }
    }


    /**
     * The toolbar, the dialogs, the find-friends button and closePage all close the page through
     * here, so each exit plays the slide-down animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_down_anim_in, R.anim.slide_down_anim_out)
    }

    companion object {
        /**
         * Each launch helper sets the type that createPresenter maps to a presenter, plus the
         * extras that presenter needs.
         */
        fun launchVipShare(context: Context) {
            Intent(context, ShareToFriendsActivity::class.java)
                .also { it.putExtra("share_to_friend_type", 3) }
                .also { context.startActivity(it) }
        }

        /**
         * Type 1 with song and recording ids; either id may be null.
         */
        fun launchFromRecording(context: Context, recordingId: String?, songId: String?) {
            Intent(context, ShareToFriendsActivity::class.java)
                .also { it.putExtra("key_song_id", songId) }
                .also { it.putExtra("key_recording_id", recordingId) }
                .also { it.putExtra("share_to_friend_type", 1) }
                .also { context.startActivity(it) }
        }

        /**
         * Type 2 also carries the chat recording bean.
         */
        fun launchFromChatRecording(context: Context, recordingId: String?, songId: String?, chatRecordingBean: ChatRecordingBean?) {
            Intent(context, ShareToFriendsActivity::class.java)
                .also { it.putExtra("key_recording_id", recordingId) }
                .also { it.putExtra("key_song_id", songId) }
                .also { it.putExtra("key_share_chat_recording_bean", chatRecordingBean) }
                .also { it.putExtra("share_to_friend_type", 2) }
                .also { context.startActivity(it) }
        }

        /**
         * Type 4 carries only the chat share bean.
         */
        fun launchChatShare(context: Context, chatShareBean: ChatShareBean?) {
            Intent(context, ShareToFriendsActivity::class.java)
                .also { it.putExtra("key_share_chat_share_bean", chatShareBean) }
                .also { it.putExtra("share_to_friend_type", 4) }
                .also { context.startActivity(it) }
        }

        /**
         * 启动聊天的分享窗口
         */
        fun launchChatShareOther(context: Context, chatShareBean: ChatShareBean?) {
            // Same bean extra as launchChatShare but type 5, so ChatShareDialogPresenter handles
            // it.
            Intent(context, ShareToFriendsActivity::class.java)
                .also { it.putExtra("key_share_chat_share_bean", chatShareBean) }
                .also { it.putExtra("share_to_friend_type", 5) }
                .also { context.startActivity(it) }
        }
    }


}
