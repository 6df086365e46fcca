/*
 * Builds a profile page from one request and keeps it current. onViewCreated adds the header
 * fragment, wires the count rows, the action button and the app bar, subscribes to follow events
 * and starts loadData. Each reply goes through bindProfile, which fills the header and counts,
 * adds the entrance and recommendation fragments once, and creates the work tabs or, on later
 * loads, updates them. The shown UserModel comes from the last reply and is edited in place when
 * follow events arrive, so the counts change without a reload. A loading flag keeps one request
 * running at a time.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.bus.RxEventBus
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.EditUserInfoUpdateEvent
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.profile.editprofile.activity.EditProfileActivity
import com.lorrenia.quasato.profile.event.ProfileStatusEvent
import com.lorrenia.quasato.profile.event.ProfileStyleEvent
import com.lorrenia.quasato.profile.newentrance.draft.MiddleEntranceFragment
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * A user's profile page: the header (OverviewFragment), the follower and following counts with the
 * edit button (own profile) or the follow button (someone else's), the entrances of the own profile
 * (MiddleEntranceFragment), people to follow (RecommendFragment, own profile) and the work tabs
 * (ProductsFragment). The Me tab (ProfileFragment) and ProfileActivity host it; the page comes from
 * GET /users/profile/{user_id}. Taps on the header reach the host through setExternalClickListener.
 */
class UserProfileFragment : BaseFragment2(), View.OnClickListener, LogParams {

    /**
     * Argument keys; "SOURCE" and "PAGE" are the same keys that ProfileFragments.create uses.
     */
    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_CARD_KEY = "cardKey"

        fun newInstance(userId: String?, source: String, page: String, cardKey: String?): UserProfileFragment {
            return UserProfileFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_USER_ID, userId)
                    putString("SOURCE", source)
                    putString("PAGE", page)
                    putString(KEY_CARD_KEY, cardKey)
                }
            }
        }
    }

    /** Set by ProfileActivity for a collab card: the work tabs then open on the collab tab. */
    var collab: Boolean = false

    /**
     * Read once from the arguments, on first use.
     */
    private val userId: String? by lazy { arguments?.getString(KEY_USER_ID) }
    private val cardKey: String? by lazy { arguments?.getString(KEY_CARD_KEY) }
    /**
     * Computed on each access, so it compares against whoever is signed in at that moment.
     */
    private val isOwnProfile: Boolean get() = UserManager2.isCurrentUser(userId)

    private val appBar by findView<AppBarLayout>(R.id.app_bar)
    private val tvFollowersNum by findView<TextView>(R.id.tv_followers_num)
    private val tvFollowingNum by findView<TextView>(R.id.tv_following_num)
    private val btnAction by findView<QuasaToButton>(R.id.btn_profile_action)

    /**
     * Created with the fragment and placed into stb_overview each time the view is made.
     */
    private val overviewFragment: OverviewFragment = OverviewFragment.newInstance()
    /**
     * Null until the first successful load; bindProfile uses it to decide whether to create or to
     * update the tabs.
     */
    private var productsFragment: ProductsFragment? = null
    private var externalClickListener: View.OnClickListener? = null
    private var userProfileBean: UserProfileBean? = null
    private var loading = false
    /**
     * The last dark state posted, so the style events go out only when the header crosses the
     * half-way mark.
     */
    private var darkStatus = false

    override fun getPage(): String = pageName ?: "profile"

    override fun getSource(): String = sourceName ?: ""

    fun setExternalClickListener(listener: View.OnClickListener?) {
        externalClickListener = listener
    }

    /** The user shown, once the page has loaded. */
    fun getUser(): UserModel? = userProfileBean?.user

    /**
     * Logs under the current work tab's page name once the tabs exist, else under this page's own
     * name.
     */
    override fun getLogPageName(): String = productsFragment?.getPageName() ?: getPageName()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_user_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        overviewFragment.setClickListener(this)
        // The header is a child fragment with this fragment as its click listener, so header taps
        // reach onClick.
        childFragmentManager.beginTransaction().replace(R.id.stb_overview, overviewFragment).commit()
        view.findViewById<View>(R.id.ll_followers)?.setOnClickListener(this)
        view.findViewById<View>(R.id.ll_following)?.setOnClickListener(this)
        btnAction.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                onActionTap()
            }
        })
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { bar, offset ->
            // Dark icons once the header has scrolled more than half way under the top bar.
            val dark = bar.totalScrollRange > 0 && -offset * 2 > bar.totalScrollRange
            if (dark != darkStatus) {
                darkStatus = dark
                EventBus.getDefault().post(ProfileStatusEvent(dark))
                RxEventBus.getInstance().post(ProfileStyleEvent(dark))
            }
        })
        // Follows made anywhere change the counts shown here.
        addDisposable(UserManager2.observeMainThreadEvent().subscribe { event ->
            val user = getUser() ?: return@subscribe
            // Events that arrive before the first load have no user to update and are dropped; the
            // event's user id decides which count changes.
            if (event.userID == user.userID) {
                // Someone else's profile: the viewer followed or unfollowed this user.
                if (user.isFollowed != event.isFollow) {
                    // Only a change of follow state gets here, so a repeated event does not count
                    // twice.
                    user.isFollowed = event.isFollow
                    // Math.max keeps the count from going below zero: 0 followers and an unfollow
                    // still show 0.
                    user.followerCount = Math.max(0, user.followerCount + if (event.isFollow) 1 else -1)
                    bindCounts(user)
                }
            } else if (isOwnProfile) {
                // Own profile: the user followed or unfollowed someone.
                user.followeeCount = Math.max(0, user.followeeCount + if (event.isFollow) 1 else -1)
                bindCounts(user)
            }
        })
        // The first load runs once the listeners and the header are in place.
        loadData(true)
    }

    /**
     * Loads the page again; showLoading is ignored when a load is already running.
     */
    fun loadData(showLoading: Boolean) {
        val id = userId
        // A call made while loading is dropped rather than queued, and nothing loads without a
        // user id or before the view exists.
        if (loading || id.isNullOrEmpty() || view == null) return
        loading = true
        val callback = object : ApiSubscriber<UserProfileBean>() {
            override fun onSuccess(model: UserProfileBean?) {
                if (model != null && isAdded) bindProfile(model)
            }

            override fun onFinish() {
                loading = false
            }

            override fun onApiError(code: Int, errorMsg: String?) {
                // API errors show the server's message, or a generic one when it sends none.
                ToastUtils.showShort(errorMsg ?: ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onNetworkError() {
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
            }
        }
        QuasaToApplication.getApplicationComponent().provideApiClient().getUserProfile(id)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(callback)
        addDisposable(callback.disposable)
    }

    private fun bindProfile(bean: UserProfileBean) {
        userProfileBean = bean
        val user = bean.user
        // The signed-in user's stored copy follows what the server now says.
        if (user != null && isOwnProfile) {
            UserManager2.saveUser(user)
            // Posted after saving, so listeners read the new stored copy.
            EventBus.getInstance().post(EditUserInfoUpdateEvent())
        }
        overviewFragment.setUserModel(user)
        overviewFragment.setMedalList(bean.medalList)
        // A reply without a user leaves the counts and the button as they were.
        if (user != null) bindCounts(user)
        bindEntrances(bean)
        bindRecommend()
        val products = productsFragment
        // The first load creates the tabs with the collab flag and the card key; later loads only
        // update them, so a collab value set after the first load has no effect.
        if (products == null) {
            val fragment = ProductsFragment.newInstance(userId, getSource(), getPage(), cardKey, bean, collab)
            productsFragment = fragment
            childFragmentManager.beginTransaction().replace(R.id.stb_products, fragment).commit()
        } else {
            products.updateUserProfile(bean)
            // The tabs are replaced only when the reply lists them.
            bean.tabs?.let { products.updateTabs(it, userId) }
        }
    }

    private fun bindCounts(user: UserModel) {
        tvFollowersNum.text = user.followerCount.toString()
        tvFollowingNum.text = user.followeeCount.toString()
        // The own profile always shows the hollow edit button; otherwise the follow state picks
        // FOLLOWING (hollow) or FOLLOW (solid).
        if (isOwnProfile) {
            btnAction.text = ResourceUtils.getString(R.string.profile_text_edit_profile)
            btnAction.setStyle(QuasaToButton.Style.hollow)
        } else if (user.isFollowed) {
            btnAction.text = ResourceUtils.getString(R.string.FOLLOWING)
            btnAction.setStyle(QuasaToButton.Style.hollow)
        } else {
            btnAction.text = ResourceUtils.getString(R.string.FOLLOW)
            btnAction.setStyle(QuasaToButton.Style.solid)
        }
    }

    /** The own profile's entrances (favourites, history, drafts...), when the page lists some. */
    private fun bindEntrances(bean: UserProfileBean) {
        // Null entries are dropped before the list is handed to MiddleEntranceFragment.
        val entries = bean.mEntryBeanList?.filterNotNull()?.toMutableList()
        // The entrance fragment is added once; later loads keep the one already in stb_entrance,
        // with its first entry list.
        if (!isOwnProfile || entries.isNullOrEmpty() || childFragmentManager.findFragmentById(R.id.stb_entrance) != null) return
        val fragment = MiddleEntranceFragment()
        fragment.arguments = Bundle().apply {
            putString("SOURCE", getSource())
            putString("PAGE", getPage())
        }
        fragment.setUserId(userId)
        fragment.setEntryBeans(entries)
        childFragmentManager.beginTransaction().replace(R.id.stb_entrance, fragment).commit()
    }

    /** People to follow, shown on the own profile. */
    private fun bindRecommend() {
        // Added once and only on the own profile; later loads find it in stb_recommend and keep
        // it.
        if (!isOwnProfile || childFragmentManager.findFragmentById(R.id.stb_recommend) != null) return
        childFragmentManager.beginTransaction().replace(R.id.stb_recommend, RecommendFragment()).commit()
    }

    private fun onActionTap() {
        val user = getUser() ?: return
        val activity = activity ?: return
        // On the own profile the button opens the editor with the loaded user instead of
        // following.
        if (isOwnProfile) {
            EditProfileActivity.start(activity, user)
            return
        }
        val targetId = user.userID ?: return
        if (user.isFollowed) {
            // The reply is not used here; the counts and the button change only through the follow
            // events observed in onViewCreated.
            UserManager2.unfollowUser("user_profile", targetId).subscribe(object : ApiSubscriber<ApiResponse>() {
                override fun onSuccess(model: ApiResponse?) {}

                override fun onFinish() {}

                override fun onApiError(code: Int, errorMsg: String?) {
                    ToastUtils.showShort(errorMsg ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                }
            })
        } else {
            UserManager2.followUser("user_profile", targetId).subscribe(object : ApiSubscriber<FollowResult>() {
                override fun onSuccess(model: FollowResult?) {}

                override fun onFinish() {}

                override fun onApiError(code: Int, errorMsg: String?) {
                    // A failed follow falls back to the follow_fail text when the server gives no
                    // message.
                    ToastUtils.showShort(errorMsg ?: ResourceUtils.getString(R.string.follow_fail))
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                }
            })
        }
    }

    /**
     * The count rows open their pages with this profile's user id on any profile; other views are
     * passed on only for the own profile, and nothing happens when no listener is set.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_followers -> ActivityJumpUtil.openUserProfile(activity, userId)
            R.id.ll_following -> ActivityJumpUtil.openUserRelation(activity, userId)
            // Header taps (avatar, background) go to the host; the Me tab changes the avatar there.
            else -> if (isOwnProfile) externalClickListener?.onClick(v)
        }
    }
}
