/*
 * Stand-in for Facebook AccountKit (account-kit-sdk), the sign-in service that confirms a user's e-mail address or
 * phone number: the service can't be had here. Setting up needs no app id or client token; the sign-in itself is
 * AccountKitActivity, which asks the server stand-in (stubs/stubserver, AccountRoutes) for the code.
 */
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {
    private static Context context;

    private AccountKit() {
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /** Keeps the application context and tells the callback that sign-in can start. */
    public static void initialize(Context context, InitializeCallback callback) {
        AccountKit.context = context.getApplicationContext();
        if (callback != null) callback.onInitialized();
    }

    public interface InitializeCallback {
        void onInitialized();
    }
}
