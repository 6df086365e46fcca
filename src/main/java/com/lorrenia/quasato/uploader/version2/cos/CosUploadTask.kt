/*
 * Uploads one job's file to COS as a resumable sliced upload and reports progress, success or
 * failure through the job's callback. All tasks share one CosXmlService and one bucket held in the
 * companion. The first task to call obtainCosXmlService builds them from the cached credential, or
 * from a fresh fetch when no cached credential parses, and attaches a CosCredentialProvider for
 * later credential requests. process fills ResumeData from the job, saves any newly issued
 * uploadId so an interrupted upload can resume, and runs the blocking upload. Any failure,
 * including failing to create the service, becomes NUploadException with code 90000, after which
 * the job is marked failed and onFailed is called.
 */
package com.lorrenia.quasato.uploader.version2.cos

import android.content.Context
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.transfer.UploadService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.qcloud.core.common.QCloudClientException
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.uploader.version2.b.UploadTask
import com.lorrenia.quasato.uploader.version2.task.UploadContract
import com.lorrenia.quasato.uploader.version2.c.UploadJob
import com.lorrenia.quasato.bean.CosCredentialBean
import com.lorrenia.quasato.uploader.version2.exception.NUploadException

class CosUploadTask(private val job: UploadJob,
                    private val callback: UploadContract.UploadCallback) : UploadTask(job, callback) {
    companion object {
        /**
         * Volatile so a service published by one thread is visible to tasks running on other
         * threads.
         */
        @Volatile
        private var cosXmlService: CosXmlService? = null
        @Volatile
        private var bucket: String? = null

        fun setCosXmlService(service: CosXmlService?) {
            cosXmlService = service
        }

        fun setBucket(value: String?) {
            bucket = value
        }

        fun getCosXmlService(): CosXmlService? {
            return cosXmlService
        }

        /**
         * The first check runs without a lock and initCosXmlService checks again under the lock,
         * so only one service is built; the !! holds because init either sets the service or
         * throws.
         */
        fun obtainCosXmlService(context: Context, id: Long): CosXmlService {
            if (getCosXmlService() == null) {
                initCosXmlService(context, id)
            }
            return getCosXmlService()!!
        }

        @Synchronized
        private fun initCosXmlService(context: Context, id: Long) {
            if (getCosXmlService() != null) {
                return
            }
            // A missing cache entry is parsed as an empty string, and when parsing yields no bean
            // the credential is fetched from the server, which also stores it in the cache.
            val credentialJsonStr = CredentialCache.getCredentialJson() ?: ""
            var credentialBean: CosCredentialBean? = JsonUtils.fromJson(credentialJsonStr, CosCredentialBean::class.java)
            if (credentialBean == null) {
                try {
                    credentialBean = CosCredentialProvider.fetchCosCredential()
                } catch (e: QCloudClientException) {
                    LogUtils.debug("requestCosCredential failed!!!")
                    // The exception carries the id of the job whose task triggered initialisation.
                    throw NUploadException(id, 90000, "requestCosCredential failed")
                }
            }
            // The bucket comes from the credential, so every later task uploads to it until
            // setBucket is called again.
            setBucket(credentialBean.bucket)
            val cosXmlServiceConfig = CosXmlServiceConfig.Builder()
                    .isHttps(true)
                    .setAppidAndRegion(credentialBean.appId, credentialBean.region)
                    .setDebuggable(false)
                    .builder()
            // The provider's initial sign start time comes from the same bean that configured the
            // service.
            setCosXmlService(CosXmlService(context, cosXmlServiceConfig, CosCredentialProvider(credentialBean.signStartTime)))
        }
    }

    override fun getJob(): UploadJob {
        return job
    }

    fun getCallback(): UploadContract.UploadCallback {
        return callback
    }

    override fun process() {
        try {
            val context = App.INSTANCE.applicationContext
            val cosXmlService: CosXmlService = obtainCosXmlService(context, job.id)
            val resumeData: UploadService.ResumeData = UploadService.ResumeData()
            // Files are sent in 1 MiB slices.
            resumeData.sliceSize = 1048576L
            resumeData.bucket = bucket
            resumeData.cosPath = job.uploadUrl
            resumeData.srcPath = job.path
            resumeData.uploadId = job.uploadId
            val uploadService: UploadService = UploadService(cosXmlService, resumeData)
            // The listener is attached only for a fresh upload; saving the issued uploadId on the
            // job lets a later run resume the same multipart upload.
            if (resumeData.uploadId.isNullOrEmpty()) {
                uploadService.setOnUploadInfoListener(object : UploadService.OnUploadInfoListener {
                    override fun onInfo(result: UploadService.ResumeData) {
                        job.uploadId = result.uploadId
                        job.save()
                    }
                })
            }
            uploadService.setProgressListener(object : CosXmlProgressListener {
                override fun onProgress(complete: Long, target: Long) {
                    callback.onProgress(job.id, complete, target)
                }
            })
            try {
                uploadService.upload()
                // onSuccess is reached only when upload returns without throwing.
                callback.onSuccess(job.id)
            } catch (e: CosXmlClientException) {
                LogUtils.errorWithCause("upload ${job.id} CosXmlClientException", e)
                throw NUploadException(job.id, 90000, e.message)
            } catch (e: CosXmlServiceException) {
                LogUtils.errorWithCause("upload ${job.id} CosXmlServiceException", e)
                throw NUploadException(job.id, 90000, e.message)
            } catch (e: Exception) {
                LogUtils.errorWithCause("upload ${job.id} Exception", e)
                throw NUploadException(job.id, 90000, e.message)
            }
        } catch (e: NUploadException) {
            // The job is marked failed in storage before the callback runs.
            UploadJob.setJobsState(listOf(job.id), UploadJob.STATE_FAILED)
            callback.onFailed(job.id, e.errorCode, e.errorMsg)
        }
    }
}
