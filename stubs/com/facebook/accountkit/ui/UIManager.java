/*
 * Stand-in for AccountKit's UI manager (account-kit-sdk): what the sign-in screen asks of the app for a step; the
 * sign-in service stand-in (AccountKitActivity) shows the footer it gives.
 */
package com.facebook.accountkit.ui;

import android.app.Fragment;
import android.os.Parcelable;

public interface UIManager extends Parcelable {
    ButtonType getButtonType(LoginFlowState state);

    Fragment getFooterFragment(LoginFlowState state);

    TextPosition getTextPosition(LoginFlowState state);

    void setUIManagerListener(UIManagerListener listener);

    interface UIManagerListener {
    }
}
