/*
 * Composes the video for a tweet draft by passing the draft's coverId to CaptureFacade. On success
 * it stores the output path and its MIME type on the draft's first video and saves the draft.
 * Progress goes 0, 0.2, 1, and every failure comes back inside the result as a JobException with
 * code 7.
 */
package com.lorrenia.quasato.tweet.compress

import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask
import com.lorrenia.quasato.general.publish.progress.PublishResult
import com.lorrenia.quasato.tweet.draft.TweetDraft

class ComposeVideoJob(private val draft: TweetDraft) : PublishProgressTask<String?>() {
    override fun call(): Any? {
        return execute()
    }

    override fun execute(): PublishResult<String?> {
        val result: PublishResult<String?> = PublishResult()
        reportProgress(0f)
        val id = draft.content?.coverId
        if (id == null) {
            result.failed = true
            result.error = JobException(7,
                    "Compose video file failed!",
                    IllegalStateException("Tweet draft's id must not be null!"))
            return result
        }
        val compileResult = CaptureFacade.composeCaptureVideoDraft(id)
        if (compileResult != null && compileResult.isSuccess == true) {
            reportProgress(0.2f)
            // Only the first video entry gets the composed file, and the draft is saved so the new
            // local path and content type stay with it.
            val video = draft.content!!.videos!![0]
            video.localPath = compileResult.outPutPath
            video.contentType = FileUtils.getMimeType(compileResult.outPutPath)
            draft.save()
            reportProgress(1f)
            result.failed = false
            result.data = compileResult.outPutPath
            return result
        }

        result.failed = true
        // A null result and an unsuccessful one both use code 7 and differ only in the message;
        // the facade's throwable, if any, becomes the cause.
        result.error = JobException(7,
                if (compileResult == null) {
                    "Call compose function failed!"
                } else {
                    "Compose video file failed!"
                },
                compileResult?.t)

        return result
    }
}
