/*
 * Holds the outcome of one compose step: the output path, a success flag and an optional
 * throwable. Equality, hashing and the string form are written by hand, so two results are equal
 * only when all three fields are equal.
 */
package com.quasato.lorrenia.capturefacade.bean

class CaptureComposeResult(
    val outPutPath: String,
    val isSuccess: Boolean,
    val t: Throwable? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureComposeResult) return false

        if (outPutPath != other.outPutPath) return false
        if (isSuccess != other.isSuccess) return false
        // The throwable is compared with its own equals, and two null throwables count as equal.
        if (t != other.t) return false

        return true
    }

    override fun hashCode(): Int {
        var result = outPutPath.hashCode()
        // The Boolean is folded in as 1 or 0 with the 31 multiplier, and a null throwable adds 0.
        // For example, "a" with true and no throwable gives (31*97+1)*31.
        result = 31 * result + (if (isSuccess) 1 else 0)
        result = 31 * result + (t?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CaptureComposeResult(outPutPath=$outPutPath, isSuccess=$isSuccess, t=$t)"
    }


}
