/*
 * Runs music searches from a text field and shows the results in the inherited list. Typed text
 * goes to the search presenter after a 200 ms pause, and the keyboard's search action sends it at
 * once. Clearing the field empties the list and cancels the pending request. The input listeners
 * are bound in onViewCreated, and the keyboard-height listener is removed again in onDestroyView.
 * Each search records lastInputTime, which getSearchTime returns and the search event logs. Hiding
 * the fragment clears the field and the results, and showing it again reopens the keyboard.
 */
package com.quasato.lorrenia.capturelib.pickbgm.synopsis

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.adapter.SearchNoMoreDataAdapter
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmSelectListener as BgmInteractionListener
import com.quasato.lorrenia.capturelib.pickbgm.favorite.FavoriteUtils
import com.quasato.lorrenia.capturelib.pickbgm.presenter.SearchBgmPresenter as SearchBgmPresenterImpl
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class BgmSearchFragment : AbstractBgmListFragment() {
    companion object {
        /**
         * Kept in the companion, so every instance of this fragment shares it. Only the debounced
         * text path sets it, and trackSearchEvent reads it.
         */
        var keyword: String? = null
    }

    /**
     * Epoch milliseconds of the latest performSearch call. It is set even when the text is empty.
     */
    private var lastInputTime = 0L

    override val isSearchResult: Boolean
        get() = true

    override fun createPresenter(): SearchBgmPresenterImpl {
        return SearchBgmPresenterImpl()
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? = null

    override val layoutId: Int
        get() = R.layout.capturelib_fragment_bgm_search

    private val etSearchView: EditText by bindView(R.id.searchView)

    private val tvSearchAndCancel: TextView by bindView(R.id.tv_cancel)

    /**
     * Searches with whatever the field holds now. Empty text sends no request, because
     * performSearch ignores it.
     */
    override fun loadFirstPage() {
        val textStr = etSearchView.text.toString()
        performSearch(textStr)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindInputEvents()
        showKeyboard()
    }

    override fun getSource() = "search"

    fun reloadFirstPage() {

    }

    override fun getPageName(): String = "bgm_search"

    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private fun bindInputEvents() {
        // The null check keeps a second onViewCreated from registering another keyboard listener.
        // onDestroyView clears the field so that a new one can be added.
        if (activity != null && keyboardListener == null) {
            keyboardListener = KeyboardHelper.addKeyboardListener(activity!!, object : KeyboardHelper.KeyboardHeightListener {
                override fun onKeyboardShown(height: Int) {
                }

                // Only hiding the keyboard changes anything: the cursor goes away. Tapping the
                // field brings the cursor back.
                override fun onKeyboardHidden(height: Int) {
                    etSearchView.setCursorVisible(false)
                }
            })

        }
        // Only text that stays unchanged for 200 ms reaches the subscriber. For example, typing
        // "r", "ro" and "roc" in quick succession runs a single search for "roc". The switch to
        // the main thread is needed because debounce emits on a background scheduler and the
        // subscriber touches views.
        val imeSearchDisposable = RxTextView.afterTextChangeEvents(etSearchView)
                .debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val text = it.editable().toString()
                    // An empty field empties the list, cancels the request, hides the loading view
                    // and posts a FavoriteUtils event.
                    if (text.isEmpty()) {
                        resetSearchState()
                        EventBus.getInstance().post(FavoriteUtils())
                    } else {
                        // The keyword is set before trackSearchEvent runs, because that method
                        // logs it.
                        keyword = text
                        performSearch(text)
                        trackSearchEvent()
                    }
                }
        addDisposable(imeSearchDisposable)
        // The cancel text does not clear anything here. It hands the cancel on to the host
        // activity.
        val searchCancelDisposable = RxView.clicks(tvSearchAndCancel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { notifyCancelSearch() }
        addDisposable(searchCancelDisposable)

        // The keyboard's search action skips the debounce. It does not update keyword or log an
        // event. With empty text it shows a toast and does not search.
        val searchClickDisposable = RxTextView.editorActionEvents(etSearchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val view = it.view()
                    val text = view.text.toString()
                    // Editor actions other than search are ignored.
                    if (it.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.capture_bgm_input_text_empty))
                        } else {
                            etSearchView.setCursorVisible(false)
                            KeyboardHelper.hideKeyboard(activity)
                            performSearch(text)
                        }
                    }
                }
        addDisposable(searchClickDisposable)

        // Tapping the field brings back the cursor and keyboard that were hidden when the keyboard
        // closed or a search was submitted.
        val valueClickDisposable = RxView.clicks(etSearchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    etSearchView.setCursorVisible(true)
                    KeyboardHelper.showKeyboard(etSearchView)
                }
        addDisposable(valueClickDisposable)

    }

    /**
     * The loading view is shown only while the list is empty, so results already on screen stay
     * visible during a new search.
     */
    private fun performSearch(text: String) {
        lastInputTime = System.currentTimeMillis()
        if (!TextUtils.isEmpty(text)) {
            if (!hasData()) {
                mErrorView.visibility = View.VISIBLE
                mErrorView.setLoadingVisible(true)
            }
            getSearchPresenter()?.searchBgm(text)
        }
    }

    /**
     * Returns null if the presenter is of another type, and every search or cancel call is then
     * skipped.
     */
    private fun getSearchPresenter(): SearchBgmPresenterImpl? {
        return presenter as? SearchBgmPresenterImpl
    }

    /**
     * Clearing the text also fires the text-change stream. After 200 ms the empty-text branch
     * therefore runs resetSearchState again and posts FavoriteUtils.
     */
    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)
        if (isHidden) {
            etSearchView.setCursorVisible(false)
            KeyboardHelper.hideKeyboard(activity)
            etSearchView.setText("")
            resetSearchState()
        } else {
            showKeyboard()
        }
    }

    override fun isFavoriteList() = false

    /**
     * Clears both the fragment's dataList and the adapter's own models, then redraws.
     */
    private fun clearResults() {
        dataList.clear()
        adapter?.let {
            it.models?.clear()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Besides emptying the list, this cancels the presenter's current request and hides the
     * error/loading view.
     */
    private fun resetSearchState() {
        clearResults()
        getSearchPresenter()?.cancelRequest()
        mErrorView.visibility = View.GONE
    }

    private fun showKeyboard() {
        etSearchView.setCursorVisible(true)
        KeyboardHelper.showKeyboard(etSearchView)
    }

    /**
     * Does nothing if the host activity does not implement the listener.
     */
    private fun notifyCancelSearch() {
        if (activity is BgmInteractionListener) {
            (activity as BgmInteractionListener).reset()
        }
    }

    override fun getSearchTime(): Long {
        return lastInputTime
    }

    /**
     * The logged search_time is the one that performSearch just set in the same text event.
     */
    private fun trackSearchEvent() {
        EventLogger.getInstance().trackShow(
            "bgm_search",
            "search_key_word",
            null,
            MapUtils.of("keyword", keyword, "search_time", lastInputTime)
        )
    }

    /**
     * An empty page clears the whole list. This also happens when isLoadMore is true, so earlier
     * pages are removed as well.
     */
    override fun showSongsPage(data: List<Any>, isLoadMore: Boolean) {
        super.showSongsPage(data, isLoadMore)
        EventBus.getInstance().post(FavoriteUtils())
        if (CollectionUtils.isEmpty(data)) {
            clearResults()
        }
    }

    /**
     * Built once per fragment from a formatted string resource. It is the item the base list uses
     * to show that there are no more results.
     */
    private val noMoreModel =
            SearchNoMoreDataAdapter.SearchNoMoreDataModel(ResourceUtils.getString(R.string.capture_bgm_search_bgm_no_more, "https://www.music-share.example/upload"))

    override val noMoreItem: Any
        get() = noMoreModel

    /**
     * The listener is removed only while the activity is attached. Setting it to null lets
     * bindInputEvents register a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (keyboardListener != null && activity != null) {
            KeyboardHelper.removeKeyboardListener(activity!!, keyboardListener)
            keyboardListener = null
        }
    }

}
