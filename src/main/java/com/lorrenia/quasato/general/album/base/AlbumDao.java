package com.lorrenia.quasato.general.album.base;

import android.text.TextUtils;

import com.lorrenia.framework.database.DaoManager;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.UserAlbumPhotoLocal;
import com.lorrenia.quasato.UserAlbumPhotoLocalDao;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.user.UserManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's album photos in the local table (UserAlbumPhotoLocal): the photos from the
 * server (uploaded) and the ones picked on the device and not uploaded yet. A row keeps the photo
 * as JSON with its local path and upload flag; rowId is the row's id.
 */
final class AlbumDao {

    private AlbumDao() {
    }

    private static UserAlbumPhotoLocalDao dao() {
        return DaoManager.Companion.getInstance().getUserAlbumPhotoLocalDao();
    }

    private static String userId() {
        String userId = UserManager2.INSTANCE.getCurrentUserId();
        return userId == null ? "" : userId;
    }

    private static List<UserAlbumPhotoLocal> rowsOfUser() {
        return dao().queryBuilder()
                .where(UserAlbumPhotoLocalDao.Properties.userId.eq(userId()))
                .orderAsc(UserAlbumPhotoLocalDao.Properties.id)
                .list();
    }

    private static UserAlbum.UserAlbumPhoto toPhoto(UserAlbumPhotoLocal row) {
        UserAlbum.UserAlbumPhoto photo = null;
        if (!TextUtils.isEmpty(row.getEntityJson())) {
            photo = JsonUtils.fromJson(row.getEntityJson(), UserAlbum.UserAlbumPhoto.class);
        }
        if (photo == null) {
            photo = new UserAlbum.UserAlbumPhoto();
        }
        photo.rowId = row.getId();
        photo.userId = row.getUserId();
        photo.localPath = row.getLocalPath();
        photo.uploaded = Boolean.TRUE.equals(row.getUploaded());
        if (row.getPhotoId() != null) {
            photo.photoId = row.getPhotoId();
        }
        return photo;
    }

    private static UserAlbumPhotoLocal toRow(UserAlbum.UserAlbumPhoto photo) {
        return new UserAlbumPhotoLocal(null, userId(), photo.photoId, photo.localPath, photo.uploaded,
                JsonUtils.toJson(photo));
    }

    private static List<UserAlbum.UserAlbumPhoto> toPhotos(List<UserAlbumPhotoLocal> rows) {
        List<UserAlbum.UserAlbumPhoto> photos = new ArrayList<>();
        for (UserAlbumPhotoLocal row : rows) {
            photos.add(toPhoto(row));
        }
        return photos;
    }

    /**
     * The rows of this photo: its own row, or the rows with its file.
     */
    static List<UserAlbumPhotoLocal> queryLocalPhotos(UserAlbum.UserAlbumPhoto photo) {
        List<UserAlbumPhotoLocal> result = new ArrayList<>();
        for (UserAlbumPhotoLocal row : rowsOfUser()) {
            if ((photo.rowId != null && photo.rowId.equals(row.getId()))
                    || (!TextUtils.isEmpty(photo.localPath) && photo.localPath.equals(row.getLocalPath()))) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Writes the uploaded photo (its server id and URL) into its rows.
     */
    static void updatePhoto(UserAlbum.UserAlbumPhoto photo, List<UserAlbumPhotoLocal> rows) {
        for (UserAlbumPhotoLocal row : rows) {
            row.setPhotoId(photo.photoId);
            row.setUploaded(photo.uploaded);
            row.setEntityJson(JsonUtils.toJson(photo));
            dao().update(row);
        }
    }

    /**
     * The photos not uploaded yet, newest first, then the uploaded ones in the server's order.
     */
    static List<UserAlbum.UserAlbumPhoto> getAllPhotos() {
        List<UserAlbum.UserAlbumPhoto> photos = getNotUploadedPhotos();
        for (UserAlbum.UserAlbumPhoto photo : toPhotos(rowsOfUser())) {
            if (photo.uploaded) {
                photos.add(photo);
            }
        }
        return photos;
    }

    static List<UserAlbum.UserAlbumPhoto> getNotUploadedPhotos() {
        List<UserAlbum.UserAlbumPhoto> photos = new ArrayList<>();
        for (UserAlbum.UserAlbumPhoto photo : toPhotos(rowsOfUser())) {
            if (!photo.uploaded) {
                photos.add(0, photo);
            }
        }
        return photos;
    }

    /**
     * Returns the photo with the id of its new row.
     */
    static UserAlbum.UserAlbumPhoto insertPhoto(UserAlbum.UserAlbumPhoto photo) {
        photo.rowId = dao().insert(toRow(photo));
        return photo;
    }

    static void insertPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (photos != null) {
            for (UserAlbum.UserAlbumPhoto photo : photos) {
                insertPhoto(photo);
            }
        }
    }

    static void deleteByUploaded(boolean uploaded) {
        for (UserAlbumPhotoLocal row : rowsOfUser()) {
            if (Boolean.TRUE.equals(row.getUploaded()) == uploaded) {
                dao().delete(row);
            }
        }
    }

    /**
     * Deletes the rows of these photos: by row id, by server id or by file.
     */
    static void deletePhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        for (UserAlbumPhotoLocal row : rowsOfUser()) {
            UserAlbum.UserAlbumPhoto stored = toPhoto(row);
            for (UserAlbum.UserAlbumPhoto photo : photos) {
                if (photo != null && stored.equals(photo)) {
                    dao().delete(row);
                    break;
                }
            }
        }
    }

    /**
     * The photos of the list that are on the server.
     */
    static List<UserAlbum.UserAlbumPhoto> filterPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        List<UserAlbum.UserAlbumPhoto> online = new ArrayList<>();
        if (photos != null) {
            for (UserAlbum.UserAlbumPhoto photo : photos) {
                if (photo != null && photo.uploaded) {
                    online.add(photo);
                }
            }
        }
        return online;
    }

    static void clearAll() {
        dao().deleteInTx(rowsOfUser());
    }

    /**
     * How many photos wait on the device to be uploaded.
     */
    static int getLocalPhotoCount() {
        return getNotUploadedPhotos().size();
    }
}
