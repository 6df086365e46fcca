/*
 * Loads a single, unpaged list of playlists from ApiClient.getPlaylist and shows it in a
 * ListView2. It uses the framework's network-kit ApiSubscriber, whose callbacks separate success,
 * API errors, network errors and a final finish step. start injects apiClient and must run before
 * refresh. loadMore is empty, so this presenter never delivers further pages.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.PlaylistBean;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.general.contract.ListContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class PlaylistPresenter implements ListContract.ListPresenter {


    ApiClient apiClient;

    private CompositeDisposable disposables;

    private ListContract.ListView2<PlaylistBean.Playlist> view;
    private List<PlaylistBean.Playlist> playlists;


    public PlaylistPresenter(ListContract.ListView2<PlaylistBean.Playlist> view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void start() {
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectPlaylistPresenter(this);
        // Created here so playlists is non-null even if no response arrives; a successful response
        // replaces it.
        playlists = new ArrayList<>();
        refresh();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void refresh() {
        view.showLoading();
        ApiSubscriber<PlaylistBean> subscriber = new ApiSubscriber<PlaylistBean>() {

            @Override
            public void onSuccess(PlaylistBean model) {
                // A response without a playlist leaves the previous list on screen.
                if (model.playlist != null) {
                    playlists = model.playlist;
                    view.showData(playlists);
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator that refresh showed before issuing the request.
                view.hideLoading();
            }

            @Override
            public void onApiError(int code, String error) {
                // The numeric code is ignored; only the server's message reaches the view.
                view.showError(error);
            }

            @Override
            public void onNetworkError() {
                view.showNetError();
            }
        };
        apiClient.getPlaylist(subscriber);
        disposables.add(subscriber.getDisposable());
    }

}
