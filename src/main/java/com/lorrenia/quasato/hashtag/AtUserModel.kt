/*
 * Holds one mentioned user's id, avatar, name and mention time as mutable fields that Gson reads
 * and writes.
 */
package com.lorrenia.quasato.hashtag

class AtUserModel {
    @JvmField
    var userId: String? = null
    @JvmField
    var avatar: String? = null
    @JvmField
    var userName: String? = null
    @JvmField
    var atTimeInMillis: Long = 0

    constructor(userId: String? = null, avatar: String? = null, userName: String? = null, atTimeInMillis: Long = 0) {
        this.userId = userId
        this.avatar = avatar
        this.userName = userName
        this.atTimeInMillis = atTimeInMillis
    }

    /**
     * A no-argument constructor lets Gson create instances through it rather than without running
     * a constructor.
     */
    constructor() : this(null, null, null, 0)

    /**
     * Equality covers all four fields, time included, so the same user mentioned at two times
     * gives unequal models.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AtUserModel) return false
        if (userId != other.userId) return false
        if (avatar != other.avatar) return false
        if (userName != other.userName) return false
        return atTimeInMillis == other.atTimeInMillis
    }

    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        // Folds the 64-bit time into 32 bits by xoring its high and low halves.
        result = 31 * result + (atTimeInMillis xor atTimeInMillis.ushr(32)).toInt()
        return result
    }

    override fun toString(): String {
        return "AtUserModel(userId=$userId, avatar=$avatar, userName=$userName, atTimeInMillis=$atTimeInMillis)"
    }
}
