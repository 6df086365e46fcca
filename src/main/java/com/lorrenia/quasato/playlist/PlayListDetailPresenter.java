/*
 * Loads one playlist from the server and reports to the attached view. It calls showLoading before
 * the request, then showPlaylist with the result, or showError on failure. attachView must come
 * first: without a view the request still runs, but nothing is reported.
 */
package com.lorrenia.quasato.playlist;

import com.lorrenia.quasato.api.ApiCallback2;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.PlayListContainerBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.contract.PlaylistContract;

public class PlayListDetailPresenter implements PlaylistContract.PlaylistPresenter {

    private PlaylistContract.PlaylistView view;

    public void attachView(PlaylistContract.PlaylistView view) {
        this.view = view;
    }

    public void loadPlayList(String playListId) {
        if (view != null) view.showLoading();
        // A new client is built for each load, using the application context.
        ApiClient httpClient = new ApiClient(CommonUtils.getAppContext());
        httpClient.getPlaylistDetail(playListId, new ApiCallback2<PlayListContainerBean>() {
            @Override
            public void onSuccess(PlayListContainerBean recordContainerBean) {
                // The result may be null; the view decides how to handle that.
                if (view != null) view.showPlaylist(recordContainerBean);
            }

            @Override
            public void onFailure(String err) {
                if (view != null) view.showError();
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
