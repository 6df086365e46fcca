/*
 * Lets a user view and reorder the medals shown on a profile header and, on their own profile,
 * save that arrangement. A network load fills both the overview fragment (the header's medal row)
 * and a three-column grid of all medals, and keeps a copy of the initial row for change checks.
 * Tapping a lit grid medal flies a copy of its image to the fragment's target spot, then binds it
 * there and refreshes the grid's equipped flags. Save sends the fragment's current medals with
 * their sort values. Leaving with unsaved edits opens a confirm dialog unless a save is in flight.
 */
package com.lorrenia.quasato.profile.medaledit.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FixAppBarLayoutBounceBehavior
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.BaseResponseModel
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ListUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.TextUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.bean.MedalDataEntity
import com.lorrenia.quasato.general.bean.MedalItem
import com.lorrenia.quasato.general.bean.UserMedalInfo
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.general.placeholder.ProfileUpdateEvent
import com.lorrenia.quasato.profile.OverviewFragment
import com.lorrenia.quasato.profile.contract.ProfileContract
import com.lorrenia.quasato.profile.editprofile.presenter.ProfileMedalPresenter
import com.lorrenia.quasato.profile.medaledit.adapter.MedalEditAdapter
import com.lorrenia.quasato.profile.medaledit.adapter.MedalItemAdapter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import org.jetbrains.anko.toast

/**
 * Serves as its own presenter view, app bar offset listener, click handler and medal callback
 * target for the overview fragment, so the fragment and grid talk to each other only through this
 * activity.
 */
class ProfileMedalActivity : PresenterActivity<ProfileMedalPresenter, ProfileContract.View>(), AppBarLayout.OnOffsetChangedListener, View.OnClickListener, ProfileContract.MedalCallback, ProfileContract.View {
    private val api: ApiClient = QuasaToApplication.getApplicationComponent().provideApiClient()
    /**
     * Last successful response; playEquipAnimation indexes its medalList by grid position, so it
     * must match the adapter's models.
     */
    private var medalResponse: UserMedalInfo? = null
    private var userMedalList: List<MedalDataEntity>? = null
    /**
     * Snapshot taken on each successful load, compared against the fragment's row by
     * hasUnsavedChanges.
     */
    private var initialMedalList = ArrayList<MedalDataEntity>()
    private var user: UserModel? = null
    private var medalListView: RecyclerView? = null
    private var totalMedalView: AppCompatTextView? = null
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var adapter: MedalEditAdapter? = null
    private val overviewFragment: OverviewFragment = OverviewFragment.newInstance()
    private var userId: String? = null
    private var errorLayout: View? = null
    private var errorSpacer: View? = null
    private var noDataErrorTitle: TextView? = null
    private var backButton: AppCompatImageView? = null
    private var saveButton: AppCompatTextView? = null
    private var titleView: AppCompatTextView? = null
    private var animationLayout: FrameLayout? = null
    private var cachedMedalPresenter: ProfileMedalPresenter? = null
    /**
     * Created on first read and reused, so createPresenter and any other caller share one
     * instance.
     */
    val medalPresenter: ProfileMedalPresenter
        get() {
            if (cachedMedalPresenter == null) {
                cachedMedalPresenter = ProfileMedalPresenter()
            }
            return cachedMedalPresenter as ProfileMedalPresenter
        }

    override fun createPresenter(): ProfileMedalPresenter {
        return medalPresenter
    }

    private var loadingView: LoadingDialog? = null
    private val logTag = javaClass.simpleName
    /**
     * Any app bar offset change, such as scrolling or collapsing, stops the fragment's medal
     * animation.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        overviewFragment.stopMedalAnimation()
    }

    fun setUserMedalList(list: List<MedalDataEntity>?) {
        userMedalList = list
    }

    /**
     * Stored per user in this activity's own preferences, under a key like "last_query_42";
     * written on every non-null load response.
     */
    private fun saveLastQueryTime(queryTime: Long) {
        val prefs = getPreferences(Activity.MODE_PRIVATE)
        prefs.edit().putLong("last_query_$userId", queryTime).apply()
    }

    private var translateAnimationView: AppCompatImageView? = null
    /**
     * Gates the exit dialog in finish(); saveMedals turns it off and its error paths turn it back
     * on.
     */
    private var confirmOnExit = true

    /**
     * Supplies the Gson type that cacheTransformer needs to rebuild a UserMedalInfo from the cache
     * when loadMedalData(true) is used.
     */
    class MedalDataTypeToken : TypeToken<UserMedalInfo?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_medal)
        initViews()
    }

    private fun initViews() {
        // May be null; it is used as is in cache keys, the preferences key and the API call.
        userId = intent.getStringExtra("user_id")
        overviewFragment.setClickListener(this@ProfileMedalActivity)
        overviewFragment.setMedalCallback(this)
        // commitAllowingStateLoss lets the fragment be added even if state was already saved.
        supportFragmentManager.beginTransaction()
                .add(R.id.stb_overview, overviewFragment).commitAllowingStateLoss()
        appBarLayout = findViewById(R.id.lyt_header)
        appBarLayout?.addOnOffsetChangedListener(this)
        collapsingToolbar = findViewById(R.id.lyt_topbar)
        medalListView = findViewById(R.id.profile_medal_list)
        totalMedalView = findViewById(R.id.tv_profile_medal_total)
        errorLayout = findViewById(R.id.lyt_error)
        errorSpacer = findViewById(R.id.spc_error)
        noDataErrorTitle = findViewById(R.id.no_data_error_title)
        backButton = findViewById(R.id.back_iv)
        saveButton = findViewById(R.id.tv_save)
        titleView = findViewById(R.id.title_tv)
        animationLayout = findViewById(R.id.animation_layout)
        translateAnimationView = findViewById(R.id.iv_translate_animation)
        backButton?.setOnClickListener(this)
        saveButton?.setOnClickListener(this)
        // Only the owner of the profile gets a save button; everyone else sees the medals
        // read-only.
        if (userId == UserManager.getCurrentUserId()) {
            saveButton?.setVisibility(View.VISIBLE)
        } else {
            saveButton?.setVisibility(View.GONE)
        }
        medalListView?.setLayoutManager(GridLayoutManager(this, 3))
        // false takes the saveToCache branch, so the screen always starts from a network request
        // rather than a cached reply.
        loadMedalData(false)
        loadingView = LoadingDialog(this)
        titleView?.setText(getString(R.string.medal_title))
    }

    /**
     * Every exit goes through here, including the back button and saveMedals' success path. With
     * edits and confirmOnExit true, the dialog is shown and the activity stays open.
     */
    override fun finish() {
        if (hasUnsavedChanges() && confirmOnExit) {
            showExitDialog()
        } else {
            super.finish()
        }
    }

    /**
     * Save with no edits just closes; since hasUnsavedChanges is false, finish() goes straight to
     * super.finish().
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.tv_save -> if (!hasUnsavedChanges()) {
                finish()
            } else {
                saveMedals()
            }
        }
    }

    /**
     * Always false for another user's profile. Entries with an empty imgUrl are removed from a
     * copy of the fragment's row before comparing. Example: a snapshot of 2 medals and a row of 3
     * slots, one empty, compare as 2 against 2, so only ListUtils.isEqualList decides. Any
     * exception, such as a failed cast, also yields false, so the activity can still close.
     */
    private fun hasUnsavedChanges(): Boolean {
        try {
            if (!UserManager.isCurrentUser(userId)) return false
            val data = overviewFragment.medalAdapter.getModels() as List<MedalDataEntity>
            val tempList = ArrayList<MedalDataEntity?>()
            tempList.addAll(data)
            val removeList = ArrayList<MedalDataEntity?>()
            LogUtils2.debug(logTag, "userMedalList:\r\n$userMedalList")
            LogUtils2.debug(logTag, "overviewFragment.mMedalShowListAdapter.data:\r\n$tempList")
            val userMedalListSize = initialMedalList.size
            for (i in 0 until tempList.size) {
                val profileImageListItem = tempList[i]
                if (StringUtils.isEmpty(profileImageListItem?.imgUrl)) {
                    if (profileImageListItem != null) {
                        removeList.add(profileImageListItem)
                    }
                }
            }
            tempList.removeAll(removeList)
            // A size difference alone means an edit; equal sizes fall through to the element
            // comparison.
            return if (userMedalListSize != tempList.size) {
                true
            } else {
                !ListUtils.isEqualList(initialMedalList, tempList)
            }
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
        return false
    }

    /**
     * The confirm button saves; the cancel button only dismisses, leaving the activity open. The
     * dialog is shown only while the activity is alive.
     */
    private fun showExitDialog() {
        val dialog = AlertDialogs.showTwoButtonDialogWithCancel(this, null, resources.getString(R.string.medal_updated), resources.getString(R.string.medal_update), object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                saveMedals()
            }
        }, resources.getString(R.string.medal_cancel_update), ProfileMedalActivity.DismissListener.getListener(), null)
        if (dialog != null && ActivityUtils.isActivityAlive(this)) {
            dialog.show()
        }
    }

    /**
     * 设置 bounce 自定义 appbar 回弹规则的开关
     *
     * @param bounce 是否开启 bounce, 传入 true 表示开启
     */
    private fun setAppBarBounce(bounce: Boolean) {
        // Requires appBarLayout, which initViews sets; null would fail the non-null cast. A null
        // behavior turns off the custom bounce.
        val lp = appBarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        if (bounce) {
            lp.behavior = FixAppBarLayoutBounceBehavior()
        } else {
            lp.behavior = null
        }
    }

    private fun showErrorView() {
        errorLayout?.visibility = View.VISIBLE
        setAppBarBounce(false)
    }

    private fun hideErrorView() {
        errorLayout?.visibility = View.GONE
        setAppBarBounce(true)
    }

    /**
     * Cache key is per user, like "profile_medal_42". true reads through cacheTransformer with the
     * type token; false wraps the request with saveToCache. The subscription runs through
     * ioMainTransformer, and its disposable is registered so the base activity can dispose of it.
     */
    private fun loadMedalData(loadCache: Boolean) {
        val subscriber: ApiSubscriber<UserMedalInfo?> = object : ApiSubscriber<UserMedalInfo?>() {
            // Order matters: userMedalList is set before cacheInitialMedals reads it, and
            // updateUserData hands the list to the fragment before showMedalList, whose
            // updateEquipState reads the fragment's adapter.
            override fun onSuccess(model: UserMedalInfo?) {
                medalResponse = model
                setUserMedalList(model?.userMedalList)
                cacheInitialMedals()
                hideErrorView()
                setAppBarBounce(true)
                updateUserData(model)
                showMedalList()
            }

            override fun onFinish() {}
            // Code 201003 shows the server's message and clears the user; every other code shows
            // the no-network text. The error view appears only when no user is loaded. After a
            // 201003, user is always null, so the view shows; for other codes, data from an
            // earlier load stays visible.
            override fun onApiError(code: Int, message: String?) {
                when (code) {
                    201003 -> {
                        noDataErrorTitle?.text = message
                        clearUserData()
                    }
                    else -> noDataErrorTitle?.text = ResourceUtils.getString(R.string.no_network_connection)
                }
                if (user == null) {
                    showErrorView()
                    setAppBarBounce(false)
                }
            }

            // Same rule as the API error path, but the error title text is left unchanged.
            override fun onNetworkError() {
                if (user == null) {
                    showErrorView()
                    setAppBarBounce(false)
                }
            }
        }
        val rxCacheKey = "profile_medal_$userId"
        var observable = api.getUserMedalInfo(userId)
        observable = if (loadCache) {
            observable.compose(CacheTransformers.cacheTransformer(rxCacheKey, MedalDataTypeToken().type))
        } else {
            CacheTransformers.saveToCache(rxCacheKey, observable)
        }
        observable.compose(CacheTransformers.ioMainTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    /**
     * Builds new entities field by field, so the snapshot is separate from the entities the screen
     * later edits. hasEquip is not copied. Items with an empty imgUrl are left out, matching
     * hasUnsavedChanges. The list is cleared first, then refilled.
     */
    private fun cacheInitialMedals() {
        // Cleared first so a reload replaces the snapshot instead of appending to it.
        initialMedalList.clear()
        userMedalList?.let {
            for (i in it.indices) {
                if (!StringUtils.isEmpty(userMedalList!![i].imgUrl)) {
                    it.apply {
                        val initialMedalData = MedalDataEntity()
                        initialMedalData.desc = this[i].desc
                        initialMedalData.endTime = this[i].endTime
                        initialMedalData.imgUrl = this[i].imgUrl
                        initialMedalData.isHight = this[i].isHight
                        initialMedalData.medalDetailImage = this[i].medalDetailImage
                        initialMedalData.medalId = this[i].medalId
                        initialMedalData.name = this[i].name
                        initialMedalData.sort = this[i].sort
                        initialMedalData.userMedalId = this[i].userMedalId
                        initialMedalList.add(initialMedalData)
                    }
                }
            }
        }
    }

    /**
     * Request items come from the fragment's current row, not the snapshot. Empty imgUrl entries
     * are skipped.
     */
    private fun saveMedals() {
        loadingView?.show()
        // Cleared before the request so the finish() in onSuccess is not stopped by the exit
        // dialog, because the shown list still differs from initialMedalList. An API or network
        // error turns the dialog back on.
        confirmOnExit = false
        val subscriber = object : ApiSubscriber<BaseResponseModel?>() {
            override fun onSuccess(model: BaseResponseModel?) {
                loadingView?.hide()
                // Only code 0 counts as saved. It posts a ProfileUpdateEvent with the current
                // user, then closes through finish(). Any other code toasts the server message, if
                // there is one, and reloads from the network.
                if (model != null && model.code == 0) {
                    toast(getString(R.string.medal_update_success_tips))
                    EventBus.getDefault().post(ProfileUpdateEvent(UserManager.getCurrentUser()))
                    finish()
                } else {
                    model?.message?.let { toast(it) }
                    loadMedalData(false)
                }
            }

            override fun onFinish() {
                loadingView?.hide()
            }

            // Re-enables the exit dialog so a failed save does not let the screen close with edits
            // lost.
            override fun onApiError(code: Int, message: String?) {
                loadingView?.hide()
                confirmOnExit = true
                if (message != null) {
                    toast(message)
                }
            }

            override fun onNetworkError() {
                loadingView?.hide()
                confirmOnExit = true
            }
        }
        val requestList = ArrayList<MedalItem>()
        val saveMedalData = overviewFragment.medalAdapter.getModels() as List<MedalDataEntity>
        for (i in saveMedalData.indices) {
            if (StringUtils.isEmpty(saveMedalData[i].imgUrl)) {
                continue
            }
            val medalEditRequest = MedalItem()
            // The server id sent is userMedalId, not medalId.
            medalEditRequest.setId(saveMedalData[i].userMedalId)
            // A sort that is null or not a number falls back to 0: "3" sends 3, "x" sends 0.
            medalEditRequest.setSort(saveMedalData[i].sort?.toIntOrNull() ?: 0)
            requestList.add(medalEditRequest)
        }
        val observable = api.saveMedalEdit(requestList)
        observable.compose(CacheTransformers.ioMainTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    /**
     * The query time is saved even when response.user is null, and user is overwritten with that
     * null. The fragment is updated only when a user is present.
     */
    private fun updateUserData(response: UserMedalInfo?) {
        if (response != null) {
            saveLastQueryTime(System.currentTimeMillis())
            user = response.user
            val responseUser = response.user
            if (responseUser != null) {
                overviewFragment.setUserModel(responseUser)
                overviewFragment.setMedalList(userMedalList)
            }
        }
    }

    /**
     * A new grid adapter is built on every successful load, so a reload replaces the grid rather
     * than merging into it. A null medalList leaves the old grid in place.
     */
    private fun showMedalList() {
        val medalList = medalResponse?.medalList
        if (medalList != null) {
            adapter = MedalEditAdapter(userId ?: "")
            adapter?.replaceModels(medalList as List<Any>)
            medalListView?.adapter = adapter
            updateEquipState()
            updateHighlightCount(medalList)
            // The listener gets the same medalList that was given to the adapter, and reads it by
            // adapter position.
            adapter?.listener = MedalItemClickListener(medalList, this)
        }
    }

    /**
     * Only isHight == true counts; null and false do not. Example: 12 medals with 5 lit gives
     * medal_total formatted with 5.
     */
    private fun updateHighlightCount(allMedalDataList: List<MedalDataEntity>) {
        val highLightMedalList = ArrayList<MedalDataEntity>()
        for (i in allMedalDataList.indices) {
            if (allMedalDataList[i].isHight == true) highLightMedalList.add(allMedalDataList[i])
        }

        totalMedalView?.text = ResourceUtils.getStringFormatted(R.string.medal_total, highLightMedalList.size)

    }

    /**
     * Marks as equipped each lit grid medal whose imgUrl matches any medal in the fragment's row.
     * It only ever sets hasEquip to true and never clears it. Every grid entry is checked against
     * every row entry. Exceptions, such as a failed cast, are logged and skipped.
     */
    private fun updateEquipState() {
        try {
            val shownMedals = overviewFragment.medalAdapter.getModels() as List<MedalDataEntity>
            val medalList = adapter?.getModels() as List<MedalDataEntity?>?
            if (medalList != null) {
                for (i in medalList.indices) {
                    for (j in shownMedals.indices) {
                        if (medalList[i]?.imgUrl == shownMedals[j].imgUrl) {
                            if (medalList[i]?.isHight == true) medalList[i]?.hasEquip = true
                        }
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    /**
     * Copies hasEquip, true or false, onto every grid entry with the same medalId, then redraws
     * the whole grid.
     */
    private fun markMedalEquipped(userMedalData: MedalDataEntity) {
        try {
            val medalList = adapter?.getModels() as List<MedalDataEntity?>?
            if (medalList != null) {
                for (i in medalList.indices) {
                    if (userMedalData.medalId == medalList[i]?.medalId) {
                        medalList[i]!!.hasEquip = userMedalData.hasEquip
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    /**
     * The holder's adapter position indexes the given list, so the list and the grid must stay in
     * the same order.
     */
    private fun openMedalDetail(allMedalDataList: List<MedalDataEntity>, holder: MedalItemAdapter.MedalViewHolder) {
        val imageUrl = TextUtils.fixUrl(allMedalDataList[holder.getAdapterPosition()].imgUrl)
        val name = allMedalDataList[holder.getAdapterPosition()].name
        val desc = allMedalDataList[holder.getAdapterPosition()].desc
        UrlRouter.openUrl(this, DeepLinks.builder.medalDetail(imageUrl, name, desc))
    }

    /**
     * Reads the tapped medal from medalResponse by adapter position. A 72dp copy of its image is
     * placed at the medal's window position and moved to the point the fragment reports from
     * getMedalIds().
     */
    private fun playEquipAnimation(holder: MedalItemAdapter.MedalViewHolder) {
        val userMedalData = medalResponse?.medalList?.get(holder.getAdapterPosition()) as MedalDataEntity
        val imageUrl = userMedalData.imgUrl
        animationLayout?.visibility = View.VISIBLE
        val originalPosition = intArrayOf(0, 0)
        holder.medalImage.getLocationInWindow(originalPosition)
        ImageLoader.with(holder.itemView.context).loadString(imageUrl).withPlaceholderId(0).into(translateAnimationView as ImageView)
        val linearParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearParams.setMargins(originalPosition[0], originalPosition[1], 0, 0) // 要素现在的位置
        linearParams.height = ResourceUtils.dpToPxInt(72)
        linearParams.width = ResourceUtils.dpToPxInt(72)
        translateAnimationView?.setLayoutParams(linearParams)
        val translateAnimation: TranslateAnimation
        // In RTL, start and end x are measured from the right screen edge less 64dp, then negated.
        // In LTR the x move is the plain difference: a start x of 100 and a target x of 40 gives
        // toX -60. In both cases the y move is the target y minus the start y: 300 - 900 gives
        // -600.
        if (ResourceUtils.isRtl()) {
            val offsetY = overviewFragment.getMedalIds()[1] - originalPosition[1]
            translateAnimation = TranslateAnimation(-(ScreenUtils.getScreenWidth() - originalPosition[0] - ResourceUtils.dpToPxInt(64)).toFloat(), -(ScreenUtils.getScreenWidth() - overviewFragment.getMedalIds()[0] - ResourceUtils.dpToPxInt(64)).toFloat(), 0f, offsetY.toFloat())
        } else {
            val offsetY = overviewFragment.getMedalIds()[1] - originalPosition[1]
            translateAnimation = TranslateAnimation(0f, (overviewFragment.getMedalIds()[0] - originalPosition[0]).toFloat(), 0f, offsetY.toFloat())
        }
        LogUtils2.debug(logTag, "onItemClick originalPosition : x = " + originalPosition[0] + ",y = " + originalPosition[1] + " \r\ntargetPosition: x = " + overviewFragment.getMedalIds()[0] + ",y = " + overviewFragment.getMedalIds()[1] + " \r\n")
        val finalImageUrl = imageUrl
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // Only after the flight does the medal reach the fragment: the overlay is hidden, a
            // copy is bound to the row, equip flags are recomputed and the grid's animating flag
            // is cleared.
            override fun onAnimationEnd(animation: Animation) {
                translateAnimationView?.clearAnimation()
                animationLayout?.visibility = View.GONE
                LogUtils2.debug(logTag, "onItemClick imageUrl :$finalImageUrl")
                updateAdapterMedal(userMedalData)
                updateEquipState()
                adapter?.setAnimating(false)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // The duration that runs is the 500 ms set afterwards, below the 1000 ms cap.
        translateAnimation.restrictDuration(1000)
        translateAnimation.setDuration(500)
        translateAnimationView?.startAnimation(translateAnimation)


    }

    /**
     * Only imgUrl, medalId, userMedalId, hasEquip and sort are copied to a new entity, so the row
     * never shares an object with the grid.
     */
    private fun updateAdapterMedal(medalData: MedalDataEntity) {
        val userMedalData = MedalDataEntity()
        userMedalData.imgUrl = medalData.imgUrl
        userMedalData.medalId = medalData.medalId
        userMedalData.userMedalId = medalData.userMedalId
        userMedalData.hasEquip = medalData.hasEquip
        userMedalData.sort = medalData.sort
        overviewFragment.medalAdapter?.bindMedal(userMedalData, false)
    }

    private fun clearUserData() {
        user = null //重置
        // The key removed is "profile_$userId", not the "profile_medal_$userId" key that
        // loadMedalData uses.
        CacheManager.getInstance().remove("profile_$userId")
        overviewFragment.setUserModel(user)
    }

    /**
     * Fragment callback, forwarded to the grid adapter.
     */
    override fun setAnimating(isAnimationStart: Boolean) {
        adapter?.setAnimating(isAnimationStart)
    }

    /**
     * Fragment callback when a row medal changes; mirrors its hasEquip into the grid.
     */
    override fun onMedalSelected(userMedalData: MedalDataEntity) {
        markMedalEquipped(userMedalData)
    }

    /**
     * Tracks the last animated grid position so that cell can be redrawn when another medal is
     * tapped.
     */
    class MedalItemClickListener(private val medals: List<MedalDataEntity>, private val activity: ProfileMedalActivity) : MedalEditAdapter.OnMedalHolderAction {
        private var lastPosition = -1
        /**
         * A true flag asks to equip and a false flag opens the detail. The not-owned toast needs
         * both an unlit medal and a true flag, so a false flag opens the detail for any medal, lit
         * or not. If the target point has a zero x or y, the fragment's animation is stopped and
         * nothing flies.
         */
        override fun onItemAnimate(holder: MedalItemAdapter.MedalViewHolder, isAnimationStart: Boolean) {
            val userMedalData = activity.adapter?.getModels()?.get(holder.getAdapterPosition()) as MedalDataEntity
            if (userMedalData.isHight != true && isAnimationStart) { //点击没有点亮的勋章
                activity.toast(App.INSTANCE.getString(R.string.medal_not_owned))
            } else {
                if (isAnimationStart) {
                    if (activity.overviewFragment.getMedalIds()[0] == 0 || activity.overviewFragment.getMedalIds()[1] == 0) {
                        activity.overviewFragment.stopMedalAnimation()
                    }
                }
                if (isAnimationStart) {
                    if (activity.overviewFragment.getMedalIds()[0] == 0 || activity.overviewFragment.getMedalIds()[1] == 0) {
                        return
                    }
                }
                if (isAnimationStart && activity.overviewFragment.getMedalIds()[0] != 0) {
                    activity.playEquipAnimation(holder)
                    val models = activity.adapter?.getModels()
                    if (models != null) {
                        val size = models.size
                        // Skips the initial -1 and any position past the end. With 9 models, 8 is
                        // redrawn but 9 is not.
                        if (lastPosition >= 0 && size - 1 >= lastPosition) {
                            activity.adapter?.notifyItemChanged(lastPosition)
                        }
                    }
                    lastPosition = holder.getAdapterPosition()
                } else { //打开勋章大图
                    activity.openMedalDetail(medals, holder)
                }
            }
        }
    }

    /**
     * Each call returns a new listener that only dismisses the dialog.
     */
    internal object DismissListener {
        fun getListener(): DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
    }
}
