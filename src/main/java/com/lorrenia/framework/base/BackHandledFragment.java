package com.lorrenia.framework.base;

/**
 * A fragment that gets the back press before its activity does.
 */
public abstract class BackHandledFragment extends BaseFragment2 {

    /**
     * True when the fragment consumed the back press.
     */
    public abstract boolean handleBackPress();
}
