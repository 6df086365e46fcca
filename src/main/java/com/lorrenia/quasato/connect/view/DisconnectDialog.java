/*
 * The dialog reads the account type from its arguments when it is built and puts the type's app
 * name into the message. The listener is called only when the positive button is pressed. The
 * listener is set through a setter rather than kept in the arguments, so a recreated fragment has
 * no listener until it is set again.
 */
package com.lorrenia.quasato.connect.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant;

/**
 * Asks the user to confirm disconnecting a third-party account. The account type comes in the
 * "type" argument; a confirmation is reported through {@link DisconnectListener#disconnectAccount}.
 */
public class DisconnectDialog extends DialogFragment {

    private DisconnectListener disconnectListener;

    public void setDisconnectListener(DisconnectListener listener) {
        this.disconnectListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments or a missing type leave type null: the message then gets an empty app
        // name, and the positive button does nothing.
        final ThirdPartyConstant.TYPE_ACCOUNT type = getArguments() == null ? null
                : (ThirdPartyConstant.TYPE_ACCOUNT) getArguments().getSerializable("type");
        String appName = type == null ? "" : type.getAppName();
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.connect_disconnect_message, appName))
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.connect_disconnect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (disconnectListener != null && type != null) {
                            disconnectListener.disconnectAccount(type);
                        }
                    }
                })
                .create();
    }

    public interface DisconnectListener {
        void disconnectAccount(ThirdPartyConstant.TYPE_ACCOUNT type);
    }
}
