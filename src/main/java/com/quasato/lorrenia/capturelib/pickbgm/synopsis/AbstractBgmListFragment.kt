/*
 * Shows a list of BgmSongBean rows fed by a BgmListPresenter: the first page replaces the rows,
 * later pages are appended, and an error or empty view covers the list when there is nothing to
 * show. Every row lives in dataList, and each change edits that list before refreshAdapter pushes
 * all of it to BgmGroupAdapter. Taps on a row go through BgmItemPresenter, where play and use need
 * a network and favoriting either flips a flag or removes the row. Playback state from the
 * presenter is copied onto each song model's isPlay flag, and a chosen song is downloaded in a
 * dialog and handed to the host's BgmSelectListener.
 */
package com.quasato.lorrenia.capturelib.pickbgm.synopsis

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quasato.lorrenia.capturefacade.CaptureCallback
import com.quasato.lorrenia.capturefacade.util.BgmSongConverter
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.list.BgmGroupAdapter
import com.quasato.lorrenia.capturelib.pickbgm.list.LoadMoreAdapter
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.quasato.lorrenia.capturelib.pickbgm.adapter.LabelAdapter
import com.quasato.lorrenia.capturelib.pickbgm.adapter.NoMoreDataAdapter.NoMoreDataModel
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmListPresenter
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmListView
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmSelectListener
import com.quasato.lorrenia.capturelib.pickbgm.favorite.FavoriteModel
import com.quasato.lorrenia.capturelib.pickbgm.favorite.FavoriteUtils
import com.quasato.lorrenia.capturelib.pickbgm.presenter.BgmItemPresenter
import com.lorrenia.common.view.CommonErrorView
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.general.bean.BgmSongBean
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.general.view.recyclerview.BgmItemAnimator
import com.lorrenia.quasato.general.view.loadmore.LoadMoreHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * This fragment serves as the presenter's BgmListView and as the load-more listener for both the
 * adapter and LoadMoreHelper, so the presenter's results and the paging requests all come back to
 * these methods.
 */
abstract class AbstractBgmListFragment : MvpSupportFragment<BgmListPresenter, BgmListView>(), BgmListView, LoadMoreAdapter.OnLoadMoreListener, LoadMoreHelper.LoadListener {

    private val rccRecycler: RecyclerView by bindView(R.id.rcc_list)

    val mErrorView: CommonErrorView by bindView(R.id.v_error)

    /**
     * Set only in onAttach when the host context implements BgmSelectListener and cleared in
     * onDetach; while it is null, label picks and downloaded audio are dropped.
     */
    var callback: BgmSelectListener? = null
        private set

    /**
     * Load-more on this helper is turned off in onViewCreated, so it only handles the refresh
     * layout; finishLoading resets it after each load.
     */
    private val loadMoreHelper = LoadMoreHelper()

    /**
     * Holds mixed row models: song models, the no-more footer and whatever else the presenter
     * sends. The adapter sees changes only after refreshAdapter or a notify call.
     */
    val dataList = ArrayList<Any>()

    /**
     * Built once, so the contains check in addNoMoreFooter finds this same instance and the footer
     * is never added twice.
     */
    private val noMoreModel = NoMoreDataModel(ResourceUtils.getString(R.string.nomore_loading))

    private val itemPresenter = BgmItemPresenter(object : BgmItemPresenter.BgmItemCallback {
        override fun onPlay(item: BgmSongBean) {
            // Play and use both stop here with a toast when offline, so neither the presenter nor
            // the download dialog is reached without a network.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.capture_bgm_use_net_error))
                return
            }
            getPresenter().playSong(item)
        }

        override fun onFavorite(item: BgmSongBean) {
            toggleFavor(item)
        }

        override fun onUse(item: BgmSongBean) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.capture_bgm_use_net_error))
                return
            }
            showCaptureDialog(item)
        }

    }, pageName)


    var adapter: BgmGroupAdapter? = null
        private set

    abstract override fun getPageName(): String

    /** Shows the loading view and requests the first page; also the reload entry point. */
    abstract fun loadFirstPage()

    open val layoutId: Int
        get() = R.layout.capturelib_fragment_nominate


    override fun getSearchTime(): Long {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both event streams are observed on the main thread and kept with addDisposable. A
        // FavoriteModel event may reload the list through onSourceChanged, and a FavoriteUtils
        // event releases the presenter.
        addDisposable(EventBus.instance().observe(FavoriteModel::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<FavoriteModel> { this.onSourceChanged(it) }))
        addDisposable(EventBus.instance().observe(FavoriteUtils::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<FavoriteUtils> { this.getPresenter().release() }))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mErrorView.setRefreshText(ResourceUtils.getString(R.string.common_refresh))
        // Pull-to-refresh is switched on and routed through loadMoreHelper only when the subclass
        // returns a refresh layout.
        getRefreshLayout()?.let {
            it.isEnabled = true
            loadMoreHelper.attachRefreshLayout(it)
        }
        loadMoreHelper.setLoadMoreEnabled(false)
        loadMoreHelper.setListener(this)
        itemPresenter.view = this
        // Label taps in the adapter are passed straight on to the host callback, if there is one.
        adapter = BgmGroupAdapter(object : LabelAdapter.LabelInteraction {
            override fun onLabelSelected(labelBean: LabelBean) {
                callback?.onLabelSelected(labelBean)
            }
        }, itemPresenter)
        adapter?.setLoadMoreListener(this)
        rccRecycler.setItemAnimator(BgmItemAnimator())
        rccRecycler.setAdapter(adapter)
        // loadFirstPage doubles as the reload entry point; in BgmCategoryFragment it starts the song
        // request.
        mErrorView.setOnRefreshClickListener(View.OnClickListener { loadFirstPage() })
        // The first page is requested as soon as the views exist, and the error view's refresh
        // button calls the same method.
        loadFirstPage()
    }

    override fun showSongsPage(data: List<Any>, hasNext: Boolean) {
        // On an empty page dataList is cleared, so no rows from an earlier page stay in the
        // adapter behind the empty state.
        if (CollectionUtils.isEmpty(data)) {
            dataList.clear()
            refreshAdapter()
            showEmptyState()
        } else {
            // The error view is hidden before the old rows are swapped for the new page, so this
            // method replaces the list rather than appending to it.
            mErrorView.visibility = View.GONE
            dataList.clear()
            dataList.addAll(data)
            refreshAdapter()
        }
    }

    override fun showError() {
        // A failed load-more is always reported to the adapter, but the tip text changes only when
        // no rows remain. The error view's visibility is left as it was.
        adapter?.loadMoreFailed()
        if (!hasData()) {
            mErrorView.setRefreshVisible(true)
            if (isFavoriteList()) {
                mErrorView.setTipTitle(ResourceUtils.getString(R.string.capture_no_favorite_title))
                mErrorView.setTipContent(ResourceUtils.getString(R.string.capture_no_favorite_content))
            } else {
                mErrorView.setTipTitle(ResourceUtils.getString(R.string.capture_bgm_network_error))
                mErrorView.setTipContent(ResourceUtils.getString(R.string.capture_bgm_network_error_try_again))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BgmSelectListener) {
            callback = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun showEmptyState() {
        mErrorView.visibility = View.VISIBLE
        mErrorView.setRefreshVisible(false)
        if (isFavoriteList()) {
            mErrorView.setTipTitle(ResourceUtils.getString(R.string.capture_no_favorite_title))
            mErrorView.setTipContent(ResourceUtils.getString(R.string.capture_no_favorite_content))
        } else {
            // Lists that are neither favorites nor search results get an empty title and a generic
            // no-content text.
            mErrorView.setTipTitle("")
            if (isSearchResult) {
                mErrorView.setTipContent(ResourceUtils.getString(R.string.capture_bgm_search_bgm_no_more, "https://www.sample-app.example/upload"))
            } else {
                mErrorView.setTipContent(ResourceUtils.getString(R.string.common_no_content1))
            }
        }
    }

    open fun refreshAdapter() {
        adapter?.updateModels(dataList)
    }

    open fun addNoMoreFooter() {
        // The footer is added once, and only when rows exist. With an empty dataList, no footer is
        // added, but the adapter is still told that loading has ended.
        if (!dataList.contains(noMoreItem) && hasData()) {
            dataList.add(noMoreItem)
        }
        refreshAdapter()
        adapter?.loadMoreEnd()
    }

    override fun finishLoading() {
        mErrorView.setLoadingVisible(false)
        loadMoreHelper.reset()
        adapter?.loadMoreComplete()
        // Load-more stays enabled only while the presenter reports no keyword.
        adapter?.setCanLoadMore(!getPresenter().hasKeyword())
    }

    override fun onLoadMore() {
        // When the presenter has a keyword, a load-more request just ends the list with the footer
        // instead of fetching.
        if (getPresenter().hasKeyword()) {
            addNoMoreFooter()
        } else {
            getPresenter().keyword?.let { getPresenter().loadBgmSongs(it, true) }
        }
    }

    /**
     * Unlike showSongsPage, this appends. An empty page means there is nothing more to load, so
     * the footer is added.
     */
    override fun showSongs(data: List<Any>) {
        if (CollectionUtils.isEmpty(data)) {
            addNoMoreFooter()
        } else {
            dataList.addAll(data)
            refreshAdapter()
        }
    }

    open fun notifyItemChanged(model: Any) {
        adapter?.notifyModelChanged(model)
    }

    open fun hasData(): Boolean {
        return !dataList.isEmpty()
    }

    open val isSearchResult: Boolean
        get() = false

    open val noMoreItem: Any
        get() = noMoreModel

    override fun showSongReady(item: BgmSongBean?) {
        clearPlayingItem(item)
    }

    override fun showSongError(item: BgmSongBean?) {
        clearPlayingItem(item)
    }

    override fun showSongPlaying(item: BgmSongBean?) {
        markPlayingItem(item)
    }

    /**
     * Every song whose bgmId equals the item's gets isPlay true and every other song false, so an
     * earlier playing row is cleared too. A full notifyDataSetChanged is used because any number
     * of rows may change.
     */
    private fun markPlayingItem(item: BgmSongBean?) {
        var dataItem: Any
        for (i in dataList.indices) {
            dataItem = dataList[i]
            if (dataItem is BgmSongAdapter.BgmSongModel) {
                dataItem.song?.isPlay = dataItem.song?.bgmId == item?.bgmId
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only rows matching the item's bgmId are cleared; other rows keep their isPlay flag.
     */
    private fun clearPlayingItem(item: BgmSongBean?) {
        var dataItem: Any
        for (i in dataList.indices) {
            dataItem = dataList[i]
            if (dataItem is BgmSongAdapter.BgmSongModel && dataItem.song?.bgmId == item?.bgmId) {
                dataItem.song?.isPlay = false
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            // The presenter is released whenever the fragment becomes invisible, before the base
            // class handles the hint.
            getPresenter().release()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }


    private fun toggleFavor(item: BgmSongBean) {
        // When isFavoriteList is true, un-favoriting removes the row instead of flipping its flag.
        if (isFavoriteList()) {
            removeFavoriteItem(item)
        } else {
            // Only the first song model with the same bgmId is flipped and redrawn; the loop then
            // returns.
            for (model in dataList) {
                if (model is BgmSongAdapter.BgmSongModel && model.song != null && model.song!!.bgmId == item.bgmId) {
                    model.song?.isFavor = !model.song?.isFavor.isTrue()
                    notifyItemChanged(model)
                    return
                }
            }
        }
    }

    // Reload when the favorite change came from another page.
    private fun onSourceChanged(event: FavoriteModel) {
        // Events from this page's own source are ignored, because toggleFavor already changed the
        // rows here; changes from other pages reload the first page.
        if (event.favoriteSource != getSource()) {
            loadFirstPage()
        }
    }

    private fun removeFavoriteItem(item: BgmSongBean) {
        // The presenter is released first, then every song row with this bgmId is removed.
        getPresenter().release()
        dataList.removeAll { dataItem ->
            if (dataItem is BgmSongAdapter.BgmSongModel) {
                return@removeAll dataItem.song?.bgmId == item.bgmId
            }
            false
        }

        // Only song models count as content. For example, after removing the last song, only the
        // footer or label rows remain, result is empty, so the list is cleared and the empty state
        // is shown.
        val result = dataList.filterIsInstance<BgmSongAdapter.BgmSongModel>()
        if (CollectionUtils.isEmpty(result)) {
            dataList.clear()
            refreshAdapter()
            showEmptyState()
        } else {
            refreshAdapter()
        }
    }

    private fun showCaptureDialog(item: BgmSongBean) {
        // The keyboard is hidden, and the dialog is shown only when a fragment manager is
        // available. A null url is passed as an empty string.
        KeyboardHelper.hideKeyboard(activity)
        fragmentManager?.let {
            val dialog = DownloadBgmDialog.newInstanceForUrl(item.bgmId.toString(), item.url ?: "", object : CaptureCallback {
                override fun onSuccess(paths: MutableList<String>) {
                    // The first downloaded path, together with the song, becomes a capture audio
                    // model for the host callback.
                    callback?.onAudioSelected(with(BgmSongConverter) { item.toCaptureAudioModel(paths.first()) })
                }

                override fun onError(msg: String) {

                }
            })
            dialog?.showDialogAllowingStateLoss(it, DownloadBgmDialog::class.java.simpleName)
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter's network receiver is registered here and unregistered in onPause, so it is
        // active only while the fragment is resumed.
        adapter?.registerNetworkReceiver()
    }


    override fun onPause() {
        super.onPause()
        adapter?.unregisterNetworkReceiver()
    }
}
