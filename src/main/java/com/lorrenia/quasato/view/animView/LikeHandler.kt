/*
 * Guards every like action with a connectivity check. Each public likeX method only shows the
 * network error toast when the device is offline, and otherwise passes its arguments unchanged to
 * the matching abstract doLikeX, which subclasses implement to perform the request.
 */
package com.lorrenia.quasato.view.animView

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.trend.bean.TweetViewModel

/**
 * 对UI界面, 录音, 图片等的点赞处理
 */
abstract class LikeHandler {

    private val httpClient: HttpClient by lazy {
        val appComponent = QuasaToApplication.getApplicationComponent()
        appComponent.httpClient()
    }


    /**
     * The check runs on each call; nulls are not filtered here, so doLikeRecording must handle a
     * null bean.
     */
    fun likeRecording(recordingBean: RecordingBean?, pageName: String?, sourceName: String?) {
        if (!NetworkUtils.isNetworkConnected(App)) {
            ToastUtils.showShort(R.string.network_error_tips)
        } else {
            doLikeRecording(recordingBean, pageName, sourceName)
        }
    }

    fun likePicture(model: PictureModel?, pageName: String?, sourceName: String?) {
        if (!NetworkUtils.isNetworkConnected(App)) {
            ToastUtils.showShort(R.string.network_error_tips)
        } else {
            doLikePicture(model, pageName, sourceName)
        }
    }

    fun likeTweet(model: TweetViewModel?, pageName: String?, sourceName: String?){
        if (!NetworkUtils.isNetworkConnected(App)) {
            ToastUtils.showShort(R.string.network_error_tips)
        } else {
            doLikeTweet(model, pageName, sourceName)
        }
    }

    /**
     * Only reached when a network connection was reported, so implementations need no connectivity
     * check of their own.
     */
    abstract fun doLikeRecording(recordingBean: RecordingBean?, pageName: String?, sourceName: String?)

    abstract fun doLikePicture(model: PictureModel?, pageName: String?, sourceName: String?)


    abstract fun doLikeTweet(model: TweetViewModel?, pageName: String?, sourceName: String?)
}
