/*
 * Subscriber used after a group avatar upload. It stores the returned group detail in
 * ChatInfoCache, shows an API error's message as a toast when one is present, and shows a generic
 * toast on network errors.
 */
package com.lorrenia.chatlib.create

import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

class GroupDetailSaveCallback : ApiSubscriber<GroupDetailBean>() {

    override fun onSuccess(groupDetailBean: GroupDetailBean) {
        ChatInfoCache.getInstance().cacheGroup(groupDetailBean)
    }

    override fun onFinish() {
    }

    override fun onApiError(code: Int, message: String?) {
        if (message.isNullOrEmpty().not()) {
            ToastUtils.showShort(message!!)
        }
    }

    override fun onNetworkError() {
        ToastUtils.showShort(R.string.network_error)
    }
}
