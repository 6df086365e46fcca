/*
 * Value type naming the two cover images; equals and hashCode compare both paths so equal pairs
 * are treated as the same model.
 */
package com.lorrenia.glidesdk.custom.cover

class CoverModel(
    @JvmField val firstCoverPath: String?,
    val secondCoverPath: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CoverModel) return false

        if (firstCoverPath != other.firstCoverPath) return false
        if (secondCoverPath != other.secondCoverPath) return false

        return true
    }

    override fun hashCode(): Int {
        // Null paths count as 0, so two nulls hash to 0.
        var result = firstCoverPath?.hashCode() ?: 0
        result = 31 * result + (secondCoverPath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CoverModel(firstCoverPath=$firstCoverPath, secondCoverPath=$secondCoverPath)"
    }


}
