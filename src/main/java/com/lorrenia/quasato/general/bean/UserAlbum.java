package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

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

    public static class UserAlbumPhoto implements Parcelable {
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

        public UserAlbumPhoto() {
        }

        /** Handed to the album viewer in an intent, the local fields with the server ones. */
        protected UserAlbumPhoto(Parcel in) {
            rowId = (Long) in.readValue(Long.class.getClassLoader());
            photoId = in.readLong();
            albumId = in.readString();
            userId = in.readString();
            cloudUrl = in.readString();
            localPath = in.readString();
            uploaded = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(rowId);
            dest.writeLong(photoId);
            dest.writeString(albumId);
            dest.writeString(userId);
            dest.writeString(cloudUrl);
            dest.writeString(localPath);
            dest.writeByte((byte) (uploaded ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UserAlbumPhoto> CREATOR = new Creator<UserAlbumPhoto>() {
            @Override
            public UserAlbumPhoto createFromParcel(Parcel in) {
                return new UserAlbumPhoto(in);
            }

            @Override
            public UserAlbumPhoto[] newArray(int size) {
                return new UserAlbumPhoto[size];
            }
        };
    }
}
