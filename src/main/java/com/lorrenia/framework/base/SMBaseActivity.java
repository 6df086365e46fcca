package com.lorrenia.framework.base;

/**
 * The tracked activity under the name the detail screens cast their host to.
 */
public abstract class SMBaseActivity extends TrackedActivity {

    public String getCurrentPageName() {
        return getPage();
    }

    public String getSourceName() {
        return getSource();
    }
}
