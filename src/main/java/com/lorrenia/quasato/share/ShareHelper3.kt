package com.lorrenia.quasato.share

import android.content.Context

/**
 * The share helper a bottom share view keeps for its context; the view shares through ShareManager.
 */
class ShareHelper3(val context: Context)
