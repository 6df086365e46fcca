/*
 * Carries a party room card's id, title, cover and url, filled from JSON by Gson and sent between
 * Android components as a Parcelable; CREATOR calls the Parcel constructor, which reads the four
 * strings in the exact order writeToParcel writes them.
 */
package com.lorrenia.quasato.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A party room shown as a feed card.
 */
public class LibraryKTVBean implements Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("cover")
    public String cover;

    @SerializedName("url")
    public String url;

    public LibraryKTVBean() {
    }

    /**
     * Reading out of order would shift each value into the wrong field, since a Parcel holds no
     * field names.
     */
    protected LibraryKTVBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        cover = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LibraryKTVBean> CREATOR = new Creator<LibraryKTVBean>() {
        @Override
        public LibraryKTVBean createFromParcel(Parcel in) {
            return new LibraryKTVBean(in);
        }

        @Override
        public LibraryKTVBean[] newArray(int size) {
            return new LibraryKTVBean[size];
        }
    };
}
