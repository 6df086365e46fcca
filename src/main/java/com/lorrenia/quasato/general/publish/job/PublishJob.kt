package com.lorrenia.quasato.general.publish.job

/**
 * A publish job (a post or a repost) as the JobManager runs it.
 */
typealias PublishJob = Job
