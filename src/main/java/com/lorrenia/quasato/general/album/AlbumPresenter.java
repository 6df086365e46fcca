/*
 * Presenter between an album screen and the album API. It loads the current user's album, another
 * user's album or a recording's photos, pages the user album with a server cursor, deletes photos
 * and starts new uploads. Each request runs through CacheTransformers.getIoMainTransformer and
 * reports back to the view through ApiSubscriber callbacks. The AlbumManager singleton holds the
 * merged local album, and the presenter keeps it in step when it merges, filters, removes or adds
 * photos. The view is registered for upload events on construction and is released by
 * onPageUnload; after that, every network callback finds view null and does nothing.
 */
package com.lorrenia.quasato.general.album;

import android.net.Uri;
import android.text.TextUtils;

import com.lorrenia.framework.network.NetworkManager2;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.album.contract.AlbumContract;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.network.ApiServiceHolder;
import com.lorrenia.quasato.user.UserManager2;

import java.util.List;

import retrofit2.Response;

public class AlbumPresenter implements AlbumContract.AlbumContractPresenter {
    /**
     * Set in the constructor and cleared in onPageUnload. Callbacks test it for null because a
     * response can arrive after unload.
     */
    private AlbumContract.AlbumContractView view;
    /**
     * Paging cursor taken from the server's callback field; null or empty means there is no
     * further page. Only loadUserAlbum and loadMore set it, so loadMore always continues the
     * current user's album.
     */
    private String nextCursor;

    public AlbumPresenter(AlbumContract.AlbumContractView v) {
        view = v;
        // Registers the view's upload listener with AlbumManager at once, so the view passed in
        // must already be able to return its listener.
        onPageLoad();
    }

    @Override
    public void refreshCachedAlbum() {
        UserAlbum cache = AlbumManager.getInstance().getUserAlbum();
        view.showAlbum(cache);
        // Passes the cached photos, or null when there is no cache, to AlbumManager for upload.
        AlbumManager.getInstance().uploadPhotos(cache != null ? cache.photos : null);
    }

    @Override
    public void loadUserAlbum() {
        // Cleared before the request. A loadMore made while this first page is loading then
        // reports no more pages instead of reusing a cursor from an earlier load.
        nextCursor = null;
        String userId = UserManager2.INSTANCE.getCurrentUserId();
        // A null or empty user id is sent as an empty string.
        ApiServiceHolder.instance.getApi().photoUserAlbum(SystemUtils.getLocaleTag(), SystemUtils.getChannel(), TextUtils.isEmpty(userId) ? "" : userId)
                .compose(CacheTransformers.getIoMainTransformer()).subscribe(new ApiSubscriber<UserAlbum>() {
            @Override
            public void onSuccess(UserAlbum model) {
                if (model != null) {
                    nextCursor = model.callback;
                    // The server page is merged into AlbumManager's album. The view gets the
                    // merged album together with AlbumManager's total, not the total in the
                    // response.
                    UserAlbum result = AlbumManager.getInstance().mergeAlbum(model);

                    if (view != null) {
                        view.showAlbumPage(result, AlbumManager.getInstance().getTotalNum(), !TextUtils.isEmpty(nextCursor));
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                if (view != null) {
                    view.showError(code, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (view != null) {
                    view.showNetworkError();
                }
            }
        });
    }

    /**
     * 获取录音照片
     */
    public void loadRecordingAlbum(String recordingId) {
        ApiServiceHolder.instance.getApi().photoRecordingAlbum(SystemUtils.getLocaleTag(), SystemUtils.getChannel(), recordingId)
                .compose(CacheTransformers.getIoMainTransformer()).subscribe(new ApiSubscriber<UserAlbum>() {
            @Override
            public void onSuccess(UserAlbum model) {
                if (model != null && view != null) {
                    // Shown as returned, without merging into AlbumManager or touching nextCursor;
                    // the server's totalNum and callback decide the count and hasMore.
                    view.showAlbumPage(model, model.totalNum, !TextUtils.isEmpty(model.callback));
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                if (view != null) {
                    view.showError(code, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (view != null) {
                    view.showNetworkError();
                }
            }
        });
    }

    @Override
    public void loadAlbumByUser(String uid) {
        // Uses the same endpoint as loadUserAlbum but, like loadRecordingAlbum, skips AlbumManager
        // and leaves nextCursor alone, so loadMore never fetches further pages of this album.
        ApiServiceHolder.instance.getApi().photoUserAlbum(SystemUtils.getLocaleTag(), SystemUtils.getChannel(), uid).compose(CacheTransformers.getIoMainTransformer()).subscribe(new ApiSubscriber<UserAlbum>() {
            @Override
            public void onSuccess(UserAlbum model) {
                if (model != null && view != null) {
                    view.showAlbumPage(model, model.totalNum, !TextUtils.isEmpty(model.callback));
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                if (view != null) {
                    view.showError(code, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (view != null) {
                    view.showNetworkError();
                }
            }
        });
    }

    @Override
    public void loadMore() {
        // No cursor means the last page was reached or none was loaded, so the view is told at
        // once with a null page and hasMore false.
        if (TextUtils.isEmpty(nextCursor)) {
            if (view != null) {
                view.appendAlbumPage(null, false);
            }
        } else {

            ApiServiceHolder.instance.getApi().photoUserAlbumMore(nextCursor).compose(CacheTransformers.getIoMainTransformer()).subscribe(new ApiSubscriber<UserAlbum>() {
                @Override
                public void onSuccess(UserAlbum model) {
                    if (model == null) {
                        return;
                    }
                    // The cursor moves on even when the view is gone, so the next loadMore asks
                    // for the following page.
                    nextCursor = model.callback;
                    if (view != null) {
                        // Photos pass through AlbumManager.filterPhotos before the page is
                        // appended.
                        model.photos = AlbumManager.getInstance().filterPhotos(model.photos);
                        view.appendAlbumPage(model, !TextUtils.isEmpty(nextCursor));
                    }
                }

                @Override
                public void onFinish() {

                }

                // Errors on a further page are not passed to the view. nextCursor is unchanged, so
                // calling loadMore again asks for the same page.
                @Override
                public void onApiError(int code, String message) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        }
    }

    @Override
    public void onPageLoad() {
        if (view != null) {
            AlbumManager.getInstance().addListener(view.getUploadListener());
        }
    }

    @Override
    public void onPageUnload() {
        if (view != null) {
            AlbumManager.getInstance().removeListener(view.getUploadListener());
        }
        // Nulled after removeListener, because removal needs view.getUploadListener().
        view = null;
    }

    @Override
    public void deletePhotos(final List<UserAlbum.UserAlbumPhoto> photos) {
        // A null or empty list returns without a request or a callback.
        if (photos == null || photos.size() <= 0)
            return;

        StringBuilder sb = new StringBuilder();
        for (UserAlbum.UserAlbumPhoto photo : photos) {
            // Only ids of zero or more go to the server; negative ids mark photos with no server
            // copy, which are still removed locally. Example: ids 12, -1 and 40 build "12,40,".
            if (photo.photoId >= 0) {
                sb.append(photo.photoId).append(",");
            }
        }
        String deleteIds = sb.toString();
        // If every id is negative the builder stays empty, and no request is made.
        if (TextUtils.isEmpty(deleteIds)) {
            // nothing was uploaded yet, only drop the local copies
            if (view != null) {
                AlbumManager.getInstance().removePhotos(photos);
                view.onPhotosDeleted(photos);
            }
            return;
        }

        // Drops the trailing comma, so "12,40," becomes "12,40". The builder is never empty here
        // because of the return above.
        sb.deleteCharAt(sb.length() - 1);

        ApiServiceHolder.instance.getApi().photoDelete(SystemUtils.getLocaleTag(), SystemUtils.getChannel(), sb.toString()).compose(CacheTransformers.getIoMainTransformer()).subscribe(new ApiSubscriber<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> model) {
                if (view != null) {
                    // Local removal waits for the server to confirm and, like the view callback,
                    // runs only while a view is attached.
                    AlbumManager.getInstance().removePhotos(photos);
                    view.onPhotosDeleted(photos);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                if (view != null) {
                    view.onDeleteFailed(photos, code, message);
                }
            }

            @Override
            public void onNetworkError() {
                // A network error reports onDeleteNetworkError, not onDeleteFailed.
                if (view != null) {
                    view.onDeleteNetworkError(photos);
                }
            }
        });


    }

    @Override
    public UserAlbum.UserAlbumPhoto createPhoto(Uri from) {
        // When offline, a toast is shown and null is returned, so nothing is added to
        // AlbumManager.
        if (!NetworkManager2.INSTANCE.isNetworkAvailable()) {
            ToastUtils.showShort(R.string.network_error_tips);
            return null;
        }
        UserAlbum.UserAlbumPhoto photo = AlbumManager.getInstance().addPhoto(from);
        // The photo is added to AlbumManager before uploadPhoto is called on it, and the same
        // object goes back to the caller.
        AlbumManager.getInstance().uploadPhoto(photo);
        return photo;
    }
}
