/*
 * Builds the detail view model for a singing tweet. After the parent mapping and the container-id
 * choice, any recoding entry on the bean is copied field by field into a new
 * ContainerTweetViewModel, stored as music. Without that entry, music keeps whatever the parent
 * mapping left. The declared return type is TrendMusicBean, so callers who need this subtype must
 * cast.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.tweet.TweetBean

/**
 * description: 演唱动态详情ViewModel
 */

class TrendRecordingDetailTweetViewModel : TrendMusicBean() {

    var index: String = hashCode().toString()

    override val containerId: String
        get() = index

    override fun toModel(tweetBean: TweetBean, originContainerId: String?, originContainerType: String?): TrendMusicBean {
        super.toModel(tweetBean, originContainerId, originContainerType)
        originContainerId?.let {
            index = it
        }
        tweetBean.tweetType?.let {
            //TODo 数据 id  type
            if (it.isEmpty()) {
                index = it
            }
        }
        // Some fields are renamed on the way: shared_by becomes sharedByUserModel, user_invite
        // becomes invitedUserModel, star becomes starModel and usher becomes usherModel.
        tweetBean.recoding?.let { model ->
            music = ContainerTweetViewModel().apply {
                recording = model.recording
                user = model.user
                song = model.song
                sharedByUserModel = model.shared_by
                invitedUserModel = model.user_invite
                contest = model.contest
                starModel = model.star
                usherModel = model.usher
                singSongRank = model.singSongRank
                rankTags = model.rankTags
                rankTagInfo = model.rankTagInfo
            }
        }
        return this
    }


}
