/*
 * Stand-in for AccountKit's advanced UI manager (account-kit-sdk): a UI manager that may also give an action bar.
 */
package com.facebook.accountkit.ui;

import android.app.Fragment;

public interface AdvancedUIManager extends UIManager {
    Fragment getActionBarFragment(LoginFlowState state);

    void setAdvancedUIManagerListener(AdvancedUIManagerListener listener);

    interface AdvancedUIManagerListener extends UIManagerListener {
    }
}
