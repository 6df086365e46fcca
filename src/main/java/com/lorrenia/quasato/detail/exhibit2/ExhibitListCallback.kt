/*
 * Handles one page of exhibit results. It stores the response's callback as presenter.exhibitId,
 * appends the non-null models built from its items to presenter.tweets, and passes the whole
 * accumulated list to the view. API and network errors are only logged.
 */
package com.lorrenia.quasato.detail.exhibit2

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.general.page.PageResponse

class ExhibitListCallback(val presenter: ExhibitPresenter) : ApiSubscriber<PageResponse<TweetContainerBean>>() {

    override fun onSuccess(model: PageResponse<TweetContainerBean>) {
        presenter.exhibitId = model.callback
        model.items?.let {
            // Indexes restart at 0 on every page, since they count within this response's items.
            presenter.tweets.addAll(it.asSequence().mapIndexed(ExhibitItemMapper(this)).filterNotNull())
        }
        // The flag is true only for a non-empty exhibitId; a null or "" callback gives false here
        // and in resetLoader.
        presenter.view?.showList(presenter.tweets, !presenter.exhibitId.isNullOrEmpty())
    }

    override fun onFinish() {
        presenter.view?.resetLoader(!presenter.exhibitId.isNullOrEmpty())
    }

    override fun onApiError(code: Int, message: String?) {
        LogUtils.error("ExhibitPresenterImpl onApiError: $code, $message")
    }

    override fun onNetworkError() {
        LogUtils.error("ExhibitPresenterImpl onNetError")
    }
}
