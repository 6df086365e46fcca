/*
 * Drives a picture detail screen by loading the picture model from the API, listening to app-wide
 * bus events, and filling an ItemPool whose sections are keyed by type-name strings: info, ad, hot
 * comment title, hot comments, comment count title, comments and a closed marker. initItemPool has
 * to run first, because every section update goes through the nullable adapter and silently does
 * nothing until it exists. The CommentPresenter built in initCommentHelper reports back through
 * callbacks that rewrite those sections and then ask the view to refresh. pictureDetail and the
 * page names are shared state read by the follow-event handler, the info item, comment logging and
 * ad tracking.
 */
package com.lorrenia.quasato.lofter.detail.presenter

import android.text.TextUtils
import com.mobimagic.adv.help.entity.AdvData
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.comment.CommentCallbacks
import com.lorrenia.quasato.comment.CommentLogger
import com.lorrenia.quasato.comment.CommentPresenter
import com.lorrenia.quasato.comment.model.ClosedCommentItem
import com.lorrenia.quasato.comment.model.CommentBean
import com.lorrenia.quasato.comment.model.CommentCountTitleBean
import com.lorrenia.quasato.comment.model.HotCommentTitleBean
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemPool
import com.lorrenia.quasato.lofter.detail.contract.PictureDetailPresenter
import com.lorrenia.quasato.lofter.detail.contract.PictureDetailView
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.lofter.detail.event.PictureDetailUpdateEvent
import com.lorrenia.quasato.lofter.detail.event.CommentActionEvent
import com.lorrenia.quasato.lofter.detail.model.PictureDetailInfoBean
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel
import com.lorrenia.quasato.magicad.AdvDataCache
import com.lorrenia.quasato.magicad.MagicAdManager
import com.lorrenia.quasato.magicad.track.AdTracker
import com.lorrenia.quasato.share.model.ShareEvent
import com.lorrenia.quasato.user.model.UserFollowState
import io.reactivex.android.schedulers.AndroidSchedulers

class PictureDetailPresenterImpl : PictureDetailPresenter() {
    /**
     * The API client is taken from the application component when the presenter is constructed, so
     * it exists before any load call.
     */
    private val apiService: ApiClient = QuasaToApplication.getApplicationComponent().provideApiClient()
    // API error code whose message is shown to the user before the page is refreshed
    val expectedErrorCode: Int = 4008
    /**
     * Stays null until loadPictureDetail succeeds; follow events and showInfoItem read it, and
     * comment logging falls back to id "0" while it is null.
     */
    private var pictureDetail: PictureDetailModel? = null
    private var commentManager: CommentPresenter? = null
    private var adapter: ItemPool<String>? = null
    /**
     * Holds comments inserted before the comment section has any items, so they can be put at the
     * front of the list once loadComments results arrive in showComments.
     */
    private var localComments: ArrayList<CommentBean>? = null
    /**
     * Both names start empty and are only set by setPageNames; ad tracking and comment logging
     * send whatever value they hold at call time.
     */
    private var sourcePage = ""
    private var currentPage = ""

    override fun getModel(): PictureDetailModel? = pictureDetail

    override fun getViewClass(): Class<*> = PictureDetailView::class.java

    override fun getCommentHelper(): CommentPresenter? = commentManager

    override fun getTagAdapter(): ItemPool<String>? = adapter

    /**
     * Finds the first row of the comment area: the hot comment title if it is present, otherwise
     * the comment count title. It returns -1 when neither is found or the adapter is not yet
     * created, so callers must check for a negative value.
     */
    override fun getPosition(): Int {
        var position = adapter?.indexOfType(HotCommentTitleBean::class.java.name) ?: -1
        if (position < 0) {
            position = adapter?.indexOfType(CommentCountTitleBean::class.java.name) ?: -1
        }
        return position
    }

    override fun setPageNames(source: String, currentPageName: String) {
        sourcePage = source
        currentPage = currentPageName
    }

    /**
     * The loaded model is kept in pictureDetail before the view is told, so later follow events
     * and info rebuilds see the same object.
     */
    override fun loadPictureDetail(pictureId: String?) {
        val subscriber = object: ApiSubscriber<PictureDetailModel>() {
            override fun onSuccess(model: PictureDetailModel) {
                pictureDetail = model
                view?.showPictureDetail(model)
            }

            override fun onApiError(code: Int, message: String) {
                // Only this code gets a toast and closes the page. All other API errors are ignored
                // here.
                if (code == expectedErrorCode) {
                    ToastUtils.showShort(message)
                    view?.closePage()
                }
            }

            override fun onFinish() {
                // do nothing
            }

            // A network failure dismisses the progress and shows the toast before closing the
            // page.
            override fun onNetworkError() {
                view?.dismissProgress()
                ToastUtils.showShort(R.string.network_error)
                view?.closePage()
            }
        }
        // The subscriber's disposable is handed to addDisposable so the request can be released
        // together with the presenter's other subscriptions.
        apiService.getPictureDetail(pictureId)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Sets up four bus subscriptions, each registered with addDisposable: comment count updates,
     * share events that close the page, comment actions, and follow state changes.
     */
    override fun subscribeEvents() {
        var disposable = RxBus.getDefault()
                .toObservable(PictureDetailUpdateEvent::class.java)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe { event -> view?.showCommentCount(event.commentCount) }
        addDisposable(disposable)
        disposable = RxBus.getDefault().toObservable(ShareEvent::class.java)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe { view?.closePage() }
        addDisposable(disposable)
        disposable = RxBus.getDefault()
                .toObservable(CommentActionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val action = event.action
                    // Only action 1 is handled; any other action value is ignored. Even then, the
                    // list scrolls only when the view reports that it is above the comments.
                    when (action) {
                        1 -> {
                            if (view?.isAboveComments().isTrue()) {
                                view?.scrollToComments()
                            }
                        }
                    }
                }
        addDisposable(disposable)
        disposable = RxBus.getDefault().toObservable(UserFollowState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Events with an empty userID are skipped. An event for the loaded picture's
                    // user overwrites that user's follow flag.
                    if (!TextUtils.isEmpty(it.userID) && it.userID == pictureDetail?.user?.userID) {
                        pictureDetail?.user?.isFollowed = it.isFollow
                        if (pictureDetail != null) {
                            showInfoItem()
                        }
                    }
                }
        addDisposable(disposable)
    }

    /**
     * These seven keys are the only section keys that the other methods of this presenter read or
     * write; an unregistered key would never be used here.
     */
    override fun initItemPool() {
        adapter = ItemPool()
        adapter?.register(PictureDetailInfoBean::class.java.name)
        adapter?.register(AdvData::class.java.name)
        adapter?.register(HotCommentTitleBean::class.java.name)
        adapter?.register(PictureDetailActivity.hotCommentsKey)
        adapter?.register(CommentCountTitleBean::class.java.name)
        adapter?.register(PictureDetailActivity.commentsKey)
        adapter?.register(ClosedCommentItem::class.java.name)
    }

    override fun initCommentHelper() {
        // The listener below is the sole channel through which comment loading, posting, deleting
        // and liking change the list.
        commentManager = CommentPresenter(1, object : CommentCallbacks.CommentListener<CommentBean> {
            override fun showNetworkError() {
                CommonUtils.showToast(R.string.no_network_toast)
            }

            // On a load error, only the count title and the plain comment sections are emptied;
            // the hot comment sections are left as they were. The count is then updated and the
            // list refreshed.
            override fun showLoadError() {
                adapter?.clearItems(CommentCountTitleBean::class.java.name)
                adapter?.clearItems(PictureDetailActivity.commentsKey)
                view?.updateCommentCount(0)
                view?.refreshList()
            }

            override fun setLoadMoreEnabled(hasMore: Boolean) {
                view?.finishLoadMore(hasMore)
            }

            // Each time comments arrive, the closed marker and both hot sections are cleared and a
            // single hot title is added with hotCommentNum, or 0 if the helper is gone. This title
            // is added even when no comments follow.
            override fun showComments(hotComments: List<CommentBean>?, commentItems: MutableList<CommentBean>?) {
                adapter?.clearItems(ClosedCommentItem::class.java.name)
                adapter?.clearItems(HotCommentTitleBean::class.java.name)
                adapter?.clearItems(PictureDetailActivity.hotCommentsKey)
                adapter?.addItem(HotCommentTitleBean::class.java.name, HotCommentTitleBean(commentManager?.hotCommentNum
                        ?: 0))
                // Hot comments replace their section only when the plain list is non-empty. If the
                // plain list is empty, the hot section stays cleared and only the title remains.
                if (commentItems?.isNotEmpty() == true) {
                    if (hotComments != null && hotComments.isNotEmpty()) {
                        adapter?.replaceItems(PictureDetailActivity.hotCommentsKey, hotComments)
                    }
                    // Buffered local comments go in front of the server list. For example, with 2
                    // buffered and 10 loaded, the section shows 12 items with the 2 local ones
                    // first. The buffer is then emptied so the same comments are not added twice.
                    val localBeans = localComments
                    if (localBeans != null && localBeans.isNotEmpty()) {
                        commentItems.addAll(0, localBeans)
                        localBeans.clear()
                        localComments = null
                    }
                    adapter?.replaceItems(PictureDetailActivity.commentsKey, commentItems)
                    val id = pictureDetail?.pictureModel?.id ?: "0"
                    val commentNum = commentManager?.commentNum ?: 0
                    CommentLogger.logImageComment(id, commentNum, "image", sourcePage)
                } else {
                    adapter?.clearItems(PictureDetailActivity.commentsKey)
                }
                // Each callback passes its own value to updateCommentCount (0, -1, -2 or -3), and
                // the view decides what that value means.
                view?.updateCommentCount(0)
            }

            override fun onLoadFinished() {

            }

            override fun showCommentClosed() {
                showCommentsClosed()
            }

            // Two flags select one of four dialog types: whether the comment is the user's own,
            // and whether the recording is the user's own.
            override fun showCommentMenu(isMyComment: Boolean, isMyRecordings: Boolean) {
                val dialogType: PictureDetailActivity.CommentDialogType
                dialogType = if (isMyComment) {
                    if (isMyRecordings) PictureDetailActivity.CommentDialogType.MY_COMMENT_MY_RECORDING
                    else PictureDetailActivity.CommentDialogType.MY_COMMENT_OTHER_RECORDING
                } else {
                    if (isMyRecordings) PictureDetailActivity.CommentDialogType.OTHER_COMMENT_MY_RECORDING
                    else PictureDetailActivity.CommentDialogType.OTHER_COMMENT_OTHER_RECORDING
                }
                view?.showCommentDialog(dialogType)
            }

            // A null bean is ignored. If the comments section has no items yet, the bean is
            // collected in localComments and that list becomes the section. Otherwise the bean is
            // appended to the existing section. In both cases the list is refreshed and scrolled
            // to the comments.
            override fun insertComment(bean: CommentBean?) {
                if (bean != null) {
                    if (localComments == null) {
                        localComments = ArrayList()
                    }
                    val items = adapter?.getItems(PictureDetailActivity.commentsKey)
                    if (items == null) {
                        localComments?.add(bean)
                        adapter?.replaceItems(PictureDetailActivity.commentsKey, localComments)
                    } else {
                        adapter?.addItem(PictureDetailActivity.commentsKey, bean)
                    }
                    view?.updateCommentCount(-1)
                    view?.refreshList()
                    view?.scrollToComments()
                }
            }

            override fun onLikeError() {

            }

            // Removing a hot comment lowers hotCommentNum by one and copies the new value into the
            // first hot title bean. For example, a count of 3 becomes 2, and the title then shows
            // 2. A plain comment is removed separately, and the list refreshes even if both
            // arguments are null.
            override fun removeComments(hotComment: CommentBean?, bean: CommentBean?) {
                if (hotComment != null) {
                    adapter?.removeItem(PictureDetailActivity.hotCommentsKey, hotComment)
                    commentManager?.setHotCommentNum((commentManager?.hotCommentNum
                            ?: 0) - 1)
                    val titleBeans = adapter?.getItems(HotCommentTitleBean::class.java.name)
                    if (titleBeans != null && titleBeans.isNotEmpty()) {
                        (titleBeans[0] as HotCommentTitleBean).commentCount = commentManager?.hotCommentNum
                                ?: 0
                    }
                }
                if (bean != null) {
                    adapter?.removeItem(PictureDetailActivity.commentsKey, bean)
                    view?.updateCommentCount(-2)
                }
                view?.refreshList()
            }

            // Null or empty pages are ignored, so an empty page does not change the count or
            // refresh the list.
            override fun appendComments(beanList: List<CommentBean>?) {
                if (beanList?.isNotEmpty() == true) {
                    adapter?.appendItems(PictureDetailActivity.commentsKey, beanList)
                    view?.updateCommentCount(-3)
                    view?.refreshList()
                }
            }

            // Finds the local placeholder whose fake flag is set and whose fakeId matches the
            // server result; if several match, the last one wins. The incoming bean's fakeId is
            // set to -1 before it is merged into that placeholder, and nothing happens when no
            // placeholder matches.
            override fun updateComment(bean: CommentBean?) {
                if (bean != null) {
                    var localBean: CommentBean? = null
                    val items = adapter?.getItems(PictureDetailActivity.commentsKey) as List<CommentBean>
                    for (itemBean in items) {
                        if (itemBean.isFake && itemBean.fakeId == bean.fakeId) {
                            localBean = itemBean
                        }
                    }
                    if (localBean != null) {
                        bean.fakeId = (-1).toLong()
                        localBean.merge(bean)
                        view?.refreshList()
                    }
                }
            }

            override fun onLikeResult(bean: CommentBean?) {
            }

            // Marks the matching fake comment as needing a resend and copies over the error
            // message. The list is refreshed even when no item matched.
            override fun retryComment(bean: CommentBean?, position: Int) {
                if (bean != null) {
                    var failedBean: CommentBean? = null
                    val items = adapter?.getItems(PictureDetailActivity.commentsKey) as List<CommentBean>
                    for (itemBean in items) {
                        if (itemBean.isFake && itemBean.fakeId == bean.fakeId) {
                            failedBean = itemBean
                        }
                    }
                    if (failedBean != null) {
                        failedBean.setNeedResend(true)
                        failedBean.errorMessage = bean.errorMessage
                    }
                    view?.refreshList()
                }
            }

            // A like change redraws only the one row at the given position instead of the whole
            // list.
            override fun notifyLikeChanged(position: Int) {
                view?.refreshItem(position)
            }
        })
    }

    /**
     * Replaces the whole comment area with a single closed marker by clearing both title sections
     * and both comment sections first.
     */
    private fun showCommentsClosed() {
        adapter?.clearItems(HotCommentTitleBean::class.java.name)
        adapter?.clearItems(PictureDetailActivity.hotCommentsKey)
        adapter?.clearItems(CommentCountTitleBean::class.java.name)
        adapter?.clearItems(PictureDetailActivity.commentsKey)
        val closedBeanList = ArrayList<ClosedCommentItem>(1)
        closedBeanList.add(ClosedCommentItem())
        adapter?.replaceItems(ClosedCommentItem::class.java.name, closedBeanList)
        view?.refreshList()
    }

    /**
     * The count title section always holds exactly one bean after this call. No refresh is
     * triggered here, so the caller must refresh the list.
     */
    override fun setCommentCountTitle(size: Int) {
        val titleBeanList = ArrayList<CommentCountTitleBean>(1)
        titleBeanList.add(CommentCountTitleBean(size))
        adapter?.replaceItems(CommentCountTitleBean::class.java.name, titleBeanList)
    }

    /**
     * Rebuilds the single info row from the current pictureDetail, which can still be null here.
     * Clearing before appending keeps the section at one row.
     */
    override fun showInfoItem() {
        adapter?.clearItems(PictureDetailInfoBean::class.java.name)
        val infoBeanList = ArrayList<PictureDetailInfoBean>()
        infoBeanList.add(PictureDetailInfoBean(pictureDetail))
        adapter?.appendItems(PictureDetailInfoBean::class.java.name, infoBeanList)
        view?.refreshList()
    }

    /**
     * Every call records one ad request, then records a second event with true or false depending
     * on whether any ads were returned. Only the first ad is shown, and it is cached under this
     * presenter's hashCode.
     */
    override fun loadAd() {
        AdTracker.trackAdRequest(sourcePage, currentPage, ResourceUtils.getInteger(R.integer.mid_playdetail).toString())
        val advDatas = MagicAdManager.getInstance().getAdDataList(ResourceUtils.getInteger(R.integer.mid_playdetail))
        if (advDatas?.isNotEmpty() == true) {
            AdTracker.trackAdRequest(sourcePage, currentPage, ResourceUtils.getInteger(R.integer.mid_playdetail).toString(), true)
            adapter?.clearItems(AdvData::class.java.name)
            adapter?.appendItems(AdvData::class.java.name, advDatas.subList(0, 1))
            view?.refreshList()
            AdvDataCache.put(this.hashCode(), advDatas[0])
        } else {
            AdTracker.trackAdRequest(sourcePage, currentPage, ResourceUtils.getInteger(R.integer.mid_playdetail).toString(), false)
        }
    }

}
