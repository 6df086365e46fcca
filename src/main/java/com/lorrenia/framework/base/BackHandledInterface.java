package com.lorrenia.framework.base;

/**
 * An activity that passes the back press to the fragment shown last.
 */
public interface BackHandledInterface {

    void setSelectedFragment(BackHandledFragment selectedFragment);
}
