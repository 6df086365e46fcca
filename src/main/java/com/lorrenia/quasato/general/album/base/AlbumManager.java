/*
 * Keeps the user's album photos in a local table through AlbumDao, keeps the album photo count in
 * UserPrefs, and sends photos that are not yet uploaded to the PhotoUploader singleton. Building
 * the singleton registers one internal UploadListener with PhotoUploader, so all upload progress
 * comes back through this class. That listener reposts each callback to the main thread for every
 * listener registered with addListener. On success it first marks the photo uploaded in the table
 * under this manager's lock, then notifies listeners and posts an AlbumUpdatedEvent carrying a
 * fresh getUserAlbum snapshot.
 */
package com.lorrenia.quasato.general.album.base;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.placeholder.AlbumUpdatedEvent;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.UserPrefs;
import com.lorrenia.quasato.UserAlbumPhotoLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumManager {

    /**
     * Negative codes that reach onUploadFailed; PhotoUploader itself sends ERROR_FILE_MISSING and
     * ERROR_UPLOAD_INTERRUPTED, while API errors pass the server's own code through.
     */
    public static int ERROR_INVALID_PARAM = -101;
    public static int ERROR_ALREADY_UPLOADING = -102;
    public static int ERROR_UPLOAD_CANCELLED = -103;
    public static int ERROR_UPLOAD_INTERRUPTED = -104;
    public static int ERROR_NO_NETWORK = -105;
    public static int ERROR_FILE_MISSING = -106;
    public static int ERROR_SERVER = -107;

    private static final AlbumManager INSTANCE = new AlbumManager();

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first addListener call and null until then, which is why every relay checks
     * it for null before looping.
     */
    private Set<UploadListener> listeners = null;

    private AlbumManager() {
        UploadListener listener = new UploadListener() {

            @Override
            public void onUploadStart(final UserAlbum.UserAlbumPhoto photo) {
                // Start and failure change no stored state, so they only hop to the main thread
                // before reaching the listeners.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            for (UploadListener listener : listeners) {
                                listener.onUploadStart(photo);
                            }
                        }
                    }
                });
            }

            @Override
            public void onUploadFailed(final UserAlbum.UserAlbumPhoto photo, final int errCode, final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            for (UploadListener listener : listeners) {
                                listener.onUploadFailed(photo, errCode, msg);
                            }
                        }
                    }
                });
            }

            @Override
            public void onUploadSuccess(final UserAlbum.UserAlbumPhoto photo) {
                // The table is updated on the calling thread before the main-thread post, so the
                // listeners and the AlbumUpdatedEvent snapshot already read this photo as uploaded.
                synchronized (AlbumManager.this) {
                    // The photo's rows are looked up before the flag changes; when nothing
                    // matches, only the in-memory photo is marked uploaded.
                    List<UserAlbumPhotoLocal> queryResult = AlbumDao.queryLocalPhotos(photo);
                    photo.uploaded = true;
                    if (queryResult != null && !queryResult.isEmpty()) {
                        AlbumDao.updatePhoto(photo, queryResult);
                    }
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            for (UploadListener listener : listeners) {
                                listener.onUploadSuccess(photo);
                            }
                        }
                        // This runs on the main thread and takes the manager's lock through
                        // getUserAlbum, after the table update above has already finished.
                        EventBus.getInstance().post(new AlbumUpdatedEvent(getInstance().getUserAlbum()));
                    }
                });
            }
        };
        PhotoUploader.getInstance().setListener(listener);

    }

    public static AlbumManager getInstance() {
        return INSTANCE;
    }

    public interface UploadListener {
        void onUploadStart(UserAlbum.UserAlbumPhoto photo);

        void onUploadFailed(UserAlbum.UserAlbumPhoto photo, int errCode, String msg);

        void onUploadSuccess(UserAlbum.UserAlbumPhoto photo);
    }

    public void addListener(UploadListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new HashSet<>();
            }
            listeners.add(listener);
        }
    }

    public void removeListener(UploadListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Builds a new UserAlbum each call from every stored photo plus the stored count, so later
     * changes to the table do not affect a snapshot already handed out.
     */
    public synchronized UserAlbum getUserAlbum() {
        UserAlbum userAlbum = new UserAlbum();
        userAlbum.photos = AlbumDao.getAllPhotos();
        userAlbum.totalNum = getInstance().getTotalNum();
        return userAlbum;
    }


    /**
     * Stores a new not-uploaded row for the current user and raises the stored count by one. The
     * returned object comes from insertPhoto and carries the row id used in the log line.
     */
    public synchronized UserAlbum.UserAlbumPhoto addPhoto(Uri uri) {
        String localPath = uri.getPath();
        UserAlbum.UserAlbumPhoto photo = new UserAlbum.UserAlbumPhoto();
        photo.userId = UserManager2.INSTANCE.getCurrentUserId();
        photo.uploaded = false;
        photo.localPath = localPath;

        photo = AlbumDao.insertPhoto(photo);
        adjustPhotoCount(1);
        LogUtils2.debug("album", "photo inserted,_id=" + photo.rowId + ",localPath=" + localPath);
        return photo;
    }

    /**
     * Replaces the uploaded rows with the given online album while keeping pending local rows.
     * Incoming photos are deleted before they are inserted, so one already stored is not added
     * twice. Null or empty input changes nothing and is returned as is. The stored count becomes
     * the DAO's local count plus the album's totalNum; for example, 2 local and a totalNum of 10
     * store 12.
     */
    public synchronized UserAlbum mergeAlbum(UserAlbum userAlbum) {
        if (userAlbum != null && userAlbum.hasPhotos()) {
            AlbumDao.deleteByUploaded(true);
            AlbumDao.deletePhotos(userAlbum.photos);
            AlbumDao.insertPhotos(userAlbum.photos);
            List<UserAlbum.UserAlbumPhoto> notUploadeds = AlbumDao.getNotUploadedPhotos();
            userAlbum.photos = userAlbum.photos != null ? userAlbum.photos : new ArrayList<UserAlbum.UserAlbumPhoto>();
            int totalNum = userAlbum.totalNum;
            if (notUploadeds != null && notUploadeds.size() > 0) {
                // Pending local photos go in front of the online ones.
                userAlbum.photos.addAll(0, notUploadeds);
            }
            updateTotalNum(totalNum);
        }

        return userAlbum;
    }

    /**
     * Listeners learn of removals through AlbumUpdatedEvent, not UploadListener.
     */
    public synchronized void removePhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        // Only the table changes here; the stored photo count is left as it was.
        AlbumDao.deletePhotos(photos);
        EventBus.getInstance().post(new AlbumUpdatedEvent(getInstance().getUserAlbum()));
    }

    public synchronized List<UserAlbum.UserAlbumPhoto> filterPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        return AlbumDao.filterPhotos(photos);
    }

    /**
     * Empties the table, then resets the count to the local count of what remains plus zero.
     */
    public synchronized void clearAlbum() {
        AlbumDao.clearAll();
        updateTotalNum(0);
    }

    public synchronized void uploadPendingPhotos() {
        uploadPhotos(AlbumDao.getNotUploadedPhotos());
    }

    public synchronized void uploadPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (photos != null && photos.size() > 0) {
            for (UserAlbum.UserAlbumPhoto photo : photos) {
                uploadPhoto(photo);
            }
        }
    }

    /**
     * Skips null and already uploaded photos. A photo whose local file is gone is never sent: its
     * row is deleted and the count drops by one.
     */
    public synchronized void uploadPhoto(UserAlbum.UserAlbumPhoto photo) {
        if (photo != null && !photo.uploaded) {
            if (FileUtils2.exists(photo.localPath)) {
                PhotoUploader.getInstance().upload(photo);
            } else {
                AlbumDao.deletePhotos(Arrays.asList(photo));
                adjustPhotoCount(-1);
            }
        }
    }

    /**
     * Adds diff to the stored count and floors it at zero, so a stored 0 with diff -1 stays 0
     * rather than becoming -1.
     */
    private void adjustPhotoCount(int diff) {
        int num = UserPrefs.INSTANCE.getAlbumPhotoNum();
        num += diff;
        if (num < 0) {
            num = 0;
        }
        UserPrefs.INSTANCE.setAlbumPhotoNum(num);
    }

    /**
     * Overwrites the count instead of adjusting it; for example, 3 local photos and 20 online
     * store 23.
     */
    public synchronized void updateTotalNum(int totalNumOnline) {
        int localNum = AlbumDao.getLocalPhotoCount();
        UserPrefs.INSTANCE.setAlbumPhotoNum(localNum + totalNumOnline);
    }

    public synchronized int getTotalNum() {
        return UserPrefs.INSTANCE.getAlbumPhotoNum();
    }

}
