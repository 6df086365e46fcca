/*
 * Carries one room's id, title, cover and url, decoded by Gson and sent through a Parcel as four
 * strings in that order. A new field has to be appended at the same position in both the Parcel
 * constructor and writeToParcel.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A live or party room shown in the library.
 */
public class LiveKtvBean implements Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("cover")
    public String cover;

    @SerializedName("url")
    public String url;

    public LiveKtvBean() {
    }

    public LiveKtvBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        cover = in.readString();
        // A null url written by writeString comes back as null here, so callers still have to
        // check it before opening it.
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

    public static final Creator<LiveKtvBean> CREATOR = new Creator<LiveKtvBean>() {
        @Override
        public LiveKtvBean createFromParcel(Parcel in) {
            return new LiveKtvBean(in);
        }

        @Override
        public LiveKtvBean[] newArray(int size) {
            return new LiveKtvBean[size];
        }
    };
}
