package com.lorrenia.quasato.general.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the album screen is opened for: {@link #entrance} names the screen that opened it (0 by default; 2 is the
 * album add screen, which the album screen goes back to after a change).
 */
public class AlbumExtra implements Parcelable {
    public int entrance;

    public static AlbumExtra create() {
        return create(0);
    }

    public static AlbumExtra create(int entrance) {
        AlbumExtra extra = new AlbumExtra();
        extra.entrance = entrance;
        return extra;
    }

    public AlbumExtra() {
    }

    protected AlbumExtra(Parcel in) {
        entrance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entrance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumExtra> CREATOR = new Creator<AlbumExtra>() {
        @Override
        public AlbumExtra createFromParcel(Parcel in) {
            return new AlbumExtra(in);
        }

        @Override
        public AlbumExtra[] newArray(int size) {
            return new AlbumExtra[size];
        }
    };
}
