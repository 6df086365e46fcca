/*
 * A horizontal row view showing a user's avatar, name, a formatted timestamp, an address and a
 * follow toggle. The constructor reads styled attributes to choose the inflated layout and colors,
 * and the color and shadow setters push their values to the child views. bindUser stores the model
 * that the click handlers set up in onFinishInflate read later, so the follow click does nothing
 * until a user is bound. Each external click listener can consume its click by returning true.
 * Follow requests are tracked in a CompositeDisposable that is cleared on detach.
 */
package com.lorrenia.quasato.detail.element

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.FormatUtils
import io.reactivex.disposables.CompositeDisposable

class UserElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val csmAvatar: BadgeAvatarView by findView(R.id.csm_avatar)
    private val csmName: UserNameView by findView(R.id.csm_name)
    private val txtStamp: TextView by findView(R.id.txt_stamp)
    private val txtAddress: TextView by findView(R.id.txt_address)
    private val tglFollow: ToggleButton by findView(R.id.tgl_follow)
    /**
     * Decides whether an already-followed user still sees the toggle in bindUser and whether
     * clicking it sends another follow request.
     */
    var followFull: Boolean = false
    var textColor: Int = ResourceUtils.getColor(R.color.common_base_text_color_2)
        set(value) {
            field = value
            applyColors()
        }
    /**
     * Starts from textColor's initial value; later changes to textColor do not update it.
     */
    var normalColor: Int = textColor
        set(value) {
            field = value
            applyColors()
        }
    var vipColor: Int = ResourceUtils.getColor(R.color.common_vip_username_color)
        set(value) {
            field = value
            applyColors()
        }
    var hasShadow: Boolean = false
        set(value) {
            field = value
            applyShadow(value)
        }
    var onAvatarClickListener: ClickListener<in AvatarView>? = null
    var onNameClickListener: ClickListener<in UserNameView>? = null
    var onFollowClickListener: ClickListener<in ToggleButton>? = null

    private var userModel: UserModel? = null
    private var timestamp: Long? = null
    private var address: String? = null

    var followTag: String = ""
    private val disposables = CompositeDisposable()

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        val a = context.obtainStyledAttributes(attrs, R.styleable.UserElement)
        // Attribute indices as read here: 0 shadow, 1 layout, 2 normal color, 3 text color, 4 vip
        // color.
        val layout = a.getResourceId(1, R.layout.layout_detail_user_element)
        View.inflate(context, layout, this)
        // These assignments go through the setters, which touch child views, so they must follow
        // the inflate above; textColor is set first so that normalColor can default to it.
        textColor = a.getColor(3, ResourceUtils.getColor(R.color.common_gray_primary))
        hasShadow = a.getBoolean(0, false)
        normalColor = a.getColor(2, textColor)
        vipColor = a.getColor(4, ResourceUtils.getColor(R.color.common_vip_username_color))
        a.recycle()
    }

    override fun onDetachedFromWindow() {
        // Clearing cancels pending follow requests while keeping this CompositeDisposable usable,
        // so follow requests started after a reattach still run.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The avatar's inner view gets the listener; when no external listener consumes the click,
        // the bound user's profile deep link is opened.
        csmAvatar.mUserAvatar.setOnClickListener {
            if (onAvatarClickListener?.onClick(it as AvatarView) == true)
                return@setOnClickListener
            UrlRouter.openUrl(App.INSTANCE, DeepLinks.profileInfo(userModel?.userID))
        }
        csmName.setOnClickListener {
            if (onNameClickListener?.onClick(it as UserNameView) == true)
                return@setOnClickListener
            UrlRouter.openUrl(App.INSTANCE, DeepLinks.profileInfo(userModel?.userID))
        }
        // Follows when not yet followed; unfollows only when followFull is set
        tglFollow.setOnClickListener { it ->
            val button = it as ToggleButton
            if (onFollowClickListener?.onClick(button) == true)
                return@setOnClickListener
            userModel?.let { user ->
                if (!user.isFollowed) {
                    // Hidden at once; only the two error callbacks make it visible again and
                    // uncheck it, so a successful follow leaves it hidden.
                    button.visibility = View.GONE
                    val observer = object : ApiSubscriber<FollowResult>() {
                        override fun onFinish() {

                        }

                        override fun onSuccess(model: FollowResult) {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success))
                        }

                        override fun onApiError(code: Int, message: String?) {
                            button.isChecked = false
                            button.visibility = View.VISIBLE
                            ToastUtils.showShort(if (message.isNullOrEmpty()) {
                                ResourceUtils.getString(R.string.follow_fail)
                            } else {
                                message
                            })
                        }

                        override fun onNetworkError() {
                            button.isChecked = false
                            button.visibility = View.VISIBLE
                            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
                        }
                    }
                    // A missing userID is sent as an empty string.
                    UserManager2.followUser(followTag, user.userID ?: "").subscribe(observer)
                    // Tracked so that detaching cancels a pending request.
                    disposables.add(observer.disposable)
                } else if (followFull) {
                    // The click has already flipped the toggle, so success leaves it unchecked and
                    // failure restores the checked state.
                    disposables.add(UserManager2.followUser(followTag, user.userID ?: "").subscribe({
                        button.isChecked = false
                    }, {
                        button.isChecked = true
                    }))
                }
            }
        }
    }


    /**
     * Null timestamp or address hides the matching text; an empty address stays visible.
     */
    fun bindUser(userModel: UserModel, timestamp: Long?, address: String?) {
        this.userModel = userModel
        this.timestamp = timestamp
        this.address = address
        updateAvatar()
        csmName.bind(userModel.stageName, 0, userModel.vipLevel)
        // Custom name colors are applied only when both the base and the light color are
        // non-empty; otherwise the name keeps its previous colors.
        userModel.userNameColorModel.let { colorModel ->
            if (!colorModel.baseColor.isNullOrEmpty() && !colorModel.lightColor.isNullOrEmpty())
                csmName.setColors(colorModel.baseColor, colorModel.lightColor)
        }
        csmName.setNobleUserImg(userModel.nobleUserModel.nobleImage)
        // The color animation runs only for a noble user whose noble status is marked visible.
        csmName.setColorAnimationStart(userModel.isNoble && userModel.isNobleVisiable)
        // Hidden for the current user, and for an already-followed user unless followFull is set;
        // otherwise the checked state mirrors isFollowed.
        if (UserManager2.isCurrentUser(userModel.userID) || (!followFull && userModel.isFollowed)) {
            tglFollow.visibility = View.GONE
        } else {
            tglFollow.visibility = View.VISIBLE
            tglFollow.isChecked = userModel.isFollowed
        }
        // The 0 fallback only keeps the format call non-null; the line below hides the text in
        // that case.
        txtStamp.text = FormatUtils.formatDateTime(timestamp ?: 0)
        txtStamp.visibility = if (timestamp != null) View.VISIBLE else View.GONE
        txtAddress.text = address
        txtAddress.visibility = if (address == null) View.GONE else View.VISIBLE
    }

    /**
     * Called by all three color setters, each time pushing the current set of three colors.
     */
    private fun applyColors() {
        csmName.setTextColors(normalColor, vipColor)
        txtStamp.setTextColor(textColor)
        txtAddress.setTextColor(textColor)
    }

    private fun applyShadow(hasShadow: Boolean) {
        csmName.setShadowEnable(hasShadow)
    }

    private fun updateAvatar() {
        // Without a bound user every argument is null.
        csmAvatar.setAvatarWithBadge(userModel?.avatar,
                userModel?.verifiedInfo?.verifiedType,
                userModel?.portraitPendantInfo?.url,
                userModel?.portraitPendantInfo?.type)
    }
}
