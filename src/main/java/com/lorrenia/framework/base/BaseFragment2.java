package com.lorrenia.framework.base;

/**
 * The lazily loading, tracked fragment under the name the profile, draft and capture screens
 * extend. When the page comes in front it calls onPrimary and onFirstVisible (isFirst on its first
 * time), loads its data once through shouldShowAlbum, and starts the presenter that getMvpPresenter
 * gives; when it goes, the presenter is stopped.
 */
public abstract class BaseFragment2 extends TrackedFragment2 {

    /**
     * The presenter whose loading follows the page's visibility, or null when the page has none.
     */
    public PageLoadListener getMvpPresenter() {
        return null;
    }

    /**
     * The page came in front; isFirst on the first time since its view was made.
     */
    public void onPrimary(boolean isFirst) {
    }

    public void onFirstVisible(boolean isFirst) {
    }

    /**
     * The page came in front; isFirst on the first time. For pages that load lazily.
     */
    public void onLazyLoad(boolean isFirst) {
    }

    /**
     * Loads the page's data the first time it shows.
     */
    public void shouldShowAlbum() {
    }

    @Override
    public void onVisible(boolean isFirstPrime) {
        super.onVisible(isFirstPrime);
        onPrimary(isFirstPrime);
        onFirstVisible(isFirstPrime);
        onLazyLoad(isFirstPrime);
        if (isFirstPrime) {
            shouldShowAlbum();
        }
        PageLoadListener presenter = getMvpPresenter();
        if (presenter != null) {
            presenter.onPageLoad();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        PageLoadListener presenter = getMvpPresenter();
        if (presenter != null) {
            presenter.onPageUnload();
        }
    }

    /**
     * The page name the fragment's events are logged under; a host tab may add its child's.
     */
    public String getLogPageName() {
        return getPageName();
    }

    /**
     * The screen name analytics reports for this page.
     */
    public String getScreenName() {
        return getPageName();
    }
}
