package com.lorrenia.quasato.uploader.version2.b

/**
 * Makes jobs ready to upload: fetches what they need from the server (their upload addresses) before they are run.
 */
interface CosTaskCreator {
    fun createJobs(ids: List<Long>)
}
