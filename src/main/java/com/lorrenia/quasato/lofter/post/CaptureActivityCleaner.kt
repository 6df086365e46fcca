/*
 * Finishes each live activity whose exact class is one of the album or capture screens in
 * finishClasses. It also removes that activity's entry from the state manager's stack during the
 * same walk.
 */
package com.lorrenia.quasato.lofter.post

import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.state.StateManager
import com.lorrenia.photoalbum.MatisseActivity

object CaptureActivityCleaner {

    /**
     * Matching uses exact class equality, so subclasses of these activities are not finished. The
     * list is built once, when the object is first used.
     */
    private val finishClasses = arrayListOf<Any?>(
        MatisseActivity::class.java,
        CaptureFacade.getCaptureActivityClass(),
        CaptureFacade.getPreviewActivityClass(),
        CaptureFacade.getEditActivityClass(),
        CaptureFacade.getTrimActivityClass()
    )

    /** 结束拍摄相关的Activity */
    @JvmStatic
    fun finishCaptureActivities() {
        val stateManager = StateManager.getInstance()
        val activityStack = stateManager.activities
        val each = activityStack.iterator()
        while (each.hasNext()) {
            val entry = each.next()
            val activity = entry.get()
            // Entries whose referenced activity is already gone are skipped and stay in the stack.
            if (activity != null) {
                if (finishClasses.contains(activity.javaClass)) {
                    activity.finish()
                    // Removal goes through the iterator, so the stack is changed while it is being
                    // walked.
                    each.remove()
                }
            }
        }
    }
}
