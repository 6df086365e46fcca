/*
 * Stand-in for AccountKit's access token (account-kit-sdk): the code the sign-in service stand-in got from the server
 * stand-in for a confirmed e-mail address or phone number, and the account (that address) it stands for.
 */
package com.facebook.accountkit;

public final class AccessToken {
    private final String token;
    private final String accountId;

    public AccessToken(String token, String accountId) {
        this.token = token;
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public String getAccountId() {
        return accountId;
    }
}
