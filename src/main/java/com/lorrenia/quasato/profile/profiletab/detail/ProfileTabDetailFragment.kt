/*
 * Shows the detail part of a user's profile tab: bio, starlight and wealth counts, personal info
 * rows, an album strip, top-fan avatars, and links to tools and stores pages. newInstance stores a
 * UserProfileBean in the arguments. onViewCreated then runs initViews, which wires clicks, picks
 * arrow icons for the layout direction, creates the rank presenter and subscribes to RefreshEvent.
 * After that, bindProfile copies the user, shop and tools models, requests the receive rank, and
 * calls bindUserInfo. bindUserInfo fills the rows and starts an asynchronous album load. Top-fan
 * avatars are redrawn only when a RefreshEvent arrives, and onClick routes taps to the album,
 * profile editing, gift ranks or web pages.
 */
package com.lorrenia.quasato.profile.profiletab.detail

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import butterknife.ButterKnife

import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.live.model.StarModel
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.RefreshEvent
import com.lorrenia.quasato.general.album.AlbumExtra
import com.lorrenia.quasato.general.album.AlbumLoader
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.profile.editprofile.activity.EditProfileActivity
import com.lorrenia.quasato.profile.editprofile.model.GenderOptions
import com.lorrenia.quasato.profile.editprofile.model.MaritalStatusOptions
import com.lorrenia.quasato.profile.profiletab.adapter.ProfileTabAdapter
import com.lorrenia.quasato.profile.starlight.StarlightRankPresenter
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.MyToolsModel
import com.lorrenia.quasato.user.model.ShopInfoModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.BirthdayUtils
import com.lorrenia.quasato.web.WebPage

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Besides the fragment lifecycle, it serves as the tap handler for every clickable row and as the
 * LogParams source of page and source names for event logging.
 */
class ProfileTabDetailFragment : BaseFragment2(), View.OnClickListener ,LogParams{
    private val albumRecyclerView by findView<RecyclerView>(R.id.rv_personal_album)
    private val personalInfoView by findView<AppCompatTextView>(R.id.personal_info)
    private val contributeText by findView<AppCompatTextView>(R.id.tv_contribute)
    private val albumTopText by findView<AppCompatTextView>(R.id.tv_album_top)
    private val personalInfoDescText by findView<AppCompatTextView>(R.id.personal_info_desc)
    private val albumLayoutView by findView<RelativeLayout>(R.id.rl_album)
    private val receiveStarsText by findView<AppCompatTextView>(R.id.tv_receive_stars)
    private val contributeLayout by findView<RelativeLayout>(R.id.rl_contribute)
    private val topFansLayout by findView<RelativeLayout>(R.id.rl_top_fans)
    private val personalInfoLayout by findView<RelativeLayout>(R.id.rl_personal_info)
    private val personalInfoArrow by findView<AppCompatImageView>(R.id.iv_personal_info_arrow)
    private val topFansFirstImage by findView<CircleImageView>(R.id.iv_top_fans_first)
    private val topFansSecondImage by findView<CircleImageView>(R.id.iv_top_fans_second)
    private val topFansThirdImage by findView<CircleImageView>(R.id.iv_top_fans_third)
    private val myToolsText by findView<AppCompatTextView>(R.id.tv_mytools)
    private val storesText by findView<AppCompatTextView>(R.id.tv_stores)
    private val storesDivider by findView<View>(R.id.divider_stores)
    private val albumTitleText by findView<AppCompatTextView>(R.id.tv_album_title)
    private val topFanEndText by findView<AppCompatTextView>(R.id.tv_top_fan_end)
    private val contributeEndText by findView<AppCompatTextView>(R.id.tv_contribute_end)
    private val infoText by findView<AppCompatTextView>(R.id.tv_info)
    private val maritalStatusText by findView<AppCompatTextView>(R.id.tv_marital_status)
    private val hometownText by findView<AppCompatTextView>(R.id.tv_hometown)
    private val schoolText by findView<AppCompatTextView>(R.id.tv_school)
    private val jobsText by findView<AppCompatTextView>(R.id.tv_jobs)
    private val infoLayout by findView<LinearLayout>(R.id.fl_info_layout)
    private val maritalStatusLayout by findView<LinearLayout>(R.id.fl_marital_status_layout)
    private val hometownLayout by findView<LinearLayout>(R.id.fl_hometown_layout)
    private val schoolLayout by findView<LinearLayout>(R.id.fl_school_layout)
    private val jobsLayout by findView<LinearLayout>(R.id.fl_jobs_layout)
    private val bioLayout by findView<LinearLayout>(R.id.ll_bio)
    private val containerLayout by findView<LinearLayout>(R.id.profile_tab_container)
    private val bioDivider by findView<View>(R.id.bio_divider)
    private var user: UserModel? = null
    /**
     * Read from the arguments on first access, which happens in bindProfile and in initViews'
     * visit log; the bang operator throws if the fragment was created without arguments.
     */
    private val userProfileBean: UserProfileBean by lazy { arguments!!.getParcelable<UserProfileBean>(KEY_PROFILE_USER) }
    private var myToolsModel: MyToolsModel? = null
    private var shopInfoModel: ShopInfoModel? = null
    private var starList: List<StarModel>? = null
    private var profileAdapter: ProfileTabAdapter? = null
    /**
     * Replaced by the list delivered to the album callback; onClick checks its size to decide
     * whether tapping the album row opens the album.
     */
    private var albumPhotos: ArrayList<UserAlbum.UserAlbumPhoto> = ArrayList()
    /**
     * Created in initViews when the activity is alive; bindUserInfo creates one from the
     * application context only if it is still null.
     */
    private var starlightHelper: StarlightRankPresenter? = null

    companion object {
        private const val KEY_PROFILE_USER = "key_profile_user"
        /**
         * Packs the source and page strings and the profile bean into the argument Bundle; the
         * bean may be null, and bindProfile then skips all binding.
         */
        fun newInstance(source: String, page: String, userProfileBean: UserProfileBean?): ProfileTabDetailFragment {
            val detailFragment = ProfileTabDetailFragment()
            val args = Bundle()
            args.putString("SOURCE", source)
            args.putString("PAGE", page)
            args.putParcelable(KEY_PROFILE_USER, userProfileBean)
            detailFragment.arguments = args
            return detailFragment
        }
    }

    override fun getPage(): String {
        return pageName
    }

    override fun getSource(): String {
        return sourceName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_tab_detail, container, false)
    }

    /**
     * initViews must run before bindProfile: bindProfile calls loadRankPage through a safe call on
     * starlightHelper, so the rank request would be silently skipped if the presenter did not
     * exist yet.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        initViews()
        bindProfile(userProfileBean)
    }

    private fun initViews() {
        // When there is no live activity, nothing here is set up, so there are no click listeners,
        // no presenter, no RefreshEvent subscription and no visit log.
        if (activity != null && !ActivityUtils.isActivityDead(activity)) {
            val layoutManager = LinearLayoutManager(activity)
            // The album strip scrolls horizontally.
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            albumRecyclerView.layoutManager = layoutManager
            albumLayoutView.setOnClickListener(this)
            contributeLayout.setOnClickListener(this)
            topFansLayout.setOnClickListener(this)
            personalInfoLayout.setOnClickListener(this)
            personalInfoView.setOnClickListener(this)
            myToolsText.setOnClickListener(this)
            storesText.setOnClickListener(this)
            starlightHelper = StarlightRankPresenter(App.INSTANCE)
            // In right-to-left layouts a mirrored arrow is used; the relative compound drawable
            // places it on the end side of each text either way.
            if (ResourceUtils.isRtl()) {
                personalInfoArrow.setBackgroundResource(R.drawable.ic_profile_right_arrow_left)
                topFanEndText.setBackgroundResource(R.drawable.ic_profile_right_arrow_left)
                contributeEndText.setBackgroundResource(R.drawable.ic_profile_right_arrow_left)
                albumTitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_profile_right_arrow_left, 0)
                myToolsText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_profile_right_arrow_left, 0)
                storesText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_profile_right_arrow_left, 0)
            } else {
                personalInfoArrow.setBackgroundResource(R.drawable.ic_profile_right_arrow)
                topFanEndText.setBackgroundResource(R.drawable.ic_profile_right_arrow)
                contributeEndText.setBackgroundResource(R.drawable.ic_profile_right_arrow)
                albumTitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_profile_right_arrow, 0)
                myToolsText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_profile_right_arrow, 0)
                storesText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_profile_right_arrow, 0)
            }
            // Each RefreshEvent is handled on the main thread: it re-reads the presenter's top
            // rank users and redraws the fan avatars. This subscription is the only caller of
            // refreshTopFans, and it is registered through addDisposable.
            addDisposable(EventBus.getInstance().toObservable(RefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ starList = starlightHelper?.getTopRankUsers(); refreshTopFans() }))
            // Logs the visit with "self" set to 1 when the shown user's id equals the current user
            // id, otherwise 0.
            EventLogger.getInstance().trackVisit(page, "profile", source, MapUtils.toMap("self", if (userProfileBean.user?.userID == UserManager2.getCurrentUserId()) 1 else 0))
        }
    }

    /**
     * Does nothing unless the fragment is attached and the user has an id; in that case every row
     * keeps its layout default.
     */
    private fun bindUserInfo() {
        if (isAdded && user?.userID != null) {
            // A fresh adapter keyed by the user id is attached and emptied on every bind; it stays
            // empty until the album callback supplies photos.
            profileAdapter = ProfileTabAdapter(user!!.userID!!)
            albumRecyclerView.adapter = profileAdapter
            profileAdapter?.setData(ArrayList())
            if (activity != null && starlightHelper == null) {
                starlightHelper = StarlightRankPresenter(activity?.applicationContext!!)
            }
            personalInfoDescText.text = getString(R.string.user_bio) + user!!.signature
            receiveStarsText.text = user!!.starlightStr
            contributeText.text = user!!.wealthStr
            // The info row is shown only when the combined gender/age/birthday string is
            // non-empty; the string is built twice, once for the check and once for the text.
            if (!TextUtils.isEmpty(getInfoString())) {
                infoText.text = getInfoString()
                infoLayout.visibility = View.VISIBLE
            } else {
                infoLayout.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(user!!.hometown)) {
                hometownText.text = user!!.hometown
                hometownLayout.visibility = View.VISIBLE
            } else {
                hometownLayout.visibility = View.GONE
            }

            // The row needs a non-empty label from MaritalStatusOptions, and status 8 hides it
            // even when a label exists.
            if (!TextUtils.isEmpty(MaritalStatusOptions.getMaritalStatusString(user!!.maritalStatus))) {
                if (user!!.maritalStatus != 8) {
                    maritalStatusText.text = MaritalStatusOptions.getMaritalStatusString(user!!.maritalStatus)
                    maritalStatusLayout.visibility = View.VISIBLE
                } else {
                    maritalStatusLayout.visibility = View.GONE
                }

            } else {
                maritalStatusLayout.visibility = View.GONE
            }
            // The school of the last education entry is shown; for size 3 that is index 2, and for
            // size 1 index 0, so both branches pick the last entry.
            if (!MapUtils.isEmpty(user!!.education)) {
                val size = user!!.education?.size
                if (size != null) {
                    if (size > 1) {
                        schoolText.text = user!!.education!![size - 1]?.school
                    } else {
                        schoolText.text = user!!.education!![0]?.school
                    }
                }
                schoolLayout.visibility = View.VISIBLE
            } else {
                schoolLayout.visibility = View.GONE
            }
            // Same rule as education: the position of the last career entry is shown.
            if (!MapUtils.isEmpty(user!!.career)) {
                val size = user!!.career?.size
                if (size != null) {
                    if (size > 1) {
                        jobsText.text = user!!.career!![size - 1]?.careerPosition
                    } else {
                        jobsText.text = user!!.career!![0]?.careerPosition
                    }
                }
                jobsLayout.visibility = View.VISIBLE
            } else {
                jobsLayout.visibility = View.GONE
            }
            // Own profile gets no bottom padding; other users' profiles get 50dp at the bottom.
            if (user!!.userID == UserManager2.getCurrentUserId()) {
                containerLayout.setPadding(0, 0, 0, ResourceUtils.dpToPxInt(0))
            } else {
                containerLayout.setPadding(0, 0, 0, ResourceUtils.dpToPxInt(50))
            }

            // The tools entry keeps its text only when a tools URL exists; otherwise it is hidden.
            if (!TextUtils.isEmpty(myToolsModel?.myToolsUrl)) {
                myToolsText.text = myToolsModel?.myToolsName
            } else {
                myToolsText.visibility = View.GONE
            }

            // The stores entry and its divider are always shown or hidden together, depending on
            // the shop URL.
            if (!TextUtils.isEmpty(shopInfoModel?.shopUrl)) {
                storesText.visibility = View.VISIBLE
                storesDivider.visibility = View.VISIBLE
            } else {
                storesText.visibility = View.GONE
                storesDivider.visibility = View.GONE
            }

            // When all five info rows are hidden, the bio divider goes away and the bio loses its
            // 13dp top padding, keeping only 10dp at the bottom.
            if (infoLayout.visibility == View.GONE && maritalStatusLayout.visibility == View.GONE && hometownLayout.visibility == View.GONE && schoolLayout.visibility == View.GONE && jobsLayout.visibility == View.GONE) {
                bioDivider.visibility = View.GONE
                bioLayout.setPadding(0, 0, 0, ResourceUtils.dpToPxInt(10))
            } else {
                bioDivider.visibility = View.VISIBLE
                bioLayout.setPadding(0, ResourceUtils.dpToPxInt(13), 0, ResourceUtils.dpToPxInt(10))
            }

            // Loads the album asynchronously. The callback re-checks isAdded because the fragment
            // may have been detached before the result arrives.
            AlbumLoader.loadUserAlbum(user!!.userID, null, object : AlbumLoader.LoadCallback<Void> {
                // A null photo list and an empty one both fall back to
                // updateActionVisibilityState; only the empty case also hides the strip. A
                // non-empty list shows the strip and the album row and hides the top hint.
                override fun onResult(success: Boolean, finish: Boolean, album: UserAlbum?, code: Int, extra: Void?) {
                    if (isAdded) {
                        val list = album?.photos
                        if (list != null) {
                            albumPhotos.clear()
                            // The cast requires the delivered list to be an ArrayList, and the new
                            // list becomes what onClick checks.
                            albumPhotos = list as ArrayList<UserAlbum.UserAlbumPhoto>
                            if (albumPhotos.size <= 0) {
                                albumRecyclerView.visibility = View.GONE
                                updateActionVisibilityState()
                            } else {
                                albumRecyclerView.visibility = View.VISIBLE
                                albumLayoutView.visibility = View.VISIBLE
                                albumTopText.visibility = View.GONE
                            }
                            // The adapter receives the same list object and is refreshed after the
                            // visibility changes.
                            profileAdapter?.setPhotos(list)
                            profileAdapter?.notifyDataSetChanged()
                        } else {
                            updateActionVisibilityState()
                        }
                    }
                }
            })
        }
    }

    /**
     * Builds the text "<gender>; <age><birthday>" from whichever parts are present, then strips
     * one trailing semicolon. Example: with only a gender label G, it builds "G; ", trims to "G;"
     * and returns "G". The age and birthday parts are appended with no separator between them.
     */
    private fun getInfoString(): String {
        var infoString: String = ""
        // gender values 0 and 3 add no gender text
        if ((user == null || user!!.gender != 0) && (user == null || user!!.gender != 3)) {
            // When user is null the condition above still holds, so the label for a null gender is
            // appended.
            infoString = "$infoString${GenderOptions.getGenderTypeString(user?.gender)}; "
        }
        // Age is added only when both age and birthday are non-empty and the age is not marked
        // invisible; the plural string is chosen by the integer age.
        if (!StringUtils.isEmpty(user?.age) && !StringUtils.isEmpty(user?.birthday) && !user?.isAgeInVisible.isTrue()) {
            try {
                val age = user?.age.orEmpty().toInt()
                infoString += ResourceUtils.getQuantityString(R.plurals.user_ages, age)
            } catch (e: Exception) {
                LogUtils2.debug("age is not integer")
            }

        }
        // A birthday of "0" is treated as absent.
        if (!StringUtils.isEmpty(user?.birthday) && !user?.birthday.equals("0")) {
            infoString = "$infoString${BirthdayUtils.format(user!!.birthday, activity)}"
        }
        // Trimming first makes a trailing "; " after the gender count as the final separator to
        // remove.
        if (infoString.trim().endsWith(";")) {
            infoString = infoString.trim().substring(0, infoString.trim().length - 1)
        }
        return infoString
    }

    /**
     * Requires attachment, a loaded list and an activity. An empty list shows the three default
     * fan images. Otherwise up to three portraits fill the slots in rank order, each with its
     * slot's default image as placeholder. With two fans, slots one and two get portraits and slot
     * three keeps whatever it showed before.
     */
    private fun refreshTopFans() {
        if (isAdded && starList != null && activity != null) {
            if (starList!!.isEmpty()) {
                ImageLoader.with(activity!!).load(R.drawable.top_fans_1).into(topFansFirstImage)
                ImageLoader.with(activity!!).load(R.drawable.top_fans_2).into(topFansSecondImage)
                ImageLoader.with(activity!!).load(R.drawable.top_fans_3).into(topFansThirdImage)
            }
            if (starList!!.size >= 1) {
                ImageLoader.with(activity!!).load(starList!![0].portrait).centerCrop().placeholder(R.drawable.top_fans_1).circleCrop().into(topFansFirstImage)
            }
            if (starList!!.size >= 2) {
                ImageLoader.with(activity!!).load(starList!![1].portrait).centerCrop().placeholder(R.drawable.top_fans_2).circleCrop().into(topFansSecondImage)
            }
            if (starList!!.size >= 3) {
                ImageLoader.with(activity!!).load(starList!![2].portrait).centerCrop().placeholder(R.drawable.top_fans_3).circleCrop().into(topFansThirdImage)
            }
        }
    }

    /**
     * The shop and tools models must be assigned before bindUserInfo, which reads them to show or
     * hide the stores and tools entries.
     */
    private fun bindProfile(userProfileBean: UserProfileBean?) {
        if (userProfileBean == null) {
            return
        }
        user = userProfileBean.user
        shopInfoModel = userProfileBean.mShopInfoModel
        myToolsModel = userProfileBean.myToolsModel
        // Asks the presenter for the receive-side rank of this user; the fan avatars are drawn
        // later from getTopRankUsers when a RefreshEvent arrives.
        user?.userID?.let {
            starlightHelper?.loadRankPage(it, StarlightRankPresenter.getReceiveRankType())
        }
        bindUserInfo()
    }

    /**
     * Handles an album with no photos: the album row and its top hint stay visible only on the
     * current user's own profile, and are hidden for anyone else.
     */
    private fun updateActionVisibilityState() {
        if (user?.userID == UserManager2.getCurrentUserId()) {
            albumTopText.visibility = View.VISIBLE
            albumLayoutView.visibility = View.VISIBLE
        } else {
            albumTopText.visibility = View.GONE
            albumLayoutView.visibility = View.GONE
        }
    }

    override fun onLazyLoad(isFirst: Boolean) {
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.rl_album -> {
                // An empty album opens only for its owner; for other users the tap is ignored and
                // nothing is logged.
                if (albumPhotos.size > 0 || user?.userID == UserManager2.getCurrentUserId()) {
                    EventLogger.getInstance().trackClick(page, "album", source, null);
                    ActivityJumpUtil.openAlbumForUser(activity, user?.userID, AlbumExtra.create())
                }
            }
            R.id.rl_personal_info, R.id.personal_info -> {
                // The logged record joins labels and values with underscores: the info string, the
                // raw marital status number, hometown, and the school and job texts as currently
                // displayed rather than as stored in the model.
                val recordString ="${getString(R.string.info)}_${getInfoString()}_${getString(R.string.personal_marital_status)}${user?.maritalStatus}_" +
                        "${getString(R.string.user_info_hometown)}${user?.hometown}_${getString(R.string.user_text_education)}${schoolText.text}_" +
                        "${getString(R.string.user_text_career)}${jobsText.text}"
                EventLogger.getInstance().trackClick(page, "personal_info",
                        source, MapUtils.toMap("user_id", user?.userID, "info", recordString))
                EditProfileActivity.start(activity, user)
            }
            R.id.rl_contribute -> {
                // Contribute opens the send-side gift rank with the wealth count; top fans below
                // opens the receive-side rank with the starlight count.
                ActivityJumpUtil.openGiftRank(activity, user?.userID, StarlightRankPresenter.getSendRankType(), getString(R.string.personal_contribute_new), user?.wealthStr)
            }
            R.id.rl_top_fans -> {
                ActivityJumpUtil.openGiftRank(activity, user?.userID, StarlightRankPresenter.getReceiveRankType(), getString(R.string.personal_top_fans_new), user?.starlightStr)
            }
            R.id.tv_mytools -> {
                // Both web entries pass their URL as stored; bindUserInfo hides either entry when
                // its URL is empty.
                WebPage.start(activity, myToolsModel?.myToolsUrl)
            }
            R.id.tv_stores -> {
                WebPage.start(activity, shopInfoModel?.shopUrl)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getScreenName(): String {
        return "Profile"
    }
}
