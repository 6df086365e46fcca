package com.lorrenia.quasato.general.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.lorrenia.quasato.R

/**
 * Asks the user, before the system permission prompt, whether the app may use their location. The
 * answer goes to [Listener]: confirm (then the caller asks Android for the permission) or cancel.
 */
class RequestLocationDialog : DialogFragment() {

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.connect_request_location_message)
            .setNegativeButton(R.string.Cancel) { _, _ -> listener?.onCancel() }
            .setPositiveButton(R.string.OK) { _, _ -> listener?.onConfirm() }
            .create()
    }

    interface Listener {
        fun onCancel()

        fun onConfirm()
    }
}
