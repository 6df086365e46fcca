package com.lorrenia.quasato.connect;

/**
 * A person's invite box was ticked or cleared; position is the person's row in the invite list.
 */
public interface InviteCheckListener {
    void onInviteCheckChanged(boolean isChecked, int position);
}
