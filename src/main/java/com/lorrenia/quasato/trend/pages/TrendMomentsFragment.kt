/*
 * Shows the moments list in a trend tab, with a count header at the top. At creation the fragment
 * subscribes to tweet deletions, and each deletion lowers both the presenter's pageIndex and the
 * header count by one. showList takes the header count from pageIndex and puts the header first.
 * Every error is shown as the empty view with a fixed no-data message.
 */
package com.lorrenia.quasato.trend.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.MomentsHeaderCountViewModel
import com.lorrenia.quasato.trend.follow.MomentsTrendPresenter
import com.lorrenia.quasato.trend.list.TrendContract
import com.lorrenia.quasato.trend.list.TrendListPresenter
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory
import com.lorrenia.quasato.tweet.TweetDeletedEvent
import io.reactivex.android.schedulers.AndroidSchedulers

class TrendMomentsFragment : TrendTabBaseFragment() {

    companion object MomentsFragmentFactory {
        /**
         * The category is stored under the "trend_tabs" argument key.
         */
        fun newInstance(tabCategory: TrendTabCategory): TrendMomentsFragment {
            val fragment = TrendMomentsFragment()
            val args = Bundle()
            args.putParcelable("trend_tabs", tabCategory)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * One header instance is reused across list loads, and its count starts at 0.
     */
    private val headerModel: MomentsHeaderCountViewModel by lazy { MomentsHeaderCountViewModel(0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null pageIndex stays null after the decrement, while the header count still drops by
        // one and the header is redrawn.
        addDisposable(EventBus.getDefault()
                .toObservable(TweetDeletedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    (presenter as TrendListPresenter).pageIndex = (presenter as TrendListPresenter).pageIndex?.minus(1)
                    headerModel.totalCount = headerModel.totalCount - 1
                    notifyHeaderChanged()
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_moment, container, false)
    }

    override fun showList(models: List<Any>, isHasMore: Boolean) {
        // Empty results get no header. Otherwise the count comes from pageIndex (0 if null) and
        // the header is inserted at index 0, which needs models to be an ArrayList. The list
        // passed to super then has one extra leading item.
        if (models.isNotEmpty()) {
            headerModel.totalCount = (presenter as TrendListPresenter).pageIndex ?: 0
            (models as ArrayList<Any>).add(0, headerModel)
        }
        super.showList(models, isHasMore)
    }

    override fun showError(errorInfo: String, requestInfo: String?, errorCode: Boolean?) {
        // All arguments are ignored, so every error shows the same empty view.
        showEmptyView()
    }

    override fun showEmptyView() {
        emptyLayout.setEmptyViewMsg(ResourceUtils.getString(R.string.user_profile_no_data_desc))
        emptyLayout.setContentVisible(false)
        emptyLayout.showEmpty()
    }

    override fun createPresenter(): TrendContract.TrendPresenter {
        return MomentsTrendPresenter()
    }

    override fun isPublishBarEnabled(): Boolean {
        return true
    }

    override fun getPageName(): String? {
        // Null when tweetVideoPresenter is null.
        return tweetVideoPresenter?.key
    }
}
