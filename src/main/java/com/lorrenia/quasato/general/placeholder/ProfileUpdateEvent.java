package com.lorrenia.quasato.general.placeholder;

import com.lorrenia.quasato.user.model.UserModel;

/**
 * Posted when the current user's profile was changed, with the user as it now is.
 */
public class ProfileUpdateEvent {
    public final UserModel user;

    public ProfileUpdateEvent(UserModel user) {
        this.user = user;
    }
}
