/*
 * Fragment base that, on each start, calls onPageLoad on the page listener when autoLoad is true
 * and getPageListener returns non-null. By default getPageListener returns null, so nothing loads.
 */
package com.lorrenia.framework.base;

public class DataLoadFragment extends TrackedFragment2 {
    protected boolean autoLoad = true;
    public PageLoadListener getPageListener() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (autoLoad && getPageListener() != null) {
            getPageListener().onPageLoad();
        }
    }
}
