package com.lorrenia.quasato.general.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a user's photo album; callback is the url of the next page. Photos not yet uploaded
 * live only on the device (rowId set, photoId -1).
 */
public class UserAlbum {
    @SerializedName("total_num")
    public int totalNum;

    @SerializedName("callback")
    public String callback;

    @SerializedName("photos")
    public List<UserAlbumPhoto> photos;

    public boolean hasPhotos() {
        return photos != null && !photos.isEmpty();
    }

    public static class UserAlbumPhoto {
        /**
         * The local database row of a photo added on this device.
         */
        public transient Long rowId;

        @SerializedName("photo_id")
        public long photoId = -1;

        @SerializedName("album_id")
        public String albumId;

        @SerializedName("user_id")
        public String userId;

        @SerializedName("url")
        public String cloudUrl;

        public transient String localPath;

        public transient boolean uploaded = true;

        /**
         * The same photo: the same server id, or the same local row or file before it is uploaded.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof UserAlbumPhoto)) return false;
            UserAlbumPhoto other = (UserAlbumPhoto) o;
            if (photoId >= 0 && photoId == other.photoId) return true;
            if (rowId != null && rowId.equals(other.rowId)) return true;
            return !TextUtils.isEmpty(localPath) && localPath.equals(other.localPath);
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }
}
