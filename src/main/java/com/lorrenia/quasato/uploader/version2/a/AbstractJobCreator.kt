/*
 * Saves one upload job row per file description and returns their database ids in input order; an
 * entry with an id reloads and re-saves that existing row instead of making a new one.
 */
package com.lorrenia.quasato.uploader.version2.a

import com.lorrenia.quasato.uploader.version2.b.CosTaskCreator
import com.lorrenia.quasato.uploader.version2.c.FileInfo
import com.lorrenia.quasato.uploader.version2.c.UploadJob
import com.lorrenia.quasato.uploader.version2.exception.NUploadException

/**
 * 真正的任务创建器
 */
abstract class AbstractJobCreator : CosTaskCreator {
    @Throws(NUploadException::class)
    internal fun createJobIds(fileInfos: List<FileInfo>): List<Long> {
        val taskIDs = ArrayList<Long>()

        // A failure stops the loop, and jobs saved for earlier entries stay in the database.
        for (fileItem in fileInfos) {
            val uploadJob = if (fileItem.id == null) {
                UploadJob().apply {
                    businessType = fileItem.businessType
                    path = fileItem.path
                    uploadType = fileItem.uploadType
                    this.contentType = fileItem.contentType
                }
            } else {
                // An id with no matching row aborts with code 70001.
                UploadJob.getUploadJobByID(fileItem.id!!) ?: throw NUploadException(fileItem.id, 70001, "${fileItem.id}'s job not exist")
            }

            if (uploadJob.save()) {
                // For a new job, id holds the autoincremented key filled in by the save.
                taskIDs.add(uploadJob.id)
            } else {
                throw NUploadException(-1, 70001, "Create Upload Job and save to db failed")
            }
        }

        return taskIDs
    }
}
