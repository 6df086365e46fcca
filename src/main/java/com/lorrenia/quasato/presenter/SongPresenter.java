/*
 * Presenter for one song's detail screen. start injects apiClient, then issues a detail request
 * through that client and a jump-info request through the application component's ApiClient. The
 * results go to showSong and showShareDialog. Both subscriptions are held in one
 * CompositeDisposable that stop clears.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.utils.rx.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.contract.SongShareContract;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.general.bean.SongBean;

import io.reactivex.disposables.CompositeDisposable;

public class SongPresenter implements SongShareContract.SongSharePresenter {

    ApiClient apiClient;


    private CompositeDisposable disposables;

    private SongShareContract.SongShareView view;
    private String songId;
    private String songName;

    public SongPresenter(String songName, String songId, SongShareContract.SongShareView view) {
        this.songName = songName;
        this.songId = songId;
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void start() {
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSongPresenter(this);
        loadSongDetail();
        loadJumpInfo();
    }

    @Override
    public void stop() {
        disposables.clear();
    }


    @Override
    public void startSing() {
        // Only forwards the constructor's name and id to the view; no request is made.
        view.showShareResult(songName, songId);
    }

    public void loadJumpInfo() {
        // The empty error consumer drops failures silently. Supplying one keeps RxJava from
        // reporting the error as unhandled.
        disposables.add(QuasaToApplication.getAppComponent().getApiClient().getSoloJumpInfo(songId, "song_view").subscribe(soloJumpInfoModel -> view.showShareDialog(soloJumpInfoModel), ex -> {
        }));
    }

    public void loadSongDetail() {
        ApiSubscriber<SongBean> subscriber = new ApiSubscriber<SongBean>() {
            @Override
            public void onNext(SongBean data) {
                handleData(data);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                view.showToast(e.getMessage());
            }

            public void handleData(SongBean data) {
                view.showSong(data);
            }
        };
        // Uses the injected apiClient, so this only works after start has run.
        apiClient.getSongDetail(songId, subscriber);
        disposables.add(subscriber.getDisposable());
    }

}
