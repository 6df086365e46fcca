/*
 * A view whose callbacks all ignore their arguments and whose getUploadListener returns null, for
 * use where a presenter needs a view but no screen shows the results.
 */
package com.lorrenia.quasato.general.album;

import com.lorrenia.quasato.general.album.contract.AlbumContract;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.List;

public class EmptyAlbumContractView implements AlbumContract.AlbumContractView {

    @Override
    public void appendAlbumPage(UserAlbum page, boolean hasMore) {

    }

    @Override
    public void showError(int errCode, String msg) {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void onDeleteNetworkError(List photos) {

    }

    @Override
    public void onDeleteFailed(List photos, int errCode, String msg) {

    }

    @Override
    public void showAlbumPage(UserAlbum album, int totalCount, boolean hasMore) {

    }

    @Override
    public AlbumManager.UploadListener getUploadListener() {
        // When AlbumPresenter is given this view, its onPageLoad and onPageUnload pass this null
        // to AlbumManager.
        return null;
    }

    @Override
    public void showAlbum(UserAlbum album) {

    }

    @Override
    public void onPhotosDeleted(List photos) {

    }
}
