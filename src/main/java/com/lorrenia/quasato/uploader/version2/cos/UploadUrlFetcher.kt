/*
 * Makes sure every job in a batch has an upload URL before its upload starts. It loads each job by
 * id, collects the jobs whose uploadUrl is empty together with a content type for each, and
 * requests that many URLs in one blocking call. The returned URLs are matched to the collected
 * jobs by position and saved on each job. A missing job, network failure, error response, null
 * body or count mismatch throws NUploadException with code 70002.
 */
package com.lorrenia.quasato.uploader.version2.cos

import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.uploader.version2.a.AbstractJobCreator
import com.lorrenia.quasato.uploader.version2.c.UploadJob
import com.lorrenia.quasato.uploader.version2.cos.model.CosGetUploadUrlsRequest
import com.lorrenia.quasato.uploader.version2.cos.model.CosUploadUrls
import com.lorrenia.quasato.uploader.version2.cos.network.CosApiHolder
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import retrofit2.Response

object UploadUrlFetcher : AbstractJobCreator() {
    override fun createJobs(ids: List<Long>) {
        fetchUploadUrls(ids)
    }

    private fun fetchUploadUrls(ids: List<Long>) {
        var allHasUrl = true
        val jobs = mutableListOf<UploadJob>()
        // Each job that needs a URL overwrites this, so the request carries the business type of
        // the last such job.
        var businessType = ""
        val contentTypes = mutableListOf<String>()
        ids.forEach { id ->
            val job = UploadJob.getUploadJobByID(id)
                    ?: throw NUploadException(id, 70002, "Can't find job when prepare")
            if (job.uploadUrl.isEmpty()) {
                allHasUrl = false
                businessType = job.businessType
                jobs.add(job)
                // A job with no content type of its own falls back to the MIME type derived from
                // its path.
                contentTypes.add(job.contentType.takeIf { it.isNullOrEmpty().not() }
                        ?: FileUtils.getMimeType(job.path))
            }
        }
        // When ids is empty, or every job already has a URL, no request is made.
        if (allHasUrl.not()) {
            val response: Response<CosUploadUrls>? = try {
                CosApiHolder.API.getCosUploadUrls(CosGetUploadUrlsRequest(contentTypes, businessType))
                        .execute()
            } catch (t: Throwable) {
                // Failures after this point use -1 as the id because they affect the whole batch
                // rather than one job.
                throw NUploadException(-1L, 70002, "getUploadUrls failed : ${t.message}")
            }

            if (response == null) {
                LogUtils.debug("getUploadUrls()--->>response is null")
                throw NUploadException(-1L, 70002, "getUploadUrls from net response is null")
            }

            if (response.isSuccessful) {
                val urls = response.body()?.urls
                if (urls != null) {
                    // For ids [1, 2, 3] where only job 2 already has a URL, jobs is [1, 3], so
                    // exactly two URLs are needed: urls[0] goes to job 1 and urls[1] to job 3.
                    if (urls.size == jobs.size) {
                        urls.forEachIndexed { index, url ->
                            jobs[index].uploadUrl = url
                            jobs[index].save()
                        }
                    } else {
                        throw NUploadException(-1L, 70002, "getUploadUrls failed : response urls size error")
                    }
                } else {
                    throw NUploadException(-1L, 70002, "getUploadUrls failed : response body is null")
                }
            } else {
                val errorCode = response.code()
                val errorMsg = response.errorBody()?.string()
                LogUtils.debug("getUploadUrls()--->>errorCode = $errorCode, errorMsg = $errorMsg")
                throw NUploadException(-1L, 70002, "getUploadUrls failed :$errorCode<-->$errorMsg")
            }
        }
    }

}
