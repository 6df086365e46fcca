/*
 * Shows the user's blocked accounts in a paged list and passes every user action to a presenter,
 * which calls back into the view methods to draw the list, spinner, error or empty state, toasts
 * and an unblock confirmation. The layout must be set in onCreate before initViews runs, because
 * every view field is looked up lazily from it. Paging starts when a scroll settles with the
 * adapter's loading footer as the last visible row. Unblocking takes two steps: a row tap goes to
 * unblockUser, and the dialog's positive button calls confirmUnblock with no argument. The error
 * and empty states share one ErrorLoadingView, switched between two layouts.
 */
package com.lorrenia.quasato.profile.blocklist

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.ErrorLoadingView

class BlockUserListActivity : PresenterActivity<BlockUserListContract.BlockUserListPresenter, BlockUserListContract.BlockUserListView>(),
    BlockedUserAdapter.BlockedUserCallback,
    BlockUserListContract.BlockUserListView {

    /**
     * Each view is found on first access, so none may be read before setContentView has run.
     */
    private val mBack by lazy { findViewById<ImageView>(R.id.back_iv) as ImageView }
    private val mTitle by lazy { findViewById<TextView>(R.id.title_tv) as TextView }
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) as RecyclerView }
    private val mLoadingView by lazy { findViewById<STLoadingView>(R.id.loading_view) as STLoadingView }
    private val mErrorEmptyView by lazy { findViewById<ErrorLoadingView>(R.id.error_loading_view) as ErrorLoadingView }
    /**
     * The activity itself is the row callback, so profile and unblock taps arrive in
     * onProfileClick and onUnblockClick.
     */
    private val mAdapter by lazy { BlockUserListAdapter(this) }

    override fun createPresenter(): BlockUserListContract.BlockUserListPresenter = BlockListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initViews, or the lazy findViewById lookups would find no views.
        setContentView(R.layout.activity_block_user_list)
        initViews()
        presenter().loadBlockedUsers()
    }

    private fun initViews() {
        mTitle.setText(R.string.block_users_list_title)
        mBack.setOnClickListener { v -> finish() }
        // Retry restarts from the first page through loadBlockedUsers rather than loadMore.
        mErrorEmptyView.setOnRefreshClickListener { presenter().loadBlockedUsers() }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.itemAnimator = LegoItemAnimator()
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }

            // Runs only when the scroll state changes, not on every scrolled pixel, so a footer
            // that stays in view asks for more once per gesture rather than continuously.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val lm = recyclerView.layoutManager
                if (lm is LinearLayoutManager) {
                    val data = mAdapter.getModels()
                    val lastIndex = lm.findLastVisibleItemPosition()
                    // findLastVisibleItemPosition gives -1 when no row is laid out, so -1 skips
                    // the check, as does an index past the current model list.
                    if (lastIndex >= 0 && data != null && lastIndex < data.size) {
                        val lastModel = mAdapter.getModels()[lastIndex]
                        // The loading footer became visible: request the next page.
                        if (lastModel is LoadingAdapter.LoadingModel) {
                            presenter().loadMore()
                        }
                    }
                }
            }
        })
    }

    /**
     * Null or non-positive resource ids show nothing; for example, 0 is ignored, and a valid id is
     * resolved to text and passed to the String overload.
     */
    override fun showToast(strRes: Int?) {
        strRes?.let {
            if (it > 0) {
                showToast(ResourceUtils.getString(strRes))
            }
        }
    }

    fun showToast(toastContent: String?) {
        toastContent?.let { ToastUtils.showShort(toastContent) }
    }

    override fun onProfileClick(model: BlockedUserAdapter.Model) {
        // The log bean records this screen's page and source, so the profile screen can tell where
        // it was opened from.
        ActivityJumpUtil.openProfileWithLog(this, model.id, LogRecordBean.obtain(getPage(), getSource()))
    }

    override fun onUnblockClick(model: BlockedUserAdapter.Model) {
        presenter().unblockUser(model)
    }

    /**
     * The user name is formatted into the title string; a null name is passed to the formatter
     * unchanged.
     */
    override fun showUnblockDialog(userName: String?) {
        val title = ResourceUtils.getString(R.string.block_users_list_unblock_dialog_title, userName)
        createUnblockDialog(title).show()
    }

    /**
     * An empty list still updates the adapter, so rows from before are cleared while the empty
     * state is shown.
     */
    override fun showUserList(model: List<Any>) {
        if (model.isEmpty()) {
            showEmptyView()
        } else {
            hideErrorView()
        }
        mAdapter.updateModels(model)
    }

    /**
     * Error layout: title hidden, message and refresh button shown.
     */
    override fun showErrorView() {
        mErrorEmptyView.visibility = View.VISIBLE
        mErrorEmptyView.titleTv.visibility = View.GONE
        mErrorEmptyView.contentTv.visibility = View.VISIBLE
        mErrorEmptyView.refreshLay.visibility = View.VISIBLE
    }

    /**
     * Hides the same view as hideEmptyView.
     */
    fun hideErrorView() {
        mErrorEmptyView.visibility = View.GONE
    }

    /**
     * Empty layout: only the title with the no-blocked-users text, with no refresh button.
     */
    fun showEmptyView() {
        mErrorEmptyView.visibility = View.VISIBLE
        mErrorEmptyView.titleTv.visibility = View.VISIBLE
        mErrorEmptyView.titleTv.setText(ResourceUtils.getString(R.string.block_users_list_no_blocked_user))
        mErrorEmptyView.contentTv.visibility = View.GONE
        mErrorEmptyView.refreshLay.visibility = View.GONE
    }

    fun hideEmptyView() {
        mErrorEmptyView.visibility = View.GONE
    }

    /**
     * Both overlay states are cleared first so the spinner is not drawn over a stale error or
     * empty message.
     */
    override fun showLoading() {
        hideEmptyView()
        hideErrorView()
        mLoadingView.visibility = View.VISIBLE
        mLoadingView.startLoading()
    }

    override fun hideLoading() {
        mLoadingView.stopLoading()
        mLoadingView.visibility = View.GONE
    }

    /**
     * The positive button only calls confirmUnblock; AlertDialog closes itself after a button
     * click, so neither handler has to dismiss it for the dialog to close.
     */
    private fun createUnblockDialog(title: String): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(title)
        dialogBuilder.setPositiveButton(ResourceUtils.getString(R.string.block_users_list_unblock)) { dialog, which ->
            presenter().confirmUnblock()
        }
        dialogBuilder.setNegativeButton(ResourceUtils.getString(R.string.CANCEL)) { dialog, _ ->
            dialog.dismiss()
        }
        dialogBuilder.setMessage(ResourceUtils.getString(R.string.unblock_user_dialog_content))
        return dialogBuilder.create()
    }
}
