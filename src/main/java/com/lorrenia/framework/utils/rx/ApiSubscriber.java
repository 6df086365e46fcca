package com.lorrenia.framework.utils.rx;

/**
 * The observer the song-list presenters hand to ApiClient: a BaseObserver (it keeps its
 * subscription for the presenter's disposables) whose onNext, onError and onComplete the presenter
 * writes; a callback it leaves out does nothing.
 */
public abstract class ApiSubscriber<T> extends BaseObserver<T> {

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
