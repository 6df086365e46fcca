/*
 * Remembers one pending share task per activity. The next time that activity resumes, it marks the
 * user as having shared, reports the task through ShareHelper2 and forgets it. The lifecycle
 * callbacks are registered in the object's init block, so tracking starts on first access, which
 * registerTask triggers. Registering again for the same activity replaces the earlier task.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.util.ArrayMap
import com.lorrenia.framework.App
import com.lorrenia.quasato.share.model.ShareSubscriberTaskModel
import com.lorrenia.quasato.user.UserPrefs

object ShareTaskTracker {
    /**
     * Keyed by activity hashCode; entries leave only on resume or explicit unregister, since
     * onActivityDestroyed does nothing.
     */
    private val tasks = ArrayMap<Int, ShareSubscriberTaskModel>()
    private val lifecycleCallbacks = ActivityTaskCallbacks()

    init {
        // Runs once, when the object is first touched.
        App.INSTANCE.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun registerTask(activity: Activity, task: ShareSubscriberTaskModel) {
        tasks[activity.hashCode()] = task
    }

    fun unregisterTask(activity: Activity) {
        tasks.remove(activity.hashCode())
    }

    class ActivityTaskCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity?) {}

        override fun onActivityStarted(activity: Activity?) {}

        override fun onActivityDestroyed(activity: Activity?) {}

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

        override fun onActivityStopped(activity: Activity?) {}

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity?) {
            // A null activity gives a null key, which matches no registered task.
            tasks[activity?.hashCode()]?.let {
                // Types 1, 2 and 3 each set the shared flag and call their helper; any other type
                // does nothing, but the task is still removed below.
                when (it.taskType) {
                    1 -> {
                        UserPrefs.setUserIsShared(true)
                        ShareHelper2.taskOne(it.id, it.typeId)
                    }
                    2 -> {
                        UserPrefs.setUserIsShared(true)
                        ShareHelper2.taskTwo(it.id, it.typeId)
                    }
                    3 -> {
                        UserPrefs.setUserIsShared(true)
                        ShareHelper2.taskThree(it.id, it.typeId)
                    }
                }
                // Removing after handling means a task fires on the first resume only.
                if (activity != null) {
                    unregisterTask(activity)
                }
            }
        }
    }
}
