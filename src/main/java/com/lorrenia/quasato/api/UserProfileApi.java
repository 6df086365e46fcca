/*
 * Returns an Observable of a user's profile by taking the API client from the application
 * component and calling its getUserProfile with the id.
 */
package com.lorrenia.quasato.api;

import android.content.Context;

import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.bean.UserProfileBean;

import io.reactivex.Observable;

/**
 * A user's profile, fetched through the app's API client (GET /users/profile/{id}).
 */
public class UserProfileApi {
    private final Context context;

    public UserProfileApi(Context context) {
        this.context = context;
    }

    public Observable<UserProfileBean> getUserProfile(String userId) {
        // The client is looked up on every call, not held in a field.
        return QuasaToApplication.getApplicationComponent().provideApiClient().getUserProfile(userId);
    }
}
