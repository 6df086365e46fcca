/*
 * Chat screen for a single conversation that links the input bar, message list, function panel and
 * voice recorder to a ChatContract.ChatPresenter built by createPresenter. User actions go to
 * presenter calls such as sendText, sendVoice, sendImage, loadHistory and saveDraft. The presenter
 * reports back through the View2 methods, and most of them post their work with runOnUiThread.
 * Results from pickers and selectors come back through onActivityResult, which routes them by
 * request code to a send method. The companion launchers build a ChatTargetProfileBean plus
 * "targetId" and "chatType" extras, and onResult requires that "targetId" before the intent
 * reaches the presenter.
 */
package com.lorrenia.chatlib.chat

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.chat.conversation.ChatTypeDelegate
import com.lorrenia.chatlib.chat.interaction.ResendInteractionImpl
import com.lorrenia.chatlib.chat.copy.TextCellInteractionImpl
import com.lorrenia.chatlib.chat.function.ChatFunctionAdapter
import com.lorrenia.chatlib.connection.ConnectionAwareActivity
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.chatlib.util.toTypeCode
import com.lorrenia.chatlib.view.ChatSendButton
import com.lorrenia.chatlib.view.ChatStrangerStateLayout
import com.lorrenia.chatlib.voice.VoiceRecordView
import com.lorrenia.common.view.STProgress
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.observers.DisposableObserver
import io.rong.imlib.model.Conversation

/**
 * Chat screen for one conversation. It finishes itself when started without a non-empty "targetId"
 * extra, and its presenter comes from createPresenter.
 */
class ChatActivity : ConnectionAwareActivity<ChatContract.ChatPresenter>(), ChatContract.View2 {

    private val mToolbar: Toolbar by findView(R.id.toolbar)
    private val mRvChat: RecyclerView by findView(R.id.rv_chat)
    private val mSwipeRefreshLayout: SwipeRefreshLayout by findView(R.id.swipe_refresh_layout)
    private val mEditMessage: EditText by findView(R.id.message_edit)
    private val mMoreButton: ImageButton by findView(R.id.more_button)
    private val mPostButton: ImageButton by findView(R.id.post_button)
    private val mTvNewMessage: TextView by findView(R.id.tv_new_message)
    private val mStrangerSendContainer: ChatStrangerStateLayout by findView(R.id.pl_stranger_container)
    private val mSendMessageContainer: ViewGroup by findView(R.id.send_message_container)
    private val mRecordView: VoiceRecordView by findView(R.id.record_view)
    private val mIvRecordArrow: ImageView by findView(R.id.record_text_left_icon)
    private val mIvInfo: ImageView by findView(R.id.iv_info)

    /**
     * Handles both modes: a click sends the typed text, and touches are forwarded to mRecordView
     * so it can record voice.
     */
    private val mAnimSendBtn: ChatSendButton by findView(R.id.send_button)

    private val mFunctionContainer: RecyclerView by findView(R.id.function_container)
    private val mMoreFunctionButton: ImageButton by findView(R.id.more_function_button)

    /**
     * Stored so onDestroy can remove the same listener it registered.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * isAnimatingIn is true from the start of the slide-in until a slide-out begins, so it marks
     * the indicator as logically shown. isAnimating is true while either animator runs, and show
     * or hide requests are ignored during that time.
     */
    private var isAnimatingIn = false
    private var isAnimating = false
    // whether the message list is scrolled to its last item
    private var keyboardVisible = false
    /**
     * Starts false, so a switchInputMode(false) call before any switchInputMode(true) changes
     * nothing.
     */
    private var voiceModeActive = false
    // path of the photo taken with the camera
    private var cameraPhotoPath: String? = null
    private var keyboardHelper: KeyboardHelper.FullScreenKeyboardHandler? = null

    /**
     * Shown only while a Google Photos image is copied to a file in handlePickedImage.
     */
    private val mSTProgress by lazy { STProgress(this) }

    /**
     * Slides the new-message label in from 300px to the left while fading it in, over 250 ms. Its
     * listeners are attached in initAnimators.
     */
    private val mNewMessageInAnimation by lazy {
        val inAnim = ObjectAnimator.ofFloat(mTvNewMessage, View.TRANSLATION_X, -300f, 0f)
        val alphaAnim = ObjectAnimator.ofFloat(mTvNewMessage, View.ALPHA, 0f, 1f)
        val animationSet = AnimatorSet()
        animationSet.playTogether(inAnim, alphaAnim)
        animationSet.interpolator = AccelerateDecelerateInterpolator()
        animationSet.duration = 250
        return@lazy animationSet
    }

    private val mNewMessageOutAnimation by lazy {
        val outAnim = ObjectAnimator.ofFloat(mTvNewMessage, View.TRANSLATION_X, 0f, -300f)
        val alphaAnim = ObjectAnimator.ofFloat(mTvNewMessage, View.ALPHA, 1f, 0f)
        val animationSet = AnimatorSet()
        animationSet.playTogether(outAnim, alphaAnim)
        animationSet.interpolator = AccelerateDecelerateInterpolator()
        animationSet.duration = 250
        return@lazy animationSet
    }

    /**
     * A single instance is shared by the text-cell interaction and the adapter.
     */
    private val mResendInteraction by lazy {
        ResendInteractionImpl()
    }

    private val mTextCellInteraction by lazy {
        TextCellInteractionImpl(this@ChatActivity, mResendInteraction)
    }

    private val mAdapter by lazy {
        ChatAdapter(mTextCellInteraction, mResendInteraction)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera photo path from the same key that onSaveInstanceState writes, so
        // sendTakenPhoto still has the path if the activity is recreated while the camera is open.
        // It is null when there is no saved state.
        cameraPhotoPath = savedInstanceState?.getString("CHAT_TARGET_PROFILE_BEAN", "")
        setContentView(R.layout.chatlib_activity_chat)
        // Detached again in onDestroy.
        keyboardHelper = KeyboardHelper.createFullScreenHandler(this)
        initViews()
        // Runs after initViews, so the presenter receives the intent only once the views are
        // wired. A missing targetId finishes the activity.
        onResult(intent)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("CHAT_TARGET_PROFILE_BEAN", cameraPhotoPath)
    }

    private fun initViews() {
        mSwipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_swap_refresh_color))
        // Pull-to-refresh requests older history, and the presenter turns the spinner off through
        // setLoading.
        mSwipeRefreshLayout.setOnRefreshListener { presenter().loadHistory() }
        // Points the arrow at 0 degrees in RTL layouts and 180 degrees otherwise.
        mIvRecordArrow.rotation = if (ResourceUtils.isRtl()) 0F else 180F

        mRecordView.setChatVoiceRecorderCallback(object : VoiceRecordView.RecorderCallback {
            override fun onVoiceRecorded(voiceFilePath: String, voiceTimeLength: Int) {
                presenter().sendVoice(voiceFilePath, voiceTimeLength)
            }
        })

        // Whatever mRecordView.handleTouch returns decides whether the touch is consumed.
        mAnimSendBtn.setVoiceOnTouchListener(View.OnTouchListener { view, motionEvent ->
            return@OnTouchListener mRecordView.handleTouch(view, motionEvent)
        })

        mAnimSendBtn.setMessageOnClickListener(View.OnClickListener { sendMessage() })
        mToolbar.setNavigationOnClickListener { onBackPressed() }
        mIvInfo.setOnClickListener { presenter().openConversationInfo(this@ChatActivity) }
        mMoreButton.setOnClickListener {
            switchInputMode(false)
        }

        mPostButton.setOnClickListener {
            // Request code 1110 returns to handleShareResult. The panel is closed after launching.
            AppRouter.launchRecordSelector(this@ChatActivity, 1110, 1)
            toggleFunctionPanel(false)
        }

        // Input is capped at 500 characters.
        mEditMessage.filters = arrayOf(InputFilter.LengthFilter(500))
        mEditMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Any edit switches to the active mode, which hides the post and more-function
                // buttons and shows mMoreButton.
                switchInputMode(true)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Blank text turns the send button into voice mode and other text turns it back.
                // For example, "  \n" gives voice mode and "hi" gives message mode.
                if (isBlank(s)) {
                    setVoiceModeActive(true)
                } else {
                    setVoiceModeActive(false)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // When the keyboard appears, the list jumps to the bottom without animation, the function
        // panel closes and the bar enters active mode. Hiding the keyboard returns the bar to
        // inactive mode.
        globalLayoutListener = KeyboardHelper.addKeyboardListener(this@ChatActivity, object : KeyboardHelper.KeyboardHeightListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                scrollToBottom(false)
                toggleFunctionPanel(false)
                switchInputMode(true)
            }

            override fun onKeyboardHidden(keyboardHeight: Int) {
                switchInputMode(false)
            }
        })

        // Opens or closes the panel based on its current visibility.
        mMoreFunctionButton.setOnClickListener {
            if (mFunctionContainer.visibility == View.VISIBLE) {
                toggleFunctionPanel(false)
            } else {
                toggleFunctionPanel(true)
            }
        }

        val linearLayoutManager = LinearLayoutManager(this@ChatActivity, LinearLayoutManager.VERTICAL, false)
        mRvChat.layoutManager = linearLayoutManager
        mRvChat.adapter = mAdapter
        mRvChat.itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
        // Each scroll recomputes whether the last item is visible. With 10 items, a last visible
        // position of 9 sets the flag and hides the indicator, while 8 clears it. onNewMessage
        // reads this flag to decide between auto-scroll and showing the indicator.
        mRvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisiblePosition = findLastVisiblePosition()
                keyboardVisible = if (lastVisiblePosition == mAdapter.itemCount - 1) {
                    hideNewMessageIndicator()
                    true
                } else false
            }
        })

        mTvNewMessage.setOnClickListener {
            hideNewMessageIndicator()
            scrollToBottom(true)
        }

        initFunctionPanel()
        initAnimators()
    }

    /**
     * Builds a four-column grid whose entries are models with integer ids that come back through
     * onFunctionClick.
     */
    private fun initFunctionPanel() {
        val adapter = com.quavarex.lego.ComponentAdapter()
        val component = ChatFunctionAdapter(object : ChatFunctionAdapter.Interaction {
            override fun onFunctionClick(type: Int) {
                // The ids match the models added below. 1 opens the gallery. 2 opens the camera
                // and keeps the returned path for sendTakenPhoto. 3 launches the record selector
                // with request code 1111 and closes the panel. Any other id is ignored.
                when (type) {
                    1 -> PhotoPickerUtil.openGallery(this@ChatActivity)
                    2 -> cameraPhotoPath = PhotoPickerUtil.launchCamera(this@ChatActivity)
                    3 -> {
                        AppRouter.launchRecordSelector(this@ChatActivity, 1111, 2)
                        toggleFunctionPanel(false)
                    }

                    else -> {

                    }
                }
            }

        })
        adapter.addComponent(component)
        mFunctionContainer.adapter = adapter
        mFunctionContainer.layoutManager = GridLayoutManager(this, 4)
        val list = ArrayList<Any>()
        list.add(ChatFunctionAdapter.Model(1, ResourceUtils.getResourceUri(R.drawable.chatlib_ic_send_photo), ResourceUtils.getString(R.string.chatlib_text_send_photo)))
        list.add(ChatFunctionAdapter.Model(2, ResourceUtils.getResourceUri(R.drawable.chatlib_ic_take_photo), ResourceUtils.getString(R.string.chatlib_text_take_photo)))
        // The third entry is added only when one of these AppConfig flags is set.
        if (AppConfig.isSargam || AppConfig.isProduct || AppConfig.isTheVoice || AppConfig.isSuaraku) {
            list.add(ChatFunctionAdapter.Model(3, ResourceUtils.getResourceUri(R.drawable.chatlib_ic_send_collab), ResourceUtils.getString(R.string.chatlib_text_send_collab)))
        }
        adapter.updateModels(list)
    }

    private fun initAnimators() {
        mNewMessageInAnimation.setTarget(mTvNewMessage)
        mNewMessageInAnimation.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            // The label is made visible at the start so the slide-in can be seen. The out
            // animation sets it back to GONE when it ends.
            override fun onAnimationStart(animation: Animator) {
                mTvNewMessage.visibility = View.VISIBLE
                isAnimating = true
            }

        })

        mNewMessageOutAnimation.setTarget(mTvNewMessage)
        mNewMessageOutAnimation.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                mTvNewMessage.visibility = View.GONE
                isAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                isAnimating = true
            }

        })

    }

    /**
     * The header is reloaded on every resume, not only on the first one.
     */
    override fun onResume() {
        super.onResume()
        presenter().loadHeader()
    }

    override fun onPause() {
        // Each pause stops recording and hands the current text to the presenter as a draft, which
        // comes back through showDraft.
        mRecordView.isActive = false
        presenter().saveDraft(mEditMessage.text?.toString())
        super.onPause()
    }

    /**
     * Asks the presenter to reload once the connection is ready.
     */
    override fun onConnectionReady() {
        presenter().reload()
    }

    /**
     * An intent delivered to the running instance goes through the same targetId check, so a bad
     * intent closes the screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onResult(intent)
    }

    /**
     * Finishes on a null intent or a null or empty "targetId". Otherwise the whole intent is
     * passed to presenter().setIntent.
     */
    private fun onResult(intent: Intent?) {
        if (intent == null) {
            finish()
        } else {
            val targetId = intent.getStringExtra("targetId")
            if (targetId.isNullOrEmpty()) {
                finish()
            } else {
                presenter().setIntent(intent)
            }
        }
    }

    override fun createPresenter(): ChatContract.ChatPresenter {
        return ChatTypeDelegate()
    }

    /**
     * Only RESULT_OK results are handled. Cancelled results and unknown request codes are ignored.
     * Codes 1110 and 1111 are the ones launched in this class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> handlePickedImage(data)
                2 -> sendTakenPhoto()
                1110 -> handleShareResult(data)
                1111 -> handleRecordingResult(data)
                1112 -> handleShareBeanResult(data)
            }
        }
    }

    /**
     * Uses the path stored by the camera function entry, which may be null if the camera was never
     * launched from here.
     */
    private fun sendTakenPhoto() {
        presenter().sendImage(cameraPhotoPath)
    }

    /**
     * Results with no data URI are dropped. Google Photos URIs are first copied to a file through
     * an observable composed with ioMainTransformer, and each emitted path is sent. Meanwhile the
     * progress dialog stays up until completion or error, and the observer goes to addDisposable.
     */
    private fun handlePickedImage(data: Intent?) {
        data?.data?.let { uri ->
            if (PhotoPickerUtil.isGooglePhotosUri(uri)) {
                val pathObservable = PhotoPickerUtil.copyGooglePhotoToFile(uri)
                val pathObserver = object : DisposableObserver<String>() {
                    override fun onNext(path: String) {
                        sendPickedPath(path)
                    }

                    override fun onError(e: Throwable) {
                        mSTProgress.dismiss()
                    }

                    private fun sendPickedPath(path: String) {
                        presenter().sendImage(path)
                    }

                    override fun onComplete() {
                        mSTProgress.dismiss()
                    }
                }
                mSTProgress.show()
                pathObservable.compose(CacheTransformers.ioMainTransformer<String>())
                        .subscribe(pathObserver)
                addDisposable(pathObserver)
            } else {
                // Other URIs are resolved directly. A null or empty path is dropped silently.
                val path = PhotoPickerUtil.resolveFilePathFromUri(uri)
                if (!path.isNullOrEmpty()) {
                    presenter().sendImage(path)
                }
            }
        }
    }

    private fun handleShareResult(data: Intent?) {
        data?.let {
            val shareBean = it.getParcelableExtra<ChatShareBean>("extra_message_type_tweet")
            val chatRecordingBean = it.getParcelableExtra<ChatRecordingBean>("extra_message_type_recording")
            // When both extras are present, the share bean wins. When neither is present, nothing
            // is sent.
            when {
                shareBean != null -> presenter().sendShare(shareBean)
                chatRecordingBean != null -> presenter().sendRecording(chatRecordingBean)
                else -> {}
            }
        }
    }

    private fun handleRecordingResult(data: Intent?) {
        // The let runs even when no extra is found, but the is-check rejects null and any other
        // Parcelable type.
        data?.getParcelableExtra<Parcelable>("extra_message_type_recording").let {
            if (it is ChatRecordingBean) {
                // recordingType is set to 2 before the bean is sent.
                it.recordingType = 2
                presenter().sendRecording(it)
            }
        }
    }

    private fun handleShareBeanResult(data: Intent?) {
        // Same pattern as handleRecordingResult: only a ChatShareBean under "key_chat_share_bean"
        // is sent, through sendCustomShare.
        data?.getParcelableExtra<Parcelable>("key_chat_share_bean").let {
            if (it is ChatShareBean) {
                presenter().sendCustomShare(it)
            }
        }
    }

    /**
     * Strips only spaces and newlines. "  \n" is blank, but "\t" is not, because tabs are kept.
     */
    private fun isBlank(content: CharSequence): Boolean {
        return TextUtils.isEmpty(content) || content.toString().replace(" ".toRegex(), "").replace("\n".toRegex(), "").isEmpty()
    }

    /**
     * The guard on visibility makes repeated calls with the same value do nothing. Showing also
     * hides the keyboard and rotates the button from 0 to 45 degrees, hiding rotates it back, and
     * fillAfter keeps the final angle.
     */
    private fun toggleFunctionPanel(show: Boolean) {
        if (show) {
            if (mFunctionContainer.visibility != View.VISIBLE) {
                mFunctionContainer.visibility = View.VISIBLE
                KeyboardHelper.hideKeyboard(this@ChatActivity)
                val anim = RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                anim.duration = 300
                anim.fillAfter = true
                mMoreFunctionButton.startAnimation(anim)
            }
        } else {
            if (mFunctionContainer.visibility == View.VISIBLE) {
                mFunctionContainer.visibility = View.GONE
                val anim = RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                anim.duration = 300
                anim.fillAfter = true
                mMoreFunctionButton.startAnimation(anim)
            }
        }
    }

    /**
     * Forwards the flag to the send button only. voiceModeActive is not changed here.
     */
    private fun setVoiceModeActive(isActive: Boolean) {
        mAnimSendBtn.setVoiceModeActive(isActive)
    }

    /**
     * Acts only when the state actually changes. clearAnimation drops any leftover rotation on the
     * more-function button before its visibility is set.
     */
    private fun switchInputMode(active: Boolean) {
        if (voiceModeActive != active) {
            voiceModeActive = active
            if (voiceModeActive) {
                mPostButton.visibility = View.GONE
                mMoreFunctionButton.clearAnimation()
                mMoreFunctionButton.visibility = View.GONE
                mMoreButton.visibility = View.VISIBLE
            } else {
                mPostButton.visibility = View.VISIBLE
                mMoreFunctionButton.clearAnimation()
                mMoreFunctionButton.visibility = View.VISIBLE
                mMoreButton.visibility = View.GONE
            }
        }
    }

    /**
     * Only empty text is rejected, so whitespace-only text is still sent. Clearing the field fires
     * the TextWatcher, which switches the send button to voice mode.
     */
    private fun sendMessage() {
        val message = mEditMessage.text.toString()
        if (!TextUtils.isEmpty(message)) {
            presenter().sendText(message)
            mEditMessage.setText("")
        }
    }

    /**
     * Posted with runOnUiThread, so the presenter can call these View2 methods from any thread.
     */
    override fun showMessages(models: List<Any>) {
        runOnUiThread {
            mAdapter.updateModels(models)
        }
    }

    /**
     * A null model is ignored. Otherwise only that model is refreshed in the adapter.
     */
    override fun showMessage(model: Any?) {
        model?.let {
            runOnUiThread {
                mAdapter.notifyModelChanged(it)
            }
        }
    }

    override fun setLoading(refreshing: Boolean) {
        runOnUiThread {
            mSwipeRefreshLayout.isRefreshing = refreshing
        }
    }

    override fun showTitle(title: String?) {
        runOnUiThread {
            mToolbar.title = title
        }
    }

    /**
     * A null or empty draft leaves the field untouched. Otherwise the cursor is placed at the end
     * of the restored text.
     */
    override fun showDraft(draftContent: String?) {
        if (!draftContent.isNullOrEmpty()) {
            runOnUiThread {
                mEditMessage.setText(draftContent)
                mEditMessage.setSelection(draftContent?.length ?: 0)
            }
        }
    }

    /**
     * Posted to the RecyclerView so the scroll runs after any pending adapter update has been laid
     * out.
     */
    override fun scrollToBottom(isSmooth: Boolean) {
        mRvChat.run {
            post {
                if (isSmooth) {
                    smoothScrollToPosition(mAdapter.itemCount - 1)
                } else {
                    scrollToPosition(mAdapter.itemCount - 1)
                }
            }
        }
    }

    /**
     * If the list was already at the bottom, it follows the new message. Otherwise the floating
     * label announces it.
     */
    override fun onNewMessage() {

        if (keyboardVisible) {
            hideNewMessageIndicator()
            scrollToBottom(true)
        } else {
            showNewMessageIndicator()
        }
    }

    /**
     * Returns -1 when the layout manager is not a LinearLayoutManager.
     */
    private fun findLastVisiblePosition(): Int {
        val layoutManager = mRvChat.layoutManager
        var lastVisibleItemPosition = -1
        if (layoutManager is LinearLayoutManager) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        }
        return lastVisibleItemPosition
    }

    /**
     * Show runs only when idle and not yet shown, and hide only when idle and shown. A request
     * made during either animation is dropped, so a message that arrives while the label slides
     * out leaves it hidden.
     */
    private fun showNewMessageIndicator() {
        if (!isAnimating && !isAnimatingIn) {
            isAnimatingIn = true
            mNewMessageInAnimation.start()
        }
    }

    private fun hideNewMessageIndicator() {
        if (!isAnimating && isAnimatingIn) {
            isAnimatingIn = false
            mNewMessageOutAnimation.start()
        }
    }

    /**
     * The info icon stays hidden while the base class reports a banner as shown.
     */
    override fun onBannerShown() {
        super.onBannerShown()
        mIvInfo.visibility = View.GONE
    }

    override fun onBannerHidden() {
        super.onBannerHidden()
        mIvInfo.visibility = View.VISIBLE
    }

    override fun closeChat() {
        finish()
    }

    /**
     * Overridden so every finish path, including closeChat and onResult, stops the indicator
     * animation and cancels any recording in progress.
     */
    override fun finish() {
        mTvNewMessage.clearAnimation()
        mRecordView.cancel()
        super.finish()
    }

    /**
     * Removes the keyboard handler and the global layout listener registered in onCreate and
     * initViews.
     */
    override fun onDestroy() {
        keyboardHelper?.detach()
        globalLayoutListener?.let { KeyboardHelper.removeKeyboardListener(this@ChatActivity, it) }
        super.onDestroy()
    }

    /**
     * The sending type shows the normal input bar. Any other type hides the bar and wires the
     * stranger buttons: the right button calls onStrangerAction(type) and the left button calls
     * declineRequest. sendButtonType is updated in both cases.
     */
    override fun showChatMode(type: Int) {
        if (type == ChatContract.View2.sending) {
            mSendMessageContainer.visibility = View.VISIBLE
        } else {
            mSendMessageContainer.visibility = View.GONE
            mStrangerSendContainer.setRightClickListener {
                presenter().onStrangerAction(type)
            }
            mStrangerSendContainer.setLeftClickListener {
                presenter().declineRequest()
            }
        }
        mStrangerSendContainer.sendButtonType = type
    }

    companion object {

        /**
         * Does nothing when targetId is null or empty or conversationType is null. PRIVATE goes to
         * launchPrivate, and every other type goes to launchGroup with the key. A null
         * requestMessage becomes "".
         */
        fun launch(context: Context, targetId: String?, conversationType: Conversation.ConversationType?, type: Int = 1,
                   requestMessage: String? = "", key: String = "") {
            if (!targetId.isNullOrEmpty() && conversationType != null) {
                val chatTargetProfileBean = ChatTargetProfileBean().apply {
                    this.targetId = targetId!!
                    this.chatMode = type
                    this.requestMessage = requestMessage ?: ""
                }
                if (conversationType == Conversation.ConversationType.PRIVATE) {
                    launchPrivate(context, chatTargetProfileBean)
                } else {
                    launchGroup(context, chatTargetProfileBean, key)
                }
            }
        }

        // launch private chat
        fun launchPrivate(context: Context, chatTargetProfileBean: ChatTargetProfileBean?) {
            // Cached user info, when present, overrides the bean's stageName and portrait before
            // the activity starts.
            chatTargetProfileBean?.apply {
                ChatInfoCache.getInstance().getUserInfo(targetId)?.let {
                    stageName = it.name
                    portrait = it.portraitUri.toString()
                }
                startChat(context, this, Conversation.ConversationType.PRIVATE)
            }
        }

        /**
         * chatMode is 1 when chat is enabled and 2 otherwise. The user is cached before launch,
         * and a null imUserID becomes "", which makes startChat do nothing.
         */
        fun launchFromUser(context: Context, user: UserModel?) {
            user?.let {
                ChatTargetProfileBean().apply {
                    targetId = it.imUserID ?: ""
                    portrait = it.avatar
                    stageName = it.stageName
                    if (it.isChatEnable) {
                        chatMode = 1
                    } else {
                        chatMode = 2
                    }
                    ChatInfoCache.getInstance().cacheUser(ChatHelper.toChatUserBean(it))
                    startChat(context, this, Conversation.ConversationType.PRIVATE)
                }
            }
        }

        // launch group chat
        fun launchGroup(context: Context, chatTargetProfileBean: ChatTargetProfileBean?, key: String) {
            chatTargetProfileBean?.apply {
                // Cached group info, when present, overrides stageName and portrait, and the key
                // is passed on for the group entry extra.
                ChatInfoCache.getInstance().getGroup(targetId)?.let {
                    stageName = it.name
                    portrait = it.portraitUri.toString()
                }
                startChat(context, this, Conversation.ConversationType.GROUP, key)
            }
        }

        /**
         * Starts nothing when the bean is null or its targetId is empty, which matches the check
         * in onResult. The group entry key is added only when it is non-empty. chatType is stored
         * as the string form of the type code.
         */
        private fun startChat(context: Context, chatTargetProfileBean: ChatTargetProfileBean?,
                              conversationType: Conversation.ConversationType, key: String = "") {
            if (chatTargetProfileBean != null && !TextUtils.isEmpty(chatTargetProfileBean.targetId)) {
                val intent = Intent(context, ChatActivity::class.java).apply {
                    putExtra("CHAT_TARGET_PROFILE_BEAN", chatTargetProfileBean)
                    putExtra("targetId", chatTargetProfileBean.targetId)
                    putExtra("chatType", conversationType.toTypeCode().toString())
                    if (key.isNotEmpty()) {
                        putExtra("group_entry_key", key)
                    }
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * Page name reported to the base activity.
     */
    override fun getPage(): String {
        return "chat_conversation"
    }
}
