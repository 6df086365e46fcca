/*
 * Describes one category label, filled by Gson from JSON and passed between screens as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order; reading
 * icon before url, for example, would silently swap the two strings.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A label of a sound or song category; url lists what it labels.
 */
public class LabelBean implements Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("text")
    public String text;

    @SerializedName("url")
    public String url;

    @SerializedName("icon")
    public String icon;

    @SerializedName("value")
    public String value;

    /**
     * The Java name differs from the JSON key, so only the annotation ties it to show_badge;
     * renaming the field keeps the mapping.
     */
    @SerializedName("show_badge")
    public boolean showBadge;

    public LabelBean() {
    }

    public LabelBean(Parcel in) {
        id = in.readString();
        text = in.readString();
        url = in.readString();
        icon = in.readString();
        value = in.readString();
        // Written last as a single byte, so it must be read last.
        showBadge = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(value);
        dest.writeByte((byte) (showBadge ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LabelBean> CREATOR = new Creator<LabelBean>() {
        @Override
        public LabelBean createFromParcel(Parcel in) {
            return new LabelBean(in);
        }

        @Override
        public LabelBean[] newArray(int size) {
            return new LabelBean[size];
        }
    };
}
