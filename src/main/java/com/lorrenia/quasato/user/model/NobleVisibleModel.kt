package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The body that hides (1) or shows (0) a noble user's presence.
 */
@Keep
class NobleVisibleModel(@SerializedName("is_invisible") @JvmField val isInvisible: Int)
