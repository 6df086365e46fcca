/*
 * Base for a unit of work that runs its PublishProgressTask steps in order on a worker thread and
 * reports its lifecycle to listeners on the main thread. run calls execute, which posts a start,
 * stops at the first failing step or on cancellation, and reports success with the last step's
 * result. A thrown Throwable becomes a JobException with code 0, and onFinish runs after either
 * outcome. Each notify method sets state and posts a Message whose what code JobHandler maps to
 * one listener callback. Steps must be added with addOperation before run.
 */
package com.lorrenia.quasato.general.publish.job

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

abstract class Job : Runnable {

    companion object {
        private val idCounter = AtomicInteger(0)
    }

    /**
     * Ids come from one shared counter, so the first job gets 1 and each later job gets the next
     * integer.
     */
    val jobId: Int = idCounter.incrementAndGet()

    /** 0 pending, 1 started, 2 running, 3 success, 4 error, 5 cancelled */
    @Volatile
    private var state: Int = 0

    @Volatile
    private var progress: Float = 0f

    /**代表整个JOB的流程*/
    private var operations: MutableList<PublishProgressTask<*>>? = null

    @Volatile
    private var cancelled: Boolean = false

    private val listeners = CopyOnWriteArrayList<PublishJobListener>()

    private val handler = JobHandler(Looper.getMainLooper())

    /**
     * True for the pending, started and running states.
     */
    fun isPending(): Boolean {
        return state == 0 ||
            state == 1 ||
            state == 2
    }

    @Synchronized
    fun addOperation(op: PublishProgressTask<*>) {
        if (operations == null) {
            operations = ArrayList()
        }
        operations?.add(op)
    }

    /**
     * Duplicates are ignored; the copy-on-write list lets the main-thread handler iterate while
     * another thread adds a listener.
     */
    fun addListener(listener: PublishJobListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * execute may post an error without throwing; onFinish runs in that case, after success, and
     * after any thrown exception.
     */
    override fun run() {
        try {
            execute()
        } catch (e: Throwable) {
            notifyError(JobException(0, "job interrupted", e))
        } finally {
            onFinish()
        }
    }

    protected abstract fun onFinish()

    // Message codes posted to the handler: 1 start, 2 progress, 3 success, 4 error, 5 cancelled
    private fun notifyStarted() {
        state = 1
        progress = 0f
        val msg = Message.obtain()
        msg.what = 1
        msg.arg1 = jobId
        handler.sendMessage(msg)
        Log.d("BaseJob", "notifyJobStart jobId: $jobId")
    }

    private fun execute() {
        notifyStarted()
        var success = false
        var error: Throwable? = null
        var jobResult: Any? = null
        // A cancel seen before any step runs is reported as cancelled, not as an error.
        if (cancelled) {
            notifyCancelled()
            return
        }
        // A null or empty step list is reported as JobException code 1.
        if (CollectionUtils.isEmpty(operations)) {
            notifyError(JobException(1, "job ops empty"))
        } else {
            operations?.run {
                // Steps run in order, and an error result stops the loop. Only finishing the last
                // index sets success, so a cancel between steps leaves success false.
                for (index in 0 until this.size) {
                    if (cancelled) break
                    val op = this[index]
                    val result = op.execute()
                    if (result.isError) {
                        error = result.error
                        break
                    }
                    // With three steps, success is set only after index 2 returns without error,
                    // and jobResult is that step's result.
                    if (index == this.size - 1) {
                        success = true
                        jobResult = result.result
                    }
                }
            }
            if (cancelled) {
                notifyCancelled()
            } else {
                when (success) {
                    true -> notifySuccess(jobResult)
                    else -> notifyError(error)
                }
            }
        }
    }

    @Synchronized
    protected fun notifyProgress() {
        state = 2
        val total = calculateTotalWeight()
        if (total <= 0) return
        var progress = 0f
        operations?.forEach { op ->
            progress += op.weight / total * 1f * op.progress.toFloat()
        }
        if (this.progress != progress) {
            this.progress = progress
            // Drops any progress message not yet handled, so listeners receive only the latest
            // value.
            if (handler.hasMessages(2)) {
                handler.removeMessages(2)
            }
            val msg = Message.obtain()
            msg.what = 2
            msg.arg1 = jobId
            msg.obj = progress
            handler.sendMessage(msg)
            Log.d("BaseJob", "notifyJobProgress jobId: $jobId progress: $progress")
        }
    }

    @Synchronized
    protected fun notifySuccess(result: Any?) {
        state = 3
        progress = 1f
        val msg = Message.obtain()
        msg.what = 3
        msg.arg1 = jobId
        msg.obj = result
        handler.sendMessage(msg)
        Log.d("BaseJob", "notifyJobSuccess jobId: $jobId")
    }

    @Synchronized
    protected fun notifyError(error: Throwable?) {
        state = 4
        val msg = Message.obtain()
        msg.what = 4
        msg.arg1 = jobId
        msg.obj = error
        handler.sendMessage(msg)
        Log.e("BaseJob", "notifyJobError jobId: $jobId", error)
    }

    @Synchronized
    protected fun notifyCancelled() {
        state = 5
        val msg = Message.obtain()
        msg.what = 5
        msg.arg1 = jobId
        handler.sendMessage(msg)
    }

    @Synchronized
    private fun calculateTotalWeight(): Float {
        var totle = 0f
        operations?.forEach {
            totle += it.weight
        }
        return totle
    }

    /**
     * Bound to the main looper, so every listener callback runs on the main thread in posting
     * order.
     */
    private inner class JobHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val jobId = msg.arg1
                    listeners.forEach { it.onStart(jobId) }
                }
                2 -> {
                    val jobId = msg.arg1
                    // This cast matches the Float that notifyProgress boxes into obj.
                    val progress = msg.obj as Float
                    listeners.forEach { it.onProgress(jobId, progress) }
                }
                3 -> {
                    val jobId = msg.arg1
                    val result = msg.obj
                    listeners.forEach { it.onSuccess(jobId, result) }
                }
                4 -> {
                    val jobId = msg.arg1
                    val error = msg.obj as Throwable?
                    listeners.forEach { it.onError(jobId, error) }
                }
                5 -> {
                    val jobId = msg.arg1
                    listeners.forEach {
                        it.onCancelled(jobId)
                    }
                }
            }
        }
    }
}
