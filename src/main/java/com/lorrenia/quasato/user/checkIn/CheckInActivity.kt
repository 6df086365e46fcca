/*
 * Shows the daily check-in page. onCreate records the entry time, sets up the list, requests the
 * page data and then wires the listeners. A successful load turns the page into row models (award
 * count, check-in row, notes) for CheckInAdapter. Tapping the check-in button in that list sends a
 * submit request. When it succeeds, the award gain is animated and then the same shared model
 * objects are changed in place before a full adapter refresh. Both callbacks hide the loading view
 * in onFinish, and each subscription is passed to addDisposable.
 */
package com.lorrenia.quasato.user.checkIn

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.adapter.SectionAdapter
import com.lorrenia.common.adapter.TextAdapter
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.CheckInPageModel
import com.lorrenia.quasato.user.model.CheckInResultModel
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class CheckInActivity : PresenterActivity<LoginContract.Presenter, LoginContract.View>(), LoginContract.View {

    override fun createPresenter(): LoginContract.Presenter {
        return CheckInPresenter()
    }

    private val mToolbar: Toolbar by findView(R.id.toolbar)
    private val mRvPageList: RecyclerView by findView(R.id.rv_page_data)
    private val mViewNoContent: NoContentView by findView(R.id.view_no_content)
    private val mLayoutGetVip: RelativeLayout by findView(R.id.rl_vip)
    private val mTvVipDesc: TextView by findView(R.id.tv_vip_desc)
    private val mTvGetVip: TextView by findView(R.id.tv_get_vip)

    /**
     * Each of these is a single instance reused across loads, so showAwardIncrease changes the
     * very objects the adapter already holds.
     */
    private val mAwardModel: AwardCountComponent.Model by lazy { AwardCountComponent.Model() }
    private val mCheckInModel: CheckInViewAdapter.CheckInViewModel by lazy { CheckInViewAdapter.CheckInViewModel() }
    private val mAdapter: CheckInAdapter by lazy { CheckInAdapter() }

    private val mSTProgress by findView<STLoadingView>(R.id.loading_progress)
    private val mAnimText by findView<TextView>(R.id.tv_add_anim)


    /**
     * The same subscriber instance is passed to every page fetch, including retries started from
     * the no-content view.
     */
    private val loadCallback = object : ApiSubscriber<CheckInPageModel?>() {
        override fun onSuccess(t: CheckInPageModel?) {
            if (t == null) {
                mViewNoContent.show()
                return
            }

            // The last check-in time is stored only when the server reports today as checked in
            // and CheckInRepository.isCheckInAvailable() also returns true.
            if (t.haveCheckedIn.isTrue() && CheckInRepository.isCheckInAvailable())
                UserPrefs.setUserLastCheckInTime(System.currentTimeMillis())

            mViewNoContent.hide()
            bindCheckInInfo(t)
        }

        override fun onFinish() {
            mSTProgress.visibility = View.GONE
            mSTProgress.stopLoading()
        }

        // API and network failures both leave the no-content view showing, and its tap listener
        // from bindListeners runs the fetch again.
        override fun onApiError(code: Int, msg: String?) {
            ToastUtils.showShort(msg ?: getString(R.string.tip_unknown_error))
            mViewNoContent.show()
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
            mViewNoContent.show()
        }
    }

    private val submitCallback = object : ApiSubscriber<CheckInResultModel?>() {
        override fun onSuccess(t: CheckInResultModel?) {
            if (t != null) showAwardIncrease(t)
            EventLogger.getInstance().logEvent(getPage(), "request", "check_in", getSource(), MapUtils.toMap("result", "success"))
        }

        override fun onFinish() {
            mSTProgress.visibility = View.GONE
            mSTProgress.stopLoading()
        }

        override fun onApiError(code: Int, msg: String?) {
            when (code) {
                // For code 130001, a cancelable dialog with the server message is shown only while
                // the activity is alive, and the adapter is refreshed. Every other code shows a
                // toast. In both cases the code is logged, for example "failed: 130001".
                130001 -> {
                    AlertDialog.Builder(this@CheckInActivity).setTitle(ResourceUtils.getString(R.string.user_text_check_in_failed))
                        .setMessage(msg)
                        .setPositiveButton(ResourceUtils.getString(R.string.user_text_ok).toUpperCase(), null)
                        .setCancelable(true).apply {
                            if (ActivityUtils.isActivityAlive(this@CheckInActivity))
                                show()
                        }
                    mAdapter.notifyDataSetChanged()
                }
                else -> ToastUtils.showShort(msg ?: ResourceUtils.getString(R.string.tip_unknown_error))
            }
            EventLogger.getInstance().logEvent(getPage(), "request", "check_in", getSource(), MapUtils.toMap("result", String.format("failed: %s", code)))
        }

        // Unlike the API error path, a network failure only shows a toast and logs no event.
        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_check_in)
        UserPrefs.setUserLastEnterCheckInActTime(System.currentTimeMillis())

        setupViews()
        requestCheckInInfo()
        bindListeners()
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        mRvPageList.layoutManager = LinearLayoutManager(this)
        mRvPageList.adapter = mAdapter
        // The VIP banner is hidden for VIP users. It is also hidden later whenever
        // observeFollowSuccess emits.
        if (UserManager2.isVip().isTrue())
            mLayoutGetVip.visibility = View.GONE
        else
            mLayoutGetVip.visibility = View.VISIBLE
    }

    private fun requestCheckInInfo() {
        CheckInRepository.fetchCheckInPage().subscribe(loadCallback)
        addDisposable(loadCallback.disposable)
    }

    /**
     * Builds the rows in a fixed order. The award-count row always comes first. The check-in row
     * follows only when an award list exists. A notes header plus one text row per note follows
     * only when notes exist.
     */
    private fun bindCheckInInfo(data: CheckInPageModel) {
        val bindData = arrayListOf<Any>()

        if (data.checkInAwardTitleImage != null && data.checkInAwardNum != null) {
        }

        mAwardModel.apply {
            imageUrl = data.checkInAwardTitleImage
            currentCount = data.checkInAwardNum ?: 0
            // Both counts start at the current award total, with null giving 0, so the count row
            // shows a single number until a check-in succeeds.
            totalCount = data.checkInAwardNum ?: 0
        }
        bindData.add(mAwardModel)
        data.checkInAwardList?.let {
            mCheckInModel.awards = it
            mCheckInModel.haveChecked = data.haveCheckedIn == true
            mCheckInModel.checkInCount = data.haveCheckedCount ?: 0

            bindData.add(mCheckInModel)
        }

        data.checkInNoteList?.let { checkInAgreements ->
            val agreements = arrayListOf<Any>()

            agreements.add(SectionAdapter.SectionModel(getString(R.string.user_text_notes)))
            checkInAgreements.forEach {
                agreements.add(TextAdapter.TextModel(it))
            }
            bindData.addAll(agreements)
        }

        data.vipDescription?.let { mTvVipDesc.text = it }
        mAdapter.updateModels(bindData)
    }

    /**
     * The text animation starts at once. After 400 ms, on the main thread, the count model shifts:
     * the old total becomes currentCount and totalAwardNum becomes the target. For example, 20 and
     * 20 become 20 and 25, and a null totalAwardNum gives 0.
     */
    private fun showAwardIncrease(data: CheckInResultModel) {
        AwardTextAnimator.showAwardCount(mAnimText, data.increaseAwardNum ?: 0)

        addDisposable(Observable.just(data).delay(400L, TimeUnit.MILLISECONDS).compose(CacheTransformers.ioMainTransformer()).subscribe {
            mAwardModel.apply {
                currentCount = totalCount
                totalCount = data.totalAwardNum ?: 0
            }

            // checkInCount is used as the index of the day just checked in. That entry is marked
            // before the count grows, so with 2 earlier check-ins, index 2 is marked and the count
            // becomes 3.
            mCheckInModel.awards?.get(mCheckInModel.checkInCount)?.haveCheckedIn = true
            mCheckInModel.haveChecked = true
            mCheckInModel.checkInCount++

            mAdapter.notifyDataSetChanged()
        })
    }

    private fun bindListeners() {
        mTvGetVip.setOnClickListener {
            UrlRouter.openUrl(this, DeepLinks.recharge())
            EventLogger.getInstance().logEvent(getPage(), "click", "vip_recharge", getSource(), null)
        }

        mViewNoContent.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                requestCheckInInfo()
            }
        })

        mAdapter.onCheckInListener = object : CheckInAdapter.OnCheckInListener {
            override fun onCheckIn() {
                // The loading view is shown before the request is sent, and
                // submitCallback.onFinish hides it again.
                mSTProgress.startLoading()
                mSTProgress.visibility = View.VISIBLE
                CheckInHelper.requestCheckIn().subscribe(submitCallback)
                addDisposable(submitCallback.disposable)
                EventLogger.getInstance().logEvent(getPage(), "click", "check_in", getSource(), null)
            }
        }

        // This subscription keeps hiding the banner on each follow success. It is registered
        // through addDisposable like the request subscriptions.
        addDisposable(UserManager2.observeFollowSuccess().subscribe { mLayoutGetVip.visibility = View.GONE })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loading view is stopped here as well as in each callback's onFinish.
        mSTProgress.stopLoading()
    }

    override fun getPage() = "daily_check_in"
}
