/*
 * Plain holder for one album photo added on this device: the row key, the owning user's id, the
 * photo id, the file path on the device, the upload flag and the photo entity as JSON. The
 * six-argument constructor sets them all in that order.
 */
package com.lorrenia.quasato;

/**
 * A photo of the user's album added on this device, uploaded or not (table of UserAlbumPhotoLocalDao).
 */
public class UserAlbumPhotoLocal {
    private Long id;
    private String userId;
    /**
     * Boxed like id, so it can be null until a value is set.
     */
    private Long photoId;
    private String localPath;
    /**
     * Boolean rather than boolean: it can be null, and a caller that unboxes a null value gets a
     * NullPointerException.
     */
    private Boolean uploaded;
    private String entityJson;

    public UserAlbumPhotoLocal() {
    }

    public UserAlbumPhotoLocal(Long id, String userId, Long photoId, String localPath, Boolean uploaded, String entityJson) {
        this.id = id;
        this.userId = userId;
        this.photoId = photoId;
        this.localPath = localPath;
        this.uploaded = uploaded;
        this.entityJson = entityJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getEntityJson() {
        return entityJson;
    }

    public void setEntityJson(String entityJson) {
        this.entityJson = entityJson;
    }
}
