/*
 * Stand-in for AccountKit's sign-in steps (account-kit-sdk) that the app's UI manager names. The sign-in service
 * stand-in shows only the entry steps: the server stand-in confirms the address at once, so no code is typed.
 */
package com.facebook.accountkit.ui;

public enum LoginFlowState {
    PHONE_NUMBER_INPUT,
    EMAIL_INPUT,
    CODE_INPUT
}
