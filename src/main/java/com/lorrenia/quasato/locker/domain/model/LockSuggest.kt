/*
 * Gson model of a suggestion whose identity is its actionUrl plus its icon, so hash-based
 * collections treat two suggests as one when those two fields match.
 */
package com.lorrenia.quasato.locker.domain.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LockSuggest(@SerializedName("kind")
                       @JvmField val kind: String?,
                       @SerializedName("title")
                       @JvmField val title: String?,
                       @SerializedName("text")
                       @JvmField val text: String?,
                       @SerializedName("icon")
                       @JvmField val icon: String?,
                       @SerializedName("action_url")
                       @JvmField val actionUrl: String?,
                       @SerializedName("action_more_url")
                       @JvmField val actionMoreUrl: String?) {
    /**
     * When both fields are set, equal pairs give equal hashes; if either one is null, the object's
     * identity hash is used instead.
     */
    override fun hashCode(): Int =
            if (actionUrl != null && icon != null) {
                actionUrl.hashCode() + icon.hashCode()
            } else {
                super.hashCode()
            }

    /**
     * Example: two suggests with the same actionUrl and icon but different titles are equal,
     * because kind, title, text and actionMoreUrl are ignored.
     */
    override fun equals(other: Any?): Boolean =
            if (other is LockSuggest) {
                other.actionUrl == actionUrl && other.icon == icon
            } else {
                super.equals(other)
            }
}
