/*
 * Fragment base that requires its host activity to implement BackHandledInterface and throws
 * ClassCastException in onCreate otherwise. On each start it registers itself with that host as
 * the selected fragment. Subclasses decide back handling in handleBackPress.
 */
package com.lorrenia.framework.base;

import android.os.Bundle;

public abstract class TrackedFragment extends BackHandledFragment {

    protected BackHandledInterface backHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackHandledInterface) {
            backHandler = (BackHandledInterface) getActivity();
        } else {
            throw new ClassCastException(
                    "Hosting Activity must implement BackHandledInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        backHandler.setSelectedFragment(this);
    }

    public abstract boolean handleBackPress();

}
