/*
 * Shows a horizontal strip of recommended-user cards and keeps it in sync with follow actions.
 * onViewCreated sets up the RecyclerView and listeners, then requests the friend list. On success,
 * each friend becomes a RecommendModel in recommendModels. That list is the state shared by the
 * load callback, the follow-event handler and the card callbacks. Each of them changes it and then
 * pushes a fresh ArrayList copy, or a change notification, to the RecommendCardManager adapter.
 * The top margin preference in hasRecommendPadding is applied again after a load and after each
 * follow.
 */
package com.lorrenia.quasato.profile

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quasato.app.DimenUtils
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.setMargins
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.RecommendFriendModel
import com.lorrenia.quasato.user.model.UserFollowState
import com.lorrenia.quasato.util.ActivityJumpUtil

class RecommendFragment : TrackedFragment2() , RecommendCardManager.RecommendCardListener {


    private val tvSeeAll: TextView by bindView(R.id.txt_trend_recommend_action)
    private val rvCardList: RecyclerView by bindView(R.id.item_trend_card_list)
    private val adapter: RecommendCardManager by lazy {
        RecommendCardManager()
    }
    private val container: View by bindView(R.id.container)

    private val httpClient: HttpClient by lazy {
        QuasaToApplication.getApplicationComponent().httpClient()
    }

    /**
     * Source list for the cards. The adapter is handed copies, so changing this list alone does
     * not refresh the view.
     */
    private val recommendModels: ArrayList<RecommendComponent.RecommendModel> by lazy {
        arrayListOf<RecommendComponent.RecommendModel>()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_trend_recommend_list, container, false)
    }

    /**
     * The RecyclerView and listeners are set up before the request starts, so a fast response
     * finds the adapter already attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupListeners()
        loadRecommendList()
    }

    private fun loadRecommendList() {
        // Requests the first page for the "profile_friend" source, and the result is handled by
        // friendsCallback.
        httpClient.apiService.getFindFriendList("profile_friend", 1)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(friendsCallback)
    }


    private val friendsCallback = object : ApiSubscriber<RecommendFriendModel>() {
        override fun onSuccess(model: RecommendFriendModel) {
            // Friends are appended to whatever recommendModels already holds. A null friends list
            // adds nothing, but the adapter still receives the current list and the margin is
            // applied again.
            model.friends?.forEach {
                val recommendModel = RecommendComponent.RecommendModel().apply {
                    this.userId = it.id
                    this.avatar = it.avatar
                    this.name = it.name
                    this.verifiedInfo = it.verifiedInfoModel
                    this.reason = it.reason
                    this.isFollow = it.isFollow
                }
                recommendModels.add(recommendModel)
            }
            adapter.updateModels(ArrayList<Any>().apply {
                addAll(recommendModels)
            })
            setHasRecommendPadding(hasRecommendPadding)
        }

        override fun onFinish() {
        }

        // Errors only show a toast, and any cards already shown stay.
        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error))
        }

        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.need_earback))
        }
    }

    private fun setupRecyclerView() {
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvCardList.layoutManager = mLayoutManager
        // The decoration below turns 8dp into the outer and between-card gaps.
        val itemDecoration = SpacingItemDecoration(DimenUtils.dpToPx(context, 8f))
        rvCardList.addItemDecoration(itemDecoration)
        rvCardList.adapter = adapter
        EventLogger.getInstance().trackShow("profile", "card", "profile", hashMapOf<String, Any>(Pair("container_type", "recommended_friend_list")))
    }

    private fun setupListeners() {
        // Card actions from the adapter come back to this fragment's RecommendCardListener
        // methods.
        adapter.listener = this
        tvSeeAll.setOnClickListener {
            activity?.let { UrlRouter.openUrl(it, DeepLinks.recommendListUrl()) }
        }
        addDisposable(UserManager2.observeMainThreadEvent().subscribe {
            onFollowEvent(it)
        })
    }

    /**
     * Events tagged "pymk_profile" come from this fragment's own follow call, and its success
     * handler already updates the model, so they are skipped here. For any other event, a matching
     * user gets the new isFollow value and the whole list redraws. An unknown user changes
     * nothing.
     */
    private fun onFollowEvent(event: UserFollowState) {
        if (event.tag != "pymk_profile") {
            recommendModels.find {
                it.userId == event.userID
            }?.let {
                it.isFollow = event.isFollow
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Removes the card with this userId and pushes a new copy. The empty check runs even when
     * nothing matched, so an already empty list also hides the container. A null userId is
     * ignored.
     */
    override fun onRecommendUnfollow(userId: String?) {
        if (userId != null) {
            recommendModels.find {
                it.userId == userId
            }?.let{
                recommendModels.remove(it)
                adapter.updateModels(ArrayList<Any>().apply {
                    addAll(recommendModels)
                })
            }
            if(recommendModels.isEmpty()) {
                container.visibility = View.GONE
            }
        }
    }

    /**
     * Remembered so the margin can be applied again later. Only true gives the top offset, while
     * false and null both mean none.
     */
    private var hasRecommendPadding:Boolean? = false

    /**
     * Holds the target of the most recent follow request.
     */
    private var requestedUserId: String? = null
        /**
         * Always stores the value, but changes the margin only while the fragment is added: true
         * gives a 65dp top margin, and anything else gives zero. A value set before attachment
         * takes effect on the next call after a load or a follow.
         */
        fun setHasRecommendPadding(hasRecommend: Boolean?) {
        hasRecommendPadding = hasRecommend
        if (isAdded) {
            if (hasRecommend == true) {
                container.setMargins(0, ResourceUtils.dpToPxInt(65), 0, 0)
            } else {
                container.setMargins(0, 0, 0, 0)
            }
        }

    }
    override fun onRecommendUserClick(userId: String?) {
      if(userId != null) {
          // The log record is built from StateManager's current top page and source names, with 0
          // as its third argument.
          ActivityJumpUtil.openProfileWithLog(activity, userId, LogRecordBean(StateManager.getInstance().topPageName, StateManager.getInstance().sourceName, 0))
      }

    }

    override fun onRecommendFollow(userId: String?) {
        if (userId != null) {
            requestedUserId = userId
            val subscriber = object : ApiSubscriber<FollowResult>() {
                override fun onSuccess(model: FollowResult) {
                    recommendModels.find {
                        it.userId == requestedUserId
                    }?.let{
                        it.isFollow = true
                        // Scrolls one position past the followed card. For example, following the
                        // card at index 2 scrolls toward index 3, which moves the user to the next
                        // suggestion.
                        rvCardList.smoothScrollToPosition(recommendModels.indexOf(it) + 1)
                        adapter.notifyModelChanged(it)
                        setHasRecommendPadding(hasRecommendPadding)
                    }
                }

                override fun onFinish() {
                }

                override fun onApiError(code: Int, message: String?) {
                    // Uses the server's message when one is given, and otherwise a generic error
                    // text.
                    if (message == null) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error))
                    } else {
                        ToastUtils.showShort(message)
                    }
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(getString(R.string.network_error))
                }
            }
            // The "pymk_profile" tag is what makes onFollowEvent ignore the resulting broadcast.
            // requestedUserId was just set from the non-null userId.
            UserManager2.followUser("pymk_profile", requestedUserId!!).subscribe(subscriber)
            addDisposable(subscriber.disposable)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Item spacing: the first card gets the full padding on its left and half on its right. The
     * last card gets half on its left and full on its right, and middle cards get half on each
     * side. Neighbouring halves add up to one full gap, so with padding 16 every edge and every
     * gap is 16px. A lone item matches position 0 first, so its right side gets only half. Odd
     * values lose a pixel to integer division, for example 15 / 2 = 7.
     */
    class SpacingItemDecoration(private val itemPadding: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition: Int = parent.getChildAdapterPosition(view)
            // Views that are no longer bound to an adapter position get no offsets.
            if (itemPosition != RecyclerView.NO_POSITION) {
                val itemCount: Int = state.itemCount
                when (itemPosition) {
                    0 -> outRect.set(itemPadding, 0, itemPadding / 2, 0)
                    itemCount - 1 -> outRect.set(itemPadding / 2, 0, itemPadding, 0)
                    else -> outRect.set(itemPadding / 2, 0, itemPadding / 2, 0)
                }
            }
        }
    }

}
