/*
 * Stand-in for AccountKit's button labels (account-kit-sdk): the app passes none (null) and names none of them.
 */
package com.facebook.accountkit.ui;

public enum ButtonType {
}
