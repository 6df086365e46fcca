/*
 * Runs Job instances on a fixed pool of three threads and tracks submitted jobs in a list guarded
 * by this object's monitor. submit accepts a job only when the list is empty, so at most one job
 * is tracked at a time. A job stays tracked after it finishes until removeJob drops it by id, and
 * until then every submit returns false. getJob, removeJob and getJobs all look jobs up by jobId
 * under the same lock.
 */
package com.lorrenia.quasato.general.publish

import com.lorrenia.quasato.general.publish.job.Job
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object JobManager {

    private val executor: ExecutorService
    private val jobs: MutableList<Job>

    init {
        jobs = ArrayList(3)
        executor = Executors.newFixedThreadPool(3, JobThreadFactory())
    }

    @Synchronized
    fun submit(job: Job): Boolean {
        // Rejects whenever any job is still tracked, finished or not; when the list is empty the
        // contains check cannot match.
        if (!isIdle() || jobs.contains(job)) return false
        executor.submit(job)
        jobs.add(job)
        return true
    }

    @Synchronized
    fun isIdle(): Boolean {
        return jobs.size < 1
    }

    /**
     * Not synchronized itself, but findJob takes the same lock.
     */
    fun getJob(jobId: Int): Job? {
        return findJob(jobId)
    }

    /**
     * Returns the removed id, or 0 when nothing matches; Job ids start at 1, so 0 is not a real
     * id.
     */
    @Synchronized
    fun removeJob(jobId: Int): Int {
        val job = findJob(jobId)
        if (job != null) {
            jobs.remove(job)
            return jobId
        }
        return 0
    }

    @Synchronized
    fun getJobs(): MutableList<Job> {
        // Returns a copy, so callers can iterate or change it without holding the lock.
        return ArrayList(jobs)
    }

    @Synchronized
    private fun findJob(jobId: Int): Job? {
        for (job in jobs) {
            if (job.jobId == jobId) {
                return job
            }
        }
        return null
    }

    /**
     * Names threads send_job_pool-thread-1, -2 and so on, in the security manager's group when one
     * is installed, and forces them to non-daemon and normal priority.
     */
    private class JobThreadFactory : ThreadFactory {
        private val group: ThreadGroup
        private val threadNumber = AtomicInteger(1)
        private val namePrefix = "send_job_pool-thread-"

        init {
            val s = System.getSecurityManager()
            group =
                if (s != null) {
                    s.getThreadGroup()
                } else {
                    Thread.currentThread().threadGroup
                }
        }

        override fun newThread(r: Runnable): Thread {
            val t = Thread(
                group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0L
            )
            if (t.isDaemon) t.isDaemon = false
            if (t.priority != Thread.NORM_PRIORITY) t.priority = Thread.NORM_PRIORITY
            return t
        }
    }
}
