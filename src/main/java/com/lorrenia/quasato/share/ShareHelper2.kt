package com.lorrenia.quasato.share

import android.support.v4.util.Pair
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.rx.SimpleObserver
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.event.RecordIdEvent
import com.lorrenia.quasato.detail.event.TweetIdEvent
import com.lorrenia.quasato.share.model.FriendModel
import com.lorrenia.quasato.share.model.ShareDataModel
import com.lorrenia.quasato.share.model.ShareImageModel
import com.lorrenia.quasato.share.model.ShareInfoModel
import com.lorrenia.quasato.share.model.ShareRecordingResultModel
import com.lorrenia.quasato.share.ui.ShareItemModel
import io.reactivex.Observable

class ShareHelper2 {
    companion object {
        /**
         * 获取分享数据
         */
        @JvmStatic
        fun getShareData(): Observable<ShareDataModel> {
            return SMAlgorithmsManager2.getService().getShareData()
                    .compose(RxUtils.rxSchedulerHelper())
                    .onErrorReturn(RX.onErrorOne())
                    .cast(ShareDataModel::class.java)
        }

        /**
         * 获取分享好友列表，按是否为公告群分为两组
         */
        @JvmStatic
        fun getShareFriends(): Observable<Pair<List<FriendModel>, List<FriendModel>>> {
            // Direct friends and groups are merged into one list before splitting. Either source
            // list may be null and is then skipped.
            return SMAlgorithmsManager2.getService()
                    .getShareFriends()
                    .flatMap { result ->
                        val dataList = mutableListOf<FriendModel>()
                        result.list?.let { dataList.addAll(it) }
                        result.groups?.let { dataList.addAll(it) } // 群组
                        Observable.just(dataList)
                    }
                    .map { friendModels -> splitFriendModels(friendModels) }
                    .compose(RxUtils.rxSchedulerHelper())
                    .onErrorReturn { null }
        }

        /**
         * 分享录音后刷新录音详情
         */
        @JvmStatic
        fun refreshRecordingDetail(recordId: Long, type: String) {
            // Fire-and-forget request. A RecordIdEvent is posted only after a successful response;
            // errors are dropped.
            SMAlgorithmsManager2.getService()
                    .shareRecording(recordId, type)
                    .compose(RxUtils.rxSchedulerHelper())
                    .subscribe(ShareDetailRefreshSubscriber("$recordId"))
        }

        /**
         * 分享冒泡后刷新
         */
        @JvmStatic
        fun refreshTweetDetail(tweetId: String) {
            // A TweetIdEvent is posted only after the request succeeds; errors are dropped.
            SMAlgorithmsManager2.getService()
                    .deleteTweetDetail(tweetId)
                    .compose(RxUtils.rxSchedulerHelper())
                    .subscribe(ShareHelper2.Companion.TweetDeleteSubscriber(tweetId))
        }


        /**
         * 删除分享的图片
         */
        @JvmStatic
        fun deleteSharedPicture(imageId: String) {
            // A ShareImageModel carrying imageId is posted only after the request succeeds; errors
            // are dropped.
            SMAlgorithmsManager2.getService()
                    .deleteSharedPicture(imageId)
                    .compose(RxUtils.rxSchedulerHelper())
                    .subscribe(ShareHelper2.Companion.PictureDeleteSubscriber(imageId))
        }

        /**
         * 获取分享弹窗上的分享列表
         *
         * @return 分享列表
         */
        @JvmStatic
        fun getAllShareModels(): List<ShareItemModel> =
                ArrayList<ShareItemModel>()
                        .also { list ->
                            RecordingShareType.values().forEach {
                                // Items follow enum declaration order, so reordering
                                // RecordingShareType changes the dialog order. Third-party
                                // channels appear only when their app package is installed. The
                                // friends entry always appears with its icon, and any other type
                                // appears without an icon.
                                when (it) {
                                    RecordingShareType.FACEBOOK -> {
                                        if (DeviceUtils.isPackageInstalled("com.facebook.katana")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_facebook))
                                        }
                                    }
                                    RecordingShareType.INSTAGRAM -> {
                                        if (DeviceUtils.isPackageInstalled("com.instagram.android")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_instagram))
                                        }
                                    }
                                    RecordingShareType.MESSENGER -> {
                                        if (DeviceUtils.isPackageInstalled("com.facebook.orca")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_messenger))
                                        }
                                    }
                                    RecordingShareType.LINE -> {
                                        if (DeviceUtils.isPackageInstalled("jp.naver.line.android")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.ic_line_45))
                                        }
                                    }
                                    RecordingShareType.TWITTER -> {
                                        if (DeviceUtils.isPackageInstalled("com.twitter.android")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_twitter))
                                        }
                                    }
                                    RecordingShareType.QUASATO_FRIENDS -> {
                                        list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_showmedia))
                                    }
                                    else -> list.add(ShareItemModel.buildMore(it))
                                }
                            }
                        }

        /**
         * 获取分享弹窗上的分享列表
         *
         * @return 分享列表
         */
        @JvmStatic
        fun getAllNoInstalledLines(): List<ShareItemModel> =
                ArrayList<ShareItemModel>()
                        .also { list ->
                            list.add(ShareItemModel.buildMore(RecordingShareType.FACEBOOK).setImageResId(R.drawable.base_ic_facebook))
                            // Same channels and icons as getAllShareModels, but the list has no
                            // install check and always holds these five items.
                            list.add(ShareItemModel.buildMore(RecordingShareType.INSTAGRAM).setImageResId(R.drawable.base_ic_instagram))
                            list.add(ShareItemModel.buildMore(RecordingShareType.MESSENGER).setImageResId(R.drawable.base_ic_messenger))
                            list.add(ShareItemModel.buildMore(RecordingShareType.LINE).setImageResId(R.drawable.ic_line_45))
                            list.add(ShareItemModel.buildMore(RecordingShareType.TWITTER).setImageResId(R.drawable.base_ic_twitter))
                        }

        /**
         * 获取分享的默认信息
         *
         * @return 默认信息
         */
        @JvmStatic
        fun createDefaultShareInfo(): ShareInfoModel =
                ShareInfoModel().apply {
                    // No link or hashTag is set here. When these defaults are in use, those fields
                    // keep whatever ShareInfoModel starts with.
                    shareDescription = ResourceUtils.getString(R.string.share_default_content)
                    shareImageUrl = APP_LOGO_2
                    shareTitle = ResourceUtils.getString(R.string.share_default_sharetitle)
                }

        /**
         * 获取录音/演唱会的分享数据
         *
         */
        @JvmStatic
        fun getRecordShareContent(recordId: String): Observable<ShareInfoModel> {
            // An empty result is filtered out and emits no item at all. When several entries come
            // back, the one with the latest startTime wins.
            return SMAlgorithmsManager2.getService()
                    .getRecordShareContent(recordId)
                    .compose(RxUtils.rxSchedulerHelper())
                    .filter { result -> result != null && result.size() > 0 }
                    .map { result ->
                        val finalResult = if (result.size() == 1) {
                            // return@map hands back the only entry directly and skips the loop.
                            return@map result[0]
                        } else {
                            var pickResult = result[0]
                            val size = result.size()
                            for (index in 1 until size) {
                                val r = result[index]
                                val o = pickResult.startTime
                                val n = r.startTime
                                // An entry replaces the current pick only when both start times
                                // are non-null and it is strictly later, so ties keep the earlier
                                // entry. Example: startTimes 5, null, 9, 7 picks 9. Example: null,
                                // 9 keeps the first entry, because a null pick is never replaced.
                                if (o != null && n != null && o < n) {
                                    pickResult = r
                                }
                            }
                            pickResult
                        }
                        finalResult
                    }
        }

        /**
         * 获取录音的分享数据
         *
         */
        @JvmStatic
        fun getSessionShareContent(sessionId: String, role: String): Observable<ShareInfoModel> {
            return SMAlgorithmsManager2.getService()
                    .userSessionShareContent(sessionId, role)
                    .compose(RxUtils.rxSchedulerHelper())
        }

        /**
         * 删除图片回调
         */
        private class PictureDeleteSubscriber(private val pictureId: String) : SimpleObserver<ApiResponse>() {

            override fun onNext(noBodyEntity: ApiResponse) {
                EventBus.getInstance().post(ShareImageModel(pictureId))
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }
        }

        /**
         * 分享录音刷新录音Recordings详情回调
         */
        private class ShareDetailRefreshSubscriber(private val recordId: String) : SimpleObserver<ShareRecordingResultModel>() {
            override fun onNext(result: ShareRecordingResultModel) {
                EventBus.getInstance().post(RecordIdEvent(recordId))
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }

        }

        /**
         * 删除冒泡回调
         */
        private class TweetDeleteSubscriber(private val tweetId: String) : SimpleObserver<ApiResponse>() {

            override fun onNext(noBodyEntity: ApiResponse) {
                EventBus.getInstance().post(TweetIdEvent(tweetId))
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }


        }

        /**
         * 将列表按是否为公告群分割成两份，用于分享弹窗展示
         */
        private fun splitFriendModels(friendModels: List<FriendModel>): Pair<List<FriendModel>, List<FriendModel>> {
            // groupList receives every non-announcement entry, plain friends included. The Pair
            // puts non-announcement entries first and announcement groups second, and input order
            // is kept within each list.
            val groupList = mutableListOf<FriendModel>()
            val announcementList = mutableListOf<FriendModel>()
            friendModels.forEach {
                if (it.isAnnouncementGroup()) {
                    announcementList.add(it)
                } else {
                    groupList.add(it)
                }
            }
            return Pair(groupList, announcementList)
        }
    }
}
