/*
 * Stand-in for AccountKit's base UI manager (account-kit-sdk): no footer, label or text position of its own; it
 * keeps its theme id and the step the sign-in screen shows, and writes both first when parcelled.
 */
package com.facebook.accountkit.ui;

import android.app.Fragment;
import android.os.Parcel;

public class BaseUIManager implements UIManager {
    public static final int THEME_ID_NOT_SET = -1;

    private int themeId;
    private UIManagerListener listener;
    /** The step the sign-in screen shows, or null before it shows one. */
    LoginFlowState flowState;

    public BaseUIManager(int themeId) {
        this.themeId = themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    @Override
    public ButtonType getButtonType(LoginFlowState state) {
        return null;
    }

    @Override
    public Fragment getFooterFragment(LoginFlowState state) {
        return null;
    }

    @Override
    public TextPosition getTextPosition(LoginFlowState state) {
        return null;
    }

    @Override
    public void setUIManagerListener(UIManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(themeId);
        dest.writeInt(flowState == null ? -1 : flowState.ordinal());
    }
}
