/*
 * Sends a repost request for a tweet draft and returns the outcome in a PublishResult instead of
 * throwing. execute first checks that the draft has content, a repostId and an originRepostId, and
 * fails with code 1 when any is missing. It then builds a RepostTweetReqBean from the draft and
 * makes a blocking Retrofit call. A 2xx response puts the returned TweetBean in data, and a
 * non-2xx response becomes code 4 with the server's error decoded when present. Any throwable
 * during the call becomes code 0, and call only delegates to execute.
 */
package com.lorrenia.quasato.tweet.compress

import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.network.model.ErrorMessageBean
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask
import com.lorrenia.quasato.general.publish.progress.PublishResult
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.model.request.RepostTweetReqBean

class RepostJob(private val draft: TweetDraft) : PublishProgressTask<TweetBean?>() {
    override fun call(): Any? {
        return execute()
    }

    override fun execute(): PublishResult<TweetBean?> {
        reportProgress(0f)
        val result: PublishResult<TweetBean?> = PublishResult()

        val draftContent = draft.content
        if (draftContent == null) {
            result.failed = true
            result.error = JobException(1, "draftComposer can not be null")
            return result
        } else {
            if (draftContent.repostId.isNullOrEmpty()) {
                result.failed = true
                result.error = JobException(1, "repostId can not be null")

                return result
            }

            if (draftContent.originRepostId.isNullOrEmpty()) {
                result.failed = true
                result.error = JobException(1, "originRepostId can not be null")

                return result
            }

            // smId and originSmId come from the two ids checked above, and isFast is always sent
            // as 2.
            val reqBean = RepostTweetReqBean(
                    text = draftContent.text,
                    latitude = draftContent.latitude,
                    longitude = draftContent.longitude,
                    place = draftContent.place,
                    allowComment = draftContent.allowComment,
                    is_public = draftContent.isPublic,
                    smId = draftContent.repostId,
                    originSmId = draftContent.originRepostId,
                    isComment = draftContent.isComment,
                    isFast = 2)

            try {
                reportProgress(0.2f)
                // Call.execute blocks the calling thread until the response or an exception
                // arrives.
                val response = QuasaToApplication.getApplicationComponent().provideApiClient().apiService.repostTweetCall(reqBean).execute()
                if (response.isSuccessful) {
                    result.data = response.body()
                    // Progress stays at 0.2 on every failure path, and only success reaches 1.
                    reportProgress(1f)
                } else {
                    val errorBody = response.errorBody()
                    var apiException: ApiException? = null
                    if (errorBody != null) {
                        // The error body is read once and decoded as ErrorMessageBean; if it has
                        // no error field, the JobException carries no cause. A body that cannot be
                        // parsed throws, and the catch below turns that into code 0.
                        val errorMessage = GsonProvider.getGson().fromJson(errorBody.string(), ErrorMessageBean::class.java)
                        if (errorMessage.error != null) {
                            apiException = ApiException(errorMessage.error!!.code, errorMessage.error!!.message)
                        }
                    }
                    result.failed = true
                    result.error = JobException(4, "send request failed", apiException)
                }
            } catch (e: Throwable) {
                result.failed = true
                result.error = (JobException(0, "unknown", e))
            }
        }
        return result
    }

}
