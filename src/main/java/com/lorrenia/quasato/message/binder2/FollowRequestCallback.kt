/*
 * Handles the reply to a follow request started by FollowButtonBinder: success marks the model
 * followed and, if the holder still shows that model, sets the button to FOLLOWING; API and
 * network errors only show a toast.
 */
package com.lorrenia.quasato.message.binder2

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.content3.NewFansContent
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.user.model.FollowResult

class FollowRequestCallback(
    private val singleFollowAggregationModel: NewFansContent,
    private val binder: FollowButtonBinder,
    private val holder: MessageButtonHolder
) : ApiSubscriber<FollowResult>() {
    override fun onSuccess(model: FollowResult) {
        singleFollowAggregationModel.isFollow = true
        // The model is marked followed even if the holder was rebound meanwhile; this identity
        // check skips the UI change when the button's tag is no longer this model, such as after
        // the row was recycled.
        if (holder.tvButton.tag !== singleFollowAggregationModel) return
        // 移除Model的伪Tag
        holder.tvButton.tag = null
        holder.setState(MessageButtonHolder.ButtonState.FOLLOWING)
    }

    override fun onFinish() {

    }

    override fun onApiError(code: Int, message: String) {
        ToastUtils.showShort(message)
    }

    override fun onNetworkError() {
        ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
    }
}
