/*
 * Drives a paged list of blocked users and the unblock flow for a BlockUserListView.
 * loadBlockedUsers replaces mModels with the first response, and loadMore appends later pages.
 * Both go through buildBlockListObservable, which advances the shared page counter and hasNextPage
 * before mapping. updateModels then turns mModels into the list the view shows. Unblocking takes
 * two calls in order: unblockUser stores the target and opens a dialog, then confirmUnblock sends
 * the request and removes that target locally.
 */
package com.lorrenia.quasato.profile.blocklist

import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.applyNetworkSchedulers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.profile.bean.BlockedUserResponseBean
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.Observable
import io.reactivex.functions.Function

class BlockListPresenter : BlockUserListContract.BlockUserListPresenter() {
    override fun getViewClass(): Class<*> {
        return BlockUserListContract.BlockUserListView::class.java
    }

    /**
     * Set only by unblockUser and read by confirmUnblock, so calling confirmUnblock first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mReadyToUnblockModel: BlockedUserModel

    /**
     * Refreshed from every response; it decides both whether page advances and whether the
     * load-more row is shown.
     */
    private var hasNextPage: Boolean = false
    /**
     * Next page to request, starting at 1; buildBlockListObservable increments it only when the
     * server reports more pages.
     */
    private var page: Int = 1

    /**
     * Keeps loadMore from starting a second request while one is in flight; cleared in that
     * request's onFinish after the list is rebuilt.
     */
    private var loading = false

    /**
     * Source of truth for the users shown, in server order; updateModels copies from it.
     */
    private val mModels by lazy { ArrayList<BlockedUserModel>() }

    /**
     * One shared trailing row appended after the users while hasNextPage is true.
     */
    private val mLoadingMoreModel by lazy { LoadMoreComponent.Model(ResourceUtils.getString(R.string.load_more)) }

    private val mHttpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() }

    /**
     * Shows the full-screen loader and replaces the whole list with the response; a null result
     * keeps the current list, and errors switch to the error view.
     */
    override fun loadBlockedUsers() {
        view?.showLoading()
        object : ApiSubscriber<List<BlockedUserModel>>() {
            override fun onSuccess(model: List<BlockedUserModel>?) {
                if (model != null) {
                    mModels.clear()
                    mModels.addAll(model)
                }
            }

            override fun onFinish() {
                view?.hideLoading()
                updateModels()
            }

            override fun onApiError(code: Int, message: String) {
                view?.showErrorView()
                LogUtils.e(message)
            }

            override fun onNetworkError() {
                view?.showErrorView()
            }
        }.let {
            // The subscriber's disposable is handed to addDisposable so the request can be
            // disposed with the presenter.
            buildBlockListObservable().subscribe(it)
            addDisposable(it.disposable)
        }
    }

    /**
     * Appends the next page below the current users; API and network errors are ignored, so the
     * list is kept as it is.
     */
    override fun loadMore() {
        if (!loading) {
            loading = true
            object : ApiSubscriber<List<BlockedUserModel>>() {
                override fun onSuccess(model: List<BlockedUserModel>?) {
                    if (model != null) {
                        mModels.addAll(model)
                    }
                }

                override fun onFinish() {
                    updateModels()
                    loading = false
                }

                override fun onApiError(code: Int, message: String) {
                }

                override fun onNetworkError() {
                }

            }.let {
                buildBlockListObservable().subscribe(it)
                addDisposable(it.disposable)
            }
        }
    }

    /**
     * Only records the choice and asks the view for a confirmation dialog; nothing is sent until
     * confirmUnblock.
     */
    override fun unblockUser(model: BlockedUserModel) {
        this.mReadyToUnblockModel = model
        view?.showUnblockDialog(mReadyToUnblockModel.stageName)
    }

    override fun confirmUnblock() {
        UserManager2.unblockUser("block_list", mReadyToUnblockModel.id).subscribeWith(object: ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse?) {
                view?.showToast(R.string.unblock_user_success_toast)
                // The user is dropped locally and the list is redrawn without reloading, so the
                // page counter is unchanged.
                mModels.remove(mReadyToUnblockModel)
                updateModels()
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String) {
                view?.showToast(R.string.unblock_user_failed_toast)
            }

            override fun onNetworkError() {
                view?.showToast(R.string.unblock_user_failed_toast)
            }

        }).also {
            addDisposable(it.disposable)
        }
    }

    /**
     * Converts one page response into models in order; a null userList yields an empty list, so
     * the page adds nothing.
     */
    private object UserListMapper : Function<BlockedUserResponseBean, ArrayList<BlockedUserModel>> {

        private fun toUserModels(response: BlockedUserResponseBean): ArrayList<BlockedUserModel> {
            val userBeanList = response.userList
            val userModels = arrayListOf<BlockedUserModel>()
            if (userBeanList != null) {
                for (userBean in userBeanList) {
                    BlockedUserModel.fromUser(userBean).also {
                        userModels.add(it)
                    }
                }
            }
            return userModels
        }

        override fun apply(t: BlockedUserResponseBean): ArrayList<BlockedUserModel> {
            return toUserModels(t)
        }
    }

    /**
     * doOnNext runs on the raw bean before map, so paging state is updated first. For example,
     * page 1 with hasNextPage true sets page to 2 for the next loadMore. A false or null flag
     * leaves page alone and hides the load-more row.
     */
    private fun buildBlockListObservable(): Observable<List<BlockedUserModel>> {
        return mHttpClient.api().getBlockUserList(page).doOnNext {
            hasNextPage = it.hasNextPage ?: false
            if (hasNextPage) {
                page += 1
            }
        }.map<List<BlockedUserModel>>(UserListMapper).compose(applyNetworkSchedulers())
    }

    private fun updateModels() {
        // A fresh list of Any is built each time so the view gets users plus, when more pages
        // exist, the load-more row; 3 users with hasNextPage give 4 items.
        val list = arrayListOf<Any>()
        list.addAll(mModels)
        if (hasNextPage) {
            list.add(mLoadingMoreModel)
        }
        view?.showUserList(list)
    }
}
