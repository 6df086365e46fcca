/*
 * Prepares a file for a chunked upload and returns the slice records it stored. The work runs
 * inside Observable.fromCallable, so nothing happens until subscription, and it runs on the
 * caller's scheduler. Any failure reaches the subscriber as an error, including an UploadException
 * with code 60001, 60002 or 70001. In order, it checks the file's length and MD5, registers the
 * upload with TusUploader, saves the length and returned id on the UploadJob, replaces that job's
 * old slice rows, and inserts new ones in one transaction.
 */
package com.lorrenia.quasato.uploader

import com.raizlabs.android.dbflow.config.FlowManager
import com.lorrenia.quasato.uploader.exception.UploadException
import com.lorrenia.quasato.uploader.model.SliceJob
import com.lorrenia.quasato.uploader.model.UploadJob
import com.lorrenia.quasato.uploader.service.TusUploader
import com.lorrenia.quasato.uploader.util.AuthSigner
import com.lorrenia.quasato.uploader.util.SliceActions
import io.reactivex.Observable
import java.io.File

class SliceCreator(val requests: TusUploader) {
    private val TAG = SliceCreator::class.java.simpleName

    fun createSlices(job: UploadJob): Observable<List<SliceJob>> {
        return Observable.fromCallable {

            val len = AuthSigner.getFileLength(job.filePath)
            // A length of zero or less is reported as code 60001 before any network or database
            // work is done.
            if (len <= 0) {
                throw UploadException(job.uploadID, 60001, "FileNotFoundException")
            }

            val md5 = AuthSigner.getFileMd5(File(job.filePath))
            if (md5.isNullOrEmpty()) {
                throw UploadException(job.uploadID, 60002, "File" + job.filePath + " MD5 fail")
            }


            // slices are 300 KB each
            val uploadID = requests.createUpload(
                    job.fileSig
                    , job.targetPath
                    , len
                    , 307200L
                    , md5)

            // The job is saved before the slices are built because buildSliceJobs reads fileLength
            // and uploadID back from it.
            job.fileLength = len
            job.uploadID = uploadID
            job.save()

            // Rows left by an earlier attempt for the same job are removed first, so a retry does
            // not leave two sets of slices.
            deleteSlices(job)
            val sliceJobs = buildSliceJobs(job)

            if (sliceJobs.isEmpty()) {
                throw UploadException(job.uploadID, 70001, "create slice fail")
            }

            FlowManager.getDatabaseForTable(SliceJob::class.java).executeTransaction(SliceActions.SliceInsertAction(sliceJobs))

            sliceJobs
        }
    }

    private fun deleteSlices(uploadJob: UploadJob) {
        val byUploadJobID = SliceJob.getByUploadJobID(uploadJob.id)
        FlowManager.getDatabaseForTable(SliceJob::class.java).executeTransaction(SliceActions.SliceDeleteAction(byUploadJobID))
    }

    private fun buildSliceJobs(uploadJob: UploadJob): List<SliceJob> {
        // The count is ceil(length / 307200). For 700000 bytes that is 3 slices at offsets 0,
        // 307200 and 614400, with lengths 307200, 307200 and 85600. For exactly 614400 bytes it is
        // 2 full slices.
        val sliceJobs = Array(Math.ceil(uploadJob.fileLength / 307200.0).toInt()) { SliceJob() }

        var offsetPos: Long = 0
        for (item in sliceJobs) {
            item.uploadJobID = uploadJob.id
            item.state = SliceJob.STATE_INIT
            item.uploadID = uploadJob.uploadID
            item.filePath = uploadJob.filePath
            item.targetPath = uploadJob.targetPath
            item.offsetPosition = offsetPos
            // Only the last slice can overrun the end of the file, so only it is cut to the bytes
            // that remain.
            if (offsetPos + 307200L > uploadJob.fileLength) {
                item.length = uploadJob.fileLength - offsetPos
            } else {
                item.length = 307200L
            }
            offsetPos += 307200L
        }
        return sliceJobs.toList()
    }
}
