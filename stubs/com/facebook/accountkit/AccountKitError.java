/*
 * Stand-in for AccountKit's error (account-kit-sdk): why a sign-in with the service stand-in failed.
 */
package com.facebook.accountkit;

public final class AccountKitError {
    final String message;

    public AccountKitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AccountKitError: " + message;
    }
}
