package com.lorrenia.quasato.contest

import com.lorrenia.framework.network.kit.ApiSubscriber

/**
 * 征集请求回调: keeps the banner the server answers (is_show, desc) in [ContestManager]; a failed
 * request leaves what was kept before.
 */
class ContestSubscriber : ApiSubscriber<ContestInfo>() {

    override fun onSuccess(model: ContestInfo?) {
        ContestManager.contestInfo = model
        ContestManager.contestVisible = model?.isShow ?: false
        ContestManager.contestText = model?.contestDesc
    }

    override fun onApiError(code: Int, errorMsg: String?) {
    }

    override fun onNetworkError() {
    }

    override fun onFinish() {
    }
}
