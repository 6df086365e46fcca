/*
 * Publishes a tweet draft as one job made of steps added in a fixed order in `init`. Compression
 * runs for non-empty image or video content, video composition runs when `CaptureFacade` requests
 * it for the cover id, and watermarking runs for any cover id. Upload runs for image or video
 * types, and the publish request is always added last. One listener handles the outcome. On error
 * it sets draft state 2, reports the failure and may show a toast. On success it sets state 3,
 * deletes the draft, posts an event and clears capture media. Both paths then remove the job from
 * `JobManager`.
 */
package com.lorrenia.quasato.tweet.publish

import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.event.TweetDraftCreatedEvent
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.JobManager
import com.lorrenia.quasato.general.publish.job.Job
import com.lorrenia.quasato.general.publish.job.PublishJobListener
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask.ProgressListener
import com.lorrenia.quasato.lofter.post.CapturePostLogger
import com.lorrenia.quasato.tweet.compress.ComposeVideoJob
import com.lorrenia.quasato.tweet.compress.CompressDraftJob
import com.lorrenia.quasato.tweet.compress.DraftUploadTask
import com.lorrenia.quasato.tweet.compress.TweetPublishJob
import com.lorrenia.quasato.tweet.compress.WatermarkTask
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.draft.deleteDraft
import com.lorrenia.quasato.tweet.draft.updateDraftState

class TweetPublishTask(val draft: TweetDraft) : Job() {

    init {
        addListener(object : PublishJobListener {
            override fun onError(jobId: Int, error: Throwable?) {
                // Sets the in-memory draft state as well as the stored one, so the draft object
                // held by this task matches the persisted state.
                draft.state = 2
                updateDraftState(draft.draftId, 2)
                handleJobError(jobId, error)
                JobManager.removeJob(jobId)
            }

            override fun onSuccess(jobId: Int, result: Any?) {
                // Only a `TweetBean` result is logged as a capture success with code 0. Any other
                // result skips the log but still deletes the draft.
                if (result is TweetBean) {
                    reportCapture(true, 0)
                }
                updateDraftState(draft.draftId, 3)
                deleteDraft(draft.draftId)
                // When content is null, nothing is cleared, but the draft is still deleted.
                draft.content?.clearCaptureMedia()
                handleJobResult(jobId, result)
                JobManager.removeJob(jobId)
            }
        })

        // `isTrue()` turns the null from the safe-call chain into false, so missing content or a
        // missing list skips compression. The two branches add the same step and differ only in
        // which list they check.
        if (draft.content?.type == "image" && draft.content?.images?.isNotEmpty().isTrue()) {
            addOperation(CompressDraftJob(draft).apply {
                weight = 0.3f
            })
        } else if (draft.content?.type == "video" && draft.content?.videos?.isNotEmpty().isTrue()) {
            addOperation(CompressDraftJob(draft).apply {
                weight = 0.3f
            })
        }

        // A null cover id skips the compose check entirely.
        draft.content?.coverId?.let { coverId->
            if (CaptureFacade.needComposeCaptureVideoDraft(coverId)) {
                addOperation(ComposeVideoJob(draft).apply {
                    weight = 0.2f
                })
            }
        }

        // Watermarking depends only on a cover id being present, not on the compose check above.
        if (draft.content?.coverId != null){
            addOperation(WatermarkTask(draft).apply {
                weight = 0.4f
            })
        }

        // Upload is added for image or video types even when their lists are empty, unlike
        // compression.
        if (draft.content?.type == "image" || draft.content?.type == "video") {
            addOperation(DraftUploadTask(draft).apply {
                weight = 2.5f
                this.listener = object : ProgressListener {
                    override fun onProgress(op: PublishProgressTask<*>, progress: Float) = notifyProgress()
                }
            })
        }

        addOperation(TweetPublishJob(draft).apply {
            weight = 0.2f
            this.listener = object : ProgressListener {
                override fun onProgress(op: PublishProgressTask<*>, progress: Float) = notifyProgress()
            }
        })
    }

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
            // Builds a message such as "msg::server text" from the cause's `resultMsg` if it is an
            // `ApiException`, otherwise from its message. An error that is not a `JobException` is
            // neither reported nor shown.
            reportCapture(false, error.code, "${error.message}::${if (cause is ApiException) cause.resultMsg else cause?.message}")
        }
    }

    override fun onFinish() {

    }

    private fun handleJobResult(jobId: Int, result: Any?) {
        if (result is TweetBean) {
            EventBus.getInstance().post(TweetDraftCreatedEvent(result, draft))
        }
    }

    private fun reportCapture(isSuccess: Boolean, errorCode: Int, errorMsg: String? = null) {
        // `captureInfo` is null when there is no cover id, and a null error message is logged as
        // "".
        val captureInfo = draft.content?.coverId?.let { CaptureFacade.findCaptureInfo(it) }
        CapturePostLogger.logPostPublish(draft, captureInfo, isSuccess, errorCode, errorMsg ?: "")
    }
}
