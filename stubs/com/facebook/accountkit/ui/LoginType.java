/*
 * Stand-in for AccountKit's sign-in kinds (account-kit-sdk): by phone number or by e-mail address.
 */
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE,
    EMAIL
}
