/*
 * Sends one album photo at a time to the photoUpload API as a multipart file and reports start,
 * success or failure to a single listener, which AlbumManager installs when it is built. A set of
 * in-flight photos makes a second upload call for the same photo log and return without starting
 * another request. On success the server's photo id and cloud URL are copied onto the photo before
 * the listener hears of it. Missing files, API errors and network errors all go through one
 * failure path that clears the in-flight entry.
 */
package com.lorrenia.quasato.general.album.base;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.quasato.general.bean.PhotoUploadResponse;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.network.ApiServiceHolder;

import java.io.File;
import java.util.HashSet;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class PhotoUploader {
    private static final PhotoUploader INSTANCE = new PhotoUploader();

    /**
     * Membership uses the photo's equals and hashCode. Entries leave the set on success or on any
     * error.
     */
    private HashSet<UserAlbum.UserAlbumPhoto> uploadingPhotos;

    private AlbumManager.UploadListener listener;

    private PhotoUploader() {
        uploadingPhotos = new HashSet<>();
    }

    public static PhotoUploader getInstance() {
        return INSTANCE;
    }

    public void setListener(AlbumManager.UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so that the check for a running upload and the add into the set happen together
     * for concurrent callers.
     */
    public synchronized void upload(final UserAlbum.UserAlbumPhoto photo) {
        if (!uploadingPhotos.contains(photo)) {
            startUpload(photo);
        } else {
            LogUtils2.debug("album", "ignored,already uploading photo " + photo.localPath);
        }
        uploadingPhotos.add(photo);
    }

    private void startUpload(final UserAlbum.UserAlbumPhoto photo) {
        // A missing file fails right away with ERROR_FILE_MISSING, and onUploadStart is never sent
        // for it.
        if (!FileUtils2.exists(photo.localPath)) {
            onUploadError(photo, AlbumManager.ERROR_FILE_MISSING, "");
        } else {
            if (listener != null) {
                listener.onUploadStart(photo);
            }
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(photo.localPath));

            // The file goes in a form part named "photo" with an empty file name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", "", requestFile);

            // The callbacks below arrive wherever the shared transformer delivers them. They
            // capture the photo, so each request updates its own photo object.
            ApiServiceHolder.INSTANCE.getApi()
                    .photoUpload(body).compose(CacheTransformers.getIoMainTransformer())
                    .subscribe(new ApiSubscriber<PhotoUploadResponse>() {

                        @Override
                        public void onSuccess(PhotoUploadResponse model) {
                            // A null body still counts as success, and the photo keeps its earlier
                            // photoId and cloudUrl.
                            if (model != null) {
                                photo.photoId = model.getPhoto_id();
                                photo.cloudUrl = model.getCloudUrl();
                            }
                            onCloudUploaded(photo);
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onApiError(int errCode, String msg) {
                            LogUtils2.debug("album", "upload photo to cloud fail " + photo.localPath);
                            onUploadError(photo, errCode, msg);
                        }

                        @Override
                        public void onNetworkError() {
                            // Network failures carry no server code, so they are reported as
                            // ERROR_UPLOAD_INTERRUPTED with an empty message.
                            PhotoUploader.this.onUploadError(photo, AlbumManager.ERROR_UPLOAD_INTERRUPTED, "");
                        }
                    });
        }
    }

    /**
     * The listener hears of success while the photo is still in the in-flight set, so an upload
     * call for it made during that callback is ignored.
     */
    private void onCloudUploaded(final UserAlbum.UserAlbumPhoto photo) {
        if (photo != null) {
            if (listener != null) {
                listener.onUploadSuccess(photo);
            }
            removeUploading(photo);
        }
    }

    private void onUploadError(UserAlbum.UserAlbumPhoto photo, int errCode, String errMsg) {
        removeUploading(photo);
        if (listener != null) {
            listener.onUploadFailed(photo, errCode, errMsg);
        }
    }

    private void removeUploading(UserAlbum.UserAlbumPhoto photo) {
        uploadingPhotos.remove(photo);

    }
}
