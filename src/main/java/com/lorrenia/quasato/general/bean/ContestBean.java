package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The contest a recording takes part in; a tap opens url.
 */
public class ContestBean implements Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("text")
    public String text;

    @SerializedName("url")
    public String url;

    public ContestBean() {
    }

    public ContestBean(Parcel in) {
        id = in.readString();
        text = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContestBean> CREATOR = new Creator<ContestBean>() {
        @Override
        public ContestBean createFromParcel(Parcel in) {
            return new ContestBean(in);
        }

        @Override
        public ContestBean[] newArray(int size) {
            return new ContestBean[size];
        }
    };
}
