/*
 * Shows a user's rank records as a scrolling list, with a rules button and a share button.
 * onCreate logs whether the viewed user id belongs to the current user, wires the views, passes
 * the intent to the presenter and requests the first page. The presenter answers through
 * showUserRank for the header data, showRankRecords for the list items, and showEmpty, showError,
 * showLoading or showNetworkError. More pages are requested when the user scrolls down, or 300 ms
 * after a network error. In both cases the request goes out only if the last visible list item is
 * a load-more row. rankResponse and shareInfo keep the last successful header data for the rules
 * dialog and the share click.
 */
package com.lorrenia.quasato.profile.rank

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.framework.utils.ext.subscribeQuietlyForDisposable
import com.lorrenia.framework.utils.rx.RxUtils.ioMainTransformer
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.profile.logRankingRecords
import com.lorrenia.quasato.profile.bean.RankShareInfo
import com.lorrenia.quasato.profile.bean.UserRankRspBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class UserRankDetailActivity : PresenterActivity<UserRankContract.UserRankPresenter, UserRankContract.UserRankView>(), UserRankContract.UserRankView {

    /**
     * ================== 属性 ================
     */
    private val mIvBack by bindView<ImageView>(R.id.iv_back)
    private val mIvReason by bindView<ImageView>(R.id.iv_reason)
    private val mIvShare by bindView<ImageView>(R.id.iv_share)
    private val mContentContainer by bindView<ContentContainer>(R.id.container)
    private val mRecyclerView by bindView<RecyclerView>(R.id.contentcontainer_content)

    private val mAdapter by lazy { UserRankAdapter() }
    /**
     * Set only by showUserRank with a non-null model. Read by the rules dialog.
     */
    private var rankResponse: UserRankRspBean? = null
    /**
     * Written only through setShareInfo. While it is null, share clicks do nothing.
     */
    private var shareInfo: RankShareInfo? = null


    override fun createPresenter(): UserRankContract.UserRankPresenter {
        return UserRankPresenterImpl()
    }

    override fun getPage() = "ranking_records"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_rank)
        // A missing extra passes null to isCurrentUser.
        val isSelf = UserManager2.isCurrentUser(intent?.getStringExtra(EXTRA_USER_ID))
        logRankingRecords(isSelf)
        initViews()
        presenter().setIntent(intent)
        presenter().loadRankList()
    }

    private fun initViews() {
        mIvBack.setOnClickListener { onBackPressed() }
        mIvReason.setOnClickListener {
            logRankRecordsRules()
            showRankExplanation()
        }
        mIvShare.setOnClickListener {
            // Only the object is checked. Its title, content, pic and link may each still be null
            // when passed to shareLink.
            if (shareInfo != null) {
                logRankRecordsShare()
                ShareManager2.shareLink(shareInfo?.title, shareInfo?.content, shareInfo?.pic, shareInfo?.link)
            }
        }
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.no_content_tips))
        mContentContainer.setWarningButtonText(ResourceUtils.getString(R.string.retry))
        mContentContainer.setWarningClickListener {
            presenter().loadRankList()
        }

        //Recycler 设置
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.itemAnimator = LegoItemAnimator()
        //滚动事件
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Scroll state changes are ignored; only the deltas in onScrolled start paging.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = Unit

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (dy > 0) check for more. Scrolling back up never requests
                // a page.
                if (dy > 0) {
                    loadMoreIfVisible()
                }
            }
        })
    }

    /**
     * Does nothing until a response with a non-empty rankDesc has arrived. The earlier null/empty
     * check is what lets message!! pass. The dialog is shown only while the activity is not
     * finishing, and a null dialog is skipped.
     */
    private fun showRankExplanation() {
        val message = rankResponse?.rankDesc
        if (message.isNullOrEmpty()) {
            return
        }
        val alertDialog = AlertDialogs.showMessageDialog(this,
                ResourceUtils.getString(R.string.user_rank_explanation),
                message!!,
                ResourceUtils.getString(R.string.OK),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        if (!isActivityFinished()) {
            alertDialog?.show()
        }
    }

    /**
     * A null model is handled as the empty state and does not clear rankResponse.
     */
    override fun showUserRank(model: UserRankRspBean?) {
        when (model) {
            null -> showEmpty()
            else -> {
                rankResponse = model
                // Order matters here: both buttons are made visible first, then setShareInfo hides
                // the share button again if the response has no shareInfo.
                setShareButtonsVisible(true)
                setShareInfo(rankResponse?.shareInfo)
                mContentContainer.showContent()
            }
        }
    }

    /**
     * Hides both header buttons, so no stale rules or share action is offered in the warning
     * state.
     */
    override fun showError(msg: String) {
        setShareButtonsVisible(false)
        mContentContainer.setWarningMessage(msg)
        mContentContainer.showWarning()
    }

    override fun showEmpty() {
        setShareButtonsVisible(false)
        mContentContainer.showEmpty()
    }

    /**
     * A null list shows the empty state. An empty but non-null list still goes to the adapter
     * unchanged.
     */
    override fun showRankRecords(models: List<Any>?) {
        when (models) {
            null -> showEmpty()
            else -> mAdapter.setItems(models)
        }
    }

    private fun setShareInfo(rankShareInfo: RankShareInfo?) {
        shareInfo = rankShareInfo
        when (shareInfo) {
            null -> mIvShare.visibility = View.GONE
            else -> mIvShare.visibility = View.VISIBLE
        }
    }

    private fun setShareButtonsVisible(show: Boolean) {
        when {
            show -> {
                mIvReason.visibility = View.VISIBLE
                mIvShare.visibility = View.VISIBLE
            }
            else -> {
                mIvReason.visibility = View.GONE
                mIvShare.visibility = View.GONE
            }
        }
    }

    override fun showLoading() {
        mContentContainer.showLoading()
    }

    override fun showNetworkError() {
        // Shows no warning. Instead it waits 300 ms, then re-runs the load-more check on the main
        // thread, retrying as long as the load-more row is still the last visible item. The
        // subscription is registered through addDisposable.
        Observable.timer(300, TimeUnit.MILLISECONDS).compose(ioMainTransformer())
                .doOnNext { loadMoreIfVisible() }.subscribeQuietlyForDisposable().run { addDisposable(this) }
    }

    private fun loadMoreIfVisible() {
        if (isLastItemVisible()) {
            presenter().loadMoreRankList()
        }
    }

    /**
     * For example, with ten items and last visible position 9, this returns true only if item 9 is
     * a LoadMoreComponent.Model. Position -1 (nothing visible) or an index past the item list
     * yields false.
     */
    private fun isLastItemVisible(): Boolean {
        val lm = mRecyclerView.layoutManager
        when (lm) {
            is LinearLayoutManager -> {
                val lastIndex = lm.findLastVisibleItemPosition()
                if (lastIndex >= 0) {
                    val lastModel = mAdapter.items.getOrNull(lastIndex)
                    when (lastModel) {
                        is LoadMoreComponent.Model -> return true
                    }
                }
            }
        }
        return false
    }


    companion object {

        /**
         * The same key is written by start and read in onCreate, and is also carried in the intent
         * handed to the presenter.
         */
        private const val EXTRA_USER_ID = "userId"

        fun start(ctx: Context, userId: String) {
            val intent = Intent(ctx, UserRankDetailActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            ctx.startActivity(intent)
        }
    }

}
