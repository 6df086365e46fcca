/*
 * Holds one contest entry, mapped by Gson from the server's JSON keys and carried between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must always be changed together.
 */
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

    /** Whether the contest is in its voting period. */
    @SerializedName("is_voting")
    public boolean is_voting;

    /** The promotion (activity) the contest belongs to, empty outside one. */
    @SerializedName("promotion_id")
    public String promotion_id;

    public ContestBean() {
    }

    public ContestBean(Parcel in) {
        id = in.readString();
        text = in.readString();
        url = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        is_voting = in.readByte() != 0;
        promotion_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeByte((byte) (is_voting ? 1 : 0));
        dest.writeString(promotion_id);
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
