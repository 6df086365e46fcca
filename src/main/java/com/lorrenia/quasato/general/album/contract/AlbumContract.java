/*
 * Contract between an album screen and its presenter. The presenter fetches, pages, deletes and
 * adds photos, and reports each outcome through a view callback. The view supplies the
 * AlbumManager upload listener, which the presenter registers on page load and removes on page
 * unload.
 */
package com.lorrenia.quasato.general.album.contract;

import android.net.Uri;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.List;

/**
 * 相册页面接口
 */

public interface AlbumContract {
    interface AlbumContractView<T> {
        void showAlbum(UserAlbum album);

        /**
         * hasMore is false once the last page has been reached, and the page can then be null.
         */
        void appendAlbumPage(UserAlbum page, boolean hasMore);

        <T> void showAlbumPage(UserAlbum album, int totalCount, boolean hasMore);

        void showError(int errCode, String msg);

        void onPhotosDeleted(List<UserAlbum.UserAlbumPhoto> photos);

        AlbumManager.UploadListener getUploadListener();

        void showNetworkError();

        void onDeleteNetworkError(List<UserAlbum.UserAlbumPhoto> photos);

        void onDeleteFailed(List<UserAlbum.UserAlbumPhoto> photos, int errCode, String msg);
    }

    interface AlbumContractPresenter extends PageLoadListener {
        /**取缓存的列表*/
        void refreshCachedAlbum();

        /**
         * 加载用户专辑
         */
        void loadUserAlbum();

        /**
         * 获取其他人的相册
         */
        void loadAlbumByUser(String uid);

        /**
         * 加载更多
         */
        void loadMore();

        void deletePhotos(List<UserAlbum.UserAlbumPhoto> photos);

        /**
         * Returns null when the photo cannot be created, as AlbumPresenter does when the network
         * is unavailable.
         */
        UserAlbum.UserAlbumPhoto createPhoto(Uri from);

    }
}
