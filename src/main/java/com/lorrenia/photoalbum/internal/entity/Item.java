/*
 * Wraps either a media store row or a bare file path as a parcelable value. The five-argument
 * constructor derives a content uri from the mime type and the id, and valueOf feeds it one cursor
 * row. getUri prefers that content uri and otherwise falls back to the path. equals and hashCode
 * go by id when an id is set, else by path, so an item rebuilt from a parcel equals the one that
 * was written. writeToParcel and CREATOR must handle the six fields in the same order.
 */
package com.lorrenia.photoalbum.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.lorrenia.photoalbum.MimeType;

import java.io.File;

/**
 * One picture or video of the device's media store (or of a path the caller already has).
 * {@link #size} is in bytes, {@link #duration} in milliseconds (0 for pictures).
 */
public class Item implements Parcelable {

    /**
     * -1 marks an item that is not a media store row: no content uri is derived, getUri uses the
     * path, and equality goes by the path.
     */
    public long id = -1;
    public String mimeType;
    public String path;
    public long size;
    public long duration;
    private Uri contentUri;

    public Item() {
    }

    public Item(long id, String mimeType, String path, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        // The collection is chosen by mime type: images, videos, or the external files table for
        // anything else. For example, an image with id 42 gets the images uri with 42 appended.
        Uri base;
        if (MimeType.isImage(mimeType)) {
            base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeType.isVideo(mimeType)) {
            base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            base = MediaStore.Files.getContentUri("external");
        }
        // Only a non-negative id gets a content uri; with the default -1, contentUri stays null
        // and getUri falls back to the path.
        if (id >= 0) {
            contentUri = ContentUris.withAppendedId(base, id);
        }
    }

    /** The item of the media store row under the cursor (id, mime type, path, size, duration). */
    public static Item valueOf(Cursor cursor) {
        // getColumnIndex returns -1 when the query has no duration column (such as a pictures-only
        // query), so the duration becomes 0 then.
        int durationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        return new Item(
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                durationColumn >= 0 ? cursor.getLong(durationColumn) : 0L);
    }

    /** The media store uri of the item, or the file uri of its path. */
    public Uri getUri() {
        if (contentUri != null) {
            return contentUri;
        }
        // Without a content uri or a path, the result is Uri.EMPTY, never null.
        return path != null ? Uri.fromFile(new File(path)) : Uri.EMPTY;
    }

    public void setUri(Uri uri) {
        // A null here drops the content uri, so getUri falls back to the path again.
        contentUri = uri;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Item)) {
            return false;
        }
        Item other = (Item) obj;
        // Items of the media store are the same when their ids are; others when their paths are.
        if (id >= 0 || other.id >= 0) {
            // An item with an id never equals one without, even when their paths match, because -1
            // is never equal to a non-negative id.
            return id == other.id;
        }
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Follows equals: equal ids give equal hashes, and items without an id hash by path, with
        // 0 for a null path.
        if (id >= 0) {
            return Long.valueOf(id).hashCode();
        }
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "Item(id=" + id + ", mimeType=" + mimeType + ", path=" + path + ", size=" + size
                + ", duration=" + duration + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel's reads: id, mime type, path, size,
        // duration, uri.
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeParcelable(contentUri, 0);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            // Built with the empty constructor so no uri is derived again; the written uri,
            // including one given by setUri, comes back as is, or as null.
            Item item = new Item();
            item.id = source.readLong();
            item.mimeType = source.readString();
            item.path = source.readString();
            item.size = source.readLong();
            item.duration = source.readLong();
            item.contentUri = source.readParcelable(Uri.class.getClassLoader());
            return item;
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
