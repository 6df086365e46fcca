/*
 * A custom view that shows a chat user's avatar, name, intro and follow button, and serves as the
 * view for its own lazily created ChatUserProfileHeaderPresenter. The constructor inflates the
 * layout and attaches the presenter. Callers must call setUserBean before any click or showUser,
 * because these read the lateinit mUserBean. Window attach and detach re-attach and detach the
 * presenter, so its event subscriptions live only while the view is in a window.
 */
package com.lorrenia.chatlib.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean

class ChatUserProfileHeaderView : FrameLayout, ChatUserHeaderContract.ChatUserHeaderView {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var mCivAvatar: AvatarView
    private lateinit var mTvStageName: TextView
    private lateinit var mTvIntro: TextView
    private lateinit var mTvFollow: TextView
    /**
     * Read by the click handlers and by showUser. setUserBean assigns it.
     */
    private lateinit var mUserBean: ChatUserBean

    private val presenterDelegate: ChatUserHeaderContract.ChatUserHeaderPresenter by lazy {
        ChatUserProfileHeaderPresenter()
    }

    private fun initViews() {
        presenterDelegate.attachView(this)
        LayoutInflater.from(context).inflate(R.layout.chatlib_layout_chat_profile_header, this, true)
        mCivAvatar = findViewById(R.id.civ_avatar)
        mTvStageName = findViewById(R.id.txt_stagename)!!
        mTvIntro = findViewById(R.id.tv_intro)!!
        mTvFollow = findViewById(R.id.tv_follow)!!
        // Follow passes the IM id, and the presenter decodes it.
        mTvFollow.setOnClickListener {
            presenterDelegate.follow(mUserBean.imId)
        }

        mCivAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        mCivAvatar.setOnClickListener { ChatHelper.openChatWithImId(context, mUserBean.imId) }
    }

    /**
     * When following, the button is disabled, its text is greyed and it reads FOLLOWING. When not
     * following, it is enabled with the normal text color and reads FOLLOW.
     */
    override fun showFollowState(following: Boolean) {
        mTvFollow.isEnabled = !following
        mTvFollow.setTextColor(resources.getColor(if (following) R.color.chatlib_message_text_disable_color else R.color.common_base_text_color_2))
        mTvFollow.setText(if (following) R.string.FOLLOWING else R.string.FOLLOW)
    }

    fun setUserBean(userBean: ChatUserBean) {
        // Must be assigned before delegating, because the presenter calls showUser, which reads
        // mUserBean.signature.
        mUserBean = userBean
        presenterDelegate.setUserBean(userBean)
    }

    override fun showUser(userBean: ChatUserBean) {
        mCivAvatar.loadUrl(userBean.profileImage)
        mCivAvatar.setVerifiedType(userBean.verifiedInfo?.verifiedType)
        mTvStageName.text = userBean.stageName
        // A null or empty signature falls back to a default intro string.
        if (mUserBean.signature.isNullOrEmpty()) {
            mTvIntro.text = ResourceUtils.getString(R.string.chatlib_I_am_a_shining_star)
        } else {
            mTvIntro.text = userBean.signature
        }
        showFollowState(userBean.isFollow)
    }

    /**
     * Set once onDetachedFromWindow has detached the presenter, so only the next attach
     * re-attaches it. The first window attach skips this because the constructor already attached
     * the presenter.
     */
    private var mPresenterDetached = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mPresenterDetached) {
            mPresenterDetached = false
            presenterDelegate.attachView(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passes false for retainInstance. The presenter then disposes its subscriptions,
        // including any follow request in flight.
        presenterDelegate.detachView(false)
        mPresenterDetached = true
    }
}
