/*
 * Carries a live room card's id, title, cover and url, parsed from JSON by Gson and passed between
 * Android components as a Parcelable, rebuilt through CREATOR and the Parcel constructor.
 */
package com.lorrenia.quasato.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A live room shown as a feed card.
 */
public class LibraryLiveBean implements Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("cover")
    public String cover;

    @SerializedName("url")
    public String url;

    public LibraryLiveBean() {
    }

    /**
     * Must read id, title, cover, url in the order writeToParcel writes them: a Parcel keeps no
     * field names, so any change to one method needs the same change in the other.
     */
    protected LibraryLiveBean(Parcel in) {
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

    public static final Creator<LibraryLiveBean> CREATOR = new Creator<LibraryLiveBean>() {
        @Override
        public LibraryLiveBean createFromParcel(Parcel in) {
            return new LibraryLiveBean(in);
        }

        @Override
        public LibraryLiveBean[] newArray(int size) {
            return new LibraryLiveBean[size];
        }
    };
}
