/*
 * Gson fills userList from the friends array, and toStringList flattens it into a list of names.
 */
package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GuestContactsModel {

    @SerializedName("friends")
    var userList: List<GuestModel>? = null

    /**
     * A null userList gives an empty list; otherwise every entry must have a non-null username.
     */
    fun toStringList(): ArrayList<String> {
        val usernameList: ArrayList<String> = ArrayList()
        userList?.forEach {
            usernameList.add(it.username!!)
        }
        return usernameList
    }

    @Keep
    inner class GuestModel {

        @SerializedName("name")
        var username: String? = null
    }
}
