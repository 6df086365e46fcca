/*
 * Models a tweet while it is being published: draft, job, watermark files and progress, alongside
 * the mapped tweet. toModel maps the bean and picks containerId from a non-null originContainerId.
 * The companion factory builds a fresh model and runs toModel, then overwrites the publish fields
 * from its arguments. The PUBLISH_JOD constants name the job states, from -1 for error to 3 for
 * success.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.tweet.TweetBean

open class TrendPublishTweetViewModel : TweetViewModel() {
    //发送动态的作品id
    var draftId:Long = 0
    //更新进度的时候是否平滑
    var isProcessSmooth:Boolean = false

    var publishProcess =0f
    var publishType = 0
    var jobId = 0
    var waterFilePath:List<String>? = null
    /**
     * containerId returns this key, which starts as the hash code and changes only inside toModel.
     */
    var index: String = hashCode().toString()


    override val containerId: String
        get() = index

    override fun toModel(tweetBean: TweetBean, originContainerId: String?, originContainerType: String?):TrendPublishTweetViewModel{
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
        return this
    }
    companion object {
        const val PUBLISH_JOD_ERROR = - 1
        const val PUBLISH_JOD_INITIAL = 0
        const val PUBLISH_JOD_START = 1
        const val PUBLISH_JOD_PROGRESS = 2
        const val PUBLISH_JOD_SUCCESS = 3

        /**
         * 将TweetBean及发布状态转换为ViewModel
         */
        fun publishStatusMapToTweetViewModel(
            tweetBean: TweetBean?,
            originContainerId: String? = null,
            originContainerType: String? = null,
            publishType: Int = 0,
            publishProcess: Float = 0f,
            isProcessSmooth:Boolean = false,
            jobId:Int = 0,
            draftId:Long = 0,
            waterFilePath:List<String>? = null
        ): TrendPublishTweetViewModel? {
             // Returns null for a null bean. With the default arguments, publishType stays at
             // PUBLISH_JOD_INITIAL (0) and progress at 0f.
             return tweetBean?.let {
                 TrendPublishTweetViewModel().toModel(tweetBean, originContainerId, originContainerType).apply {
                     this.publishType = publishType
                     this.publishProcess = publishProcess
                     this.isProcessSmooth = isProcessSmooth
                     this.jobId = jobId
                     this.draftId = draftId
                     this.waterFilePath = waterFilePath
                 }
             }
        }
    }
}
