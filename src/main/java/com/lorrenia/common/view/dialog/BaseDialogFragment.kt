package com.lorrenia.common.view.dialog

import android.support.v4.app.DialogFragment

/**
 * The base of the app's dialog fragments.
 */
open class BaseDialogFragment : DialogFragment()
