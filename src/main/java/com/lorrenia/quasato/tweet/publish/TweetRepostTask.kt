/*
 * Reposts a tweet draft as a job with a single `RepostJob` step, whose progress is forwarded
 * through `notifyProgress`. On error it stores draft state 2, shows the server message for code 4
 * and removes the job. On success it stores state 3, deletes the draft, posts `TweetDraftEvent`
 * for a `TweetBean` result and removes the job. Unlike the publish task, it does not set
 * `draft.state` in memory or log capture results.
 */
package com.lorrenia.quasato.tweet.publish

import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.event.TweetDraftEvent
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.JobManager
import com.lorrenia.quasato.general.publish.job.Job
import com.lorrenia.quasato.general.publish.job.PublishJobListener
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask.ProgressListener
import com.lorrenia.quasato.tweet.compress.RepostJob
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.draft.deleteDraft
import com.lorrenia.quasato.tweet.draft.updateDraftState

class TweetRepostTask(val draft: TweetDraft) : Job() {

    init {
        addListener(object : PublishJobListener {
            override fun onError(jobId: Int, error: Throwable?) {
                updateDraftState(draft.draftId, 2)
                handleJobError(jobId, error)
                JobManager.removeJob(jobId)
            }

            override fun onSuccess(jobId: Int, result: Any?) {
                updateDraftState(draft.draftId, 3)
                deleteDraft(draft.draftId)
                handleJobResult(jobId, result)
                JobManager.removeJob(jobId)
            }
        })

        addOperation(RepostJob(draft).apply {
            weight = 1f
            this.listener = object : ProgressListener {
                override fun onProgress(op: PublishProgressTask<*>, progress: Float) = notifyProgress()
            }
        })
    }

    /**
     * Only a `JobException` with code 4, whose cause is an `ApiException` with a non-null
     * `resultMsg`, shows a toast. Every other error passes silently apart from the state update.
     */
    private fun handleJobError(jobId: Int, error: Throwable?) {
        if (error is JobException) {
            val cause = error.cause
            when (error.code) {
                // Show the server's message to the user for this error code
                4 -> {
                    if (cause is ApiException && cause.resultMsg != null) {
                        ToastUtils.showLong(cause.resultMsg)
                    }
                }
            }
        }
    }

    override fun onFinish() {

    }

    /**
     * A result that is not a `TweetBean` posts no event, yet the draft has already been deleted
     * and the job is still removed.
     */
    private fun handleJobResult(jobId: Int, result: Any?) {
        if (result is TweetBean) {
            EventBus.getInstance().post(TweetDraftEvent(result, draft))
        }
    }
}
