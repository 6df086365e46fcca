/*
 * Holds a user ID, a follow flag and a tag as public Java fields.
 */
package com.lorrenia.quasato.user.model

class UserFollowState(@JvmField var userID: String, @JvmField var isFollow: Boolean, @JvmField var tag: String)
