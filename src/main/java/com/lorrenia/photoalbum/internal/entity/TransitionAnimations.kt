/*
 * Holds four animation resource ids for opening and closing an activity and gives them value
 * semantics. Two instances are equal exactly when all four ids match, and hashCode combines the
 * same four ids so it stays consistent with equals.
 */
package com.lorrenia.photoalbum.internal.entity

class TransitionAnimations(
        @JvmField
        val activityOpenEnterAnimationResId: Int, @JvmField
        val activityOpenExitAnimationResId: Int, @JvmField
        val activityCloseEnterAnimationResId: Int, @JvmField
        val activityCloseExitAnimationResId: Int) {

    override fun toString(): String {
        return "PendingTransition(activityOpenEnterAnimationResId=$activityOpenEnterAnimationResId, activityOpenExitAnimationResId=$activityOpenExitAnimationResId, activityCloseEnterAnimationResId=$activityCloseEnterAnimationResId, activityCloseExitAnimationResId=$activityCloseExitAnimationResId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TransitionAnimations) return false

        return activityOpenEnterAnimationResId == other.activityOpenEnterAnimationResId
                && activityOpenExitAnimationResId == other.activityOpenExitAnimationResId
                && activityCloseEnterAnimationResId == other.activityCloseEnterAnimationResId
                && activityCloseExitAnimationResId == other.activityCloseExitAnimationResId
    }

    /**
     * Folds the ids with a multiplier of 31 in field order, so ids (1, 2, 3, 4) give 1, then 33,
     * then 1026, then 31810. Large ids wrap around as Int arithmetic does.
     */
    override fun hashCode(): Int {
        var result = activityOpenEnterAnimationResId
        result = 31 * result + activityOpenExitAnimationResId
        result = 31 * result + activityCloseEnterAnimationResId
        result = 31 * result + activityCloseExitAnimationResId
        return result
    }


}
